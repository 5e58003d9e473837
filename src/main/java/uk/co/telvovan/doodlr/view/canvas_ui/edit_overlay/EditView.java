/*
 * Draws the editing overlay for the selected asset on the design surface: a dashed grey outline
 * through the asset's four transformed corners, plus handle buttons chosen by the current tool.
 * The button set is rebuilt when the UI state reports a new selection or edit mode, and on every
 * repaint request; old buttons are killed before new ones are made. Touches go to the buttons in
 * list order until one marks the interaction consumed, while rendering walks an array snapshot of
 * that list. viewReady must run first, since it sets the surface, the paint and the first button
 * set.
 */
package uk.co.telvovan.doodlr.view.canvas_ui.edit_overlay;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.helpers.DrawingHelper;
import uk.co.telvovan.doodlr.helpers.events.Event;
import uk.co.telvovan.doodlr.helpers.events.EventDispatcher;
import uk.co.telvovan.doodlr.helpers.events.OnEventListener;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.ui.buttons.ModalToolDescription;
import uk.co.telvovan.doodlr.model.ui.events.UiEvent;
import uk.co.telvovan.doodlr.view.canvas_ui.CanvasViewChild;
import uk.co.telvovan.doodlr.view.canvas_ui.DesignSurfaceView;
import uk.co.telvovan.doodlr.view.canvas_ui.ViewInteraction;
import uk.co.telvovan.doodlr.view.canvas_ui.buttons.EditOverlayButton;
import uk.co.telvovan.doodlr.view.canvas_ui.page_display.assets.AbstractAssetView;

public class EditView extends CanvasViewChild implements OnEventListener {

	public static final int SELECTION_ASSET_SIZE_DIPS = 45;

	/**
	 * Dash lengths are in dips and are converted to whole pixels each time the dash effect is
	 * rebuilt.
	 */
	private static int MARQUEE_ON_LENGTH_DIPS = 8;
	private static int MARQUEE_OFF_LENGTH_DIPS = 5;

	private DesignSurfaceView designSurfaceView;

	private Paint outlinePaint;
	private DashPathEffect dashPath;
	/**
	 * Offset handed to the dash effect; it rises by one after each rebuild so the dashes shift
	 * along the outline from one drawn outline to the next.
	 */
	private int marqueePhase;

	private ArrayList<EditOverlayButton> overlayButtons;

	/**
	 * One instance is reused for every call. Its left and top stay at zero, and only right and
	 * bottom are refreshed to the current render page size.
	 */
	private RectF activeArea = new RectF();

	/**
	 * Array copy of the button list, taken at the end of each rebuild, that rendering iterates.
	 */
	private EditOverlayButton[] renderButtonList;

	@Override
	public void viewReady() {

		// The cast assumes the view master is a DesignSurfaceView; any other master throws
		// ClassCastException here.
		designSurfaceView = (DesignSurfaceView) getViewMaster();

		// Registering here is what lets selection and mode changes reach onEvent.
		GreetingCardAppState.getInstance().getUiState().addEventListener(this);

		outlinePaint = new Paint();
		outlinePaint.setColor(0xFFAAAAAA);
		outlinePaint.setStrokeWidth(DrawingHelper.dipsToPixelsInt(GreetingCardAppState.getInstance().getResources(), 2));
		outlinePaint.setStyle(Paint.Style.STROKE);

		// The paint must exist before updateMarquee runs, because that method sets its path
		// effect.
		marqueePhase = 0;
		updateMarquee();
		updateButtons();
	}

	@Override
	public void onEvent(EventDispatcher evtDispatcher, Event event) {
		// Every event from the UI state is cast to UiEvent.EventType, and types other than the two
		// listed are ignored.
		switch ((UiEvent.EventType) event.eventType) {
			case NEW_SELECTION_ON_PAGE:
			case NEW_EDIT_MODE:
				updateButtons();
				break;
			default:
				break;
		}
	}

	@Override
	public void needsRepaint() {
		updateButtons();
	}

	@Override
	public void handleTouchEvent(MotionEvent event, ViewInteraction viewInteraction) {
		// stop at the first button that consumes the event
		for (EditOverlayButton editOverlayButton : overlayButtons) {
			// Earlier list entries win, so in scale mode the uniform handles are tried before the
			// plain scale handles.
			editOverlayButton.handleTouchEvent(event, viewInteraction);
			if (viewInteraction.consumeEvent) {
				break;
			}
		}
	}

	@Override
	public RectF getActiveArea() {
		activeArea.right = GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageWidth();
		activeArea.bottom = GreetingCardAppState.getInstance().getUiLayoutProperties().getRenderPageHeight();
		return activeArea;
	}

	/**
	 * Without a visible selection marquee, the list and the array end up empty. Rotate mode yields
	 * four rotate handles with indices 0 to 3, and scale mode yields eight handles: four uniform
	 * and four plain. Any other tool yields none.
	 */
	private void updateButtons() {
		clearEditButtons();
		if (GreetingCardAppState.getInstance().getUiState().isSelectionMarqueeVisible()) {
			// we are in marquee editing mode
			ModalToolDescription modeDescription = GreetingCardAppState.getInstance().getUiState().getCurrentToolDescription();
			switch (modeDescription.whichTool) {
				case ROTATE_OBJECTS:
					overlayButtons.add(new EditOverlayButton(EditConstants.UiButtonTypes.ROTATE_OBJECT, 0, this));
					overlayButtons.add(new EditOverlayButton(EditConstants.UiButtonTypes.ROTATE_OBJECT, 1, this));
					overlayButtons.add(new EditOverlayButton(EditConstants.UiButtonTypes.ROTATE_OBJECT, 2, this));
					overlayButtons.add(new EditOverlayButton(EditConstants.UiButtonTypes.ROTATE_OBJECT, 3, this));
					break;
				case SCALE_OBJECTS:
					overlayButtons.add(new EditOverlayButton(EditConstants.UiButtonTypes.SCALE_OBJECT_UNIFORM, 0, this));
					overlayButtons.add(new EditOverlayButton(EditConstants.UiButtonTypes.SCALE_OBJECT_UNIFORM, 1, this));
					overlayButtons.add(new EditOverlayButton(EditConstants.UiButtonTypes.SCALE_OBJECT_UNIFORM, 2, this));
					overlayButtons.add(new EditOverlayButton(EditConstants.UiButtonTypes.SCALE_OBJECT_UNIFORM, 3, this));
					overlayButtons.add(new EditOverlayButton(EditConstants.UiButtonTypes.SCALE_OBJECT, 0, this));
					overlayButtons.add(new EditOverlayButton(EditConstants.UiButtonTypes.SCALE_OBJECT, 1, this));
					overlayButtons.add(new EditOverlayButton(EditConstants.UiButtonTypes.SCALE_OBJECT, 2, this));
					overlayButtons.add(new EditOverlayButton(EditConstants.UiButtonTypes.SCALE_OBJECT, 3, this));
					break;
				default:
					break;
			}
		}
		// The array is sized to the list, so toArray fills it in place.
		EditOverlayButton[] swapArray = new EditOverlayButton[overlayButtons.size()];
		overlayButtons.toArray(swapArray);
		renderButtonList = swapArray;
	}

	/**
	 * On the first call the list is still null, so nothing is killed; later calls kill each old
	 * button before the list is replaced.
	 */
	protected void clearEditButtons() {
		if (overlayButtons != null) {
			for (EditOverlayButton button : overlayButtons) {
				button.killButton();
			}
		}
		overlayButtons = new ArrayList<EditOverlayButton>();
		//clear list of all sprite buttons
	}

	@Override
	public void renderToCanvas(Canvas canvas) {
		// quick check for a selection then we render the effect
		GreetingCardAppState.getInstance().getUiState().getCurrentToolDescription();

		if (GreetingCardAppState.getInstance().getUiState().isSelectionMarqueeVisible()) {
			AbstractAssetView selectedStamp = designSurfaceView.getSelectedAssetView();
			if(selectedStamp != null) {

				// The page matrix is read once, before any save, and the same matrix is passed to
				// every button.
				Matrix topLeftPage = canvas.getMatrix();
				PointF[] selectionAssetCorners = selectedStamp.getAssetCornersAfterTranslation();
				RectF selectionBounding = selectedStamp.getBoundingRect();

				canvas.save();
				// The four edges join corners 0 to 1 to 2 to 3 and back to 0, closing the shape,
				// so the corner array needs at least four points.
				canvas.drawLine(selectionAssetCorners[0].x, selectionAssetCorners[0].y, selectionAssetCorners[1].x, selectionAssetCorners[1].y, outlinePaint);
				canvas.drawLine(selectionAssetCorners[1].x, selectionAssetCorners[1].y, selectionAssetCorners[2].x, selectionAssetCorners[2].y, outlinePaint);
				canvas.drawLine(selectionAssetCorners[2].x, selectionAssetCorners[2].y, selectionAssetCorners[3].x, selectionAssetCorners[3].y, outlinePaint);
				canvas.drawLine(selectionAssetCorners[3].x, selectionAssetCorners[3].y, selectionAssetCorners[0].x, selectionAssetCorners[0].y, outlinePaint);
				canvas.restore();

				for (EditOverlayButton overlayButton : renderButtonList) {
					// Each button is drawn between its own save and restore, so a transform one
					// button applies does not carry over to the next.
					canvas.save();
					overlayButton.drawOnCanvas(canvas, selectedStamp, topLeftPage, selectionAssetCorners, selectionBounding);
					canvas.restore();
				}

				// The dash phase advances only when an outline was actually drawn.
				updateMarquee();
			}
		}
	}

	private void updateMarquee() {
		// A DashPathEffect takes its intervals and phase when it is built, so a new one is made on
		// each call. For example, at two pixels per dip the intervals are 16 on and 10 off, a
		// 26-pixel pattern.
		dashPath = new DashPathEffect(new float[] {DrawingHelper.dipsToPixelsInt(GreetingCardAppState.getInstance().getResources(), MARQUEE_ON_LENGTH_DIPS), DrawingHelper.dipsToPixelsInt(GreetingCardAppState.getInstance().getResources(), MARQUEE_OFF_LENGTH_DIPS)}, marqueePhase);
		outlinePaint.setPathEffect(dashPath);
		marqueePhase++;
	}

}
