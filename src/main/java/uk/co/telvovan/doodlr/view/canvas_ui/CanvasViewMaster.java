package uk.co.telvovan.doodlr.view.canvas_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.view.canvas_ui.buttons.UiVectorButton;

public class CanvasViewMaster extends SurfaceView {

	// a list of all child views that need to be rendered
	private ArrayList<CanvasViewChild> allViewsToRender;

	// a list of all the buttons that have been registered, so when one is
	// pressed, we can iterate them and un-press all of them, leaving only the
	// one we pressed still active.
	private ArrayList<UiVectorButton> allButtonsOnSurface;

	// the currently active view interaction
	protected ViewInteraction currentViewInteraction;

	public CanvasViewMaster(Context context) {
		super(context);
		init();
	}

	public CanvasViewMaster(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CanvasViewMaster(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		allViewsToRender = new ArrayList<CanvasViewChild>();
		allButtonsOnSurface = new ArrayList<UiVectorButton>();
		currentViewInteraction = new ViewInteraction(false, null, null);
	}

	/** 
	 * add a new supplementary view to render
	 * @param viewChild
	 */
	public void addViewChild(CanvasViewChild viewChild) {
		// Order matters: the child is listed, then given its master, and only then told viewReady,
		// so getViewMaster is already set inside viewReady.
		allViewsToRender.add(viewChild);
		viewChild.setViewMaster(this);
		viewChild.viewReady();
	}

	public void renderChildViews(Canvas targetCanvas) {
		// iterate all our supplementary views and render them
		// send our canvas (with graphicsstate saved) to each of them in turn
		for (CanvasViewChild viewChild : allViewsToRender) {
			// Save and restore around each child so a transform or clip left by one child does not
			// carry into the next.
			targetCanvas.save();
			viewChild.renderToCanvas(targetCanvas);
			targetCanvas.restore();
		}
	}

	/**
	 * reset the current view interaction before a new touch event
	 */
	private void clearViewInteraction() {
		// clear the current interaction to make sure nothing is carried accross from last event
		currentViewInteraction.button = null;
		currentViewInteraction.consumeEvent = false;
		currentViewInteraction.interactionType = EditConstants.ButtonEventTypes.NONE;
	}
	
	/** 
	 * call each of our supplementary drawing surfaces touch event handling
	 * so they each get a chance to respond to the touch event
	 * @param event
	 * @return always true
	 */
	public boolean childrenConsumeTouchEvent(MotionEvent event) {
		// One ViewInteraction is reused for every event, so it must be reset before the children
		// fill it in.
		clearViewInteraction();
		
		// call each child, continuing until one consumed the touch
		for (CanvasViewChild viewChild : allViewsToRender) {
			viewChild.handleTouchEvent(event, currentViewInteraction);
			// The first child to set consumeEvent stops the loop, so children added earlier win a
			// shared touch.
			if (currentViewInteraction.consumeEvent) break;
		}
		
		// Returns true even when no child consumed the event.
		return true;
	}
	
	/**
	 * adds the passed vector button to the list of vector buttons we know about.
	 * Registered buttons are un-pressed when another button is pressed.
	 * @param uiVectorButton button to register
	 */
	public void registerButton(UiVectorButton uiVectorButton) {
		allButtonsOnSurface.add(uiVectorButton);
	}

	public void unRegisterButton(UiVectorButton uiVectorButton) {
		// Removes only the first matching entry, so a button registered twice stays listed once.
		allButtonsOnSurface.remove(uiVectorButton);
	}

	/**
	 * the passed button was pressed, so un-press all other buttons
	 * @param pressVectorButton
	 */
	public void pressButton(UiVectorButton pressVectorButton) {
		// press only the passed button, un-press every other one
		for (UiVectorButton uiVectorButton : allButtonsOnSurface) {
			// Buttons are compared by reference; if the pressed button is not registered, every
			// registered button ends up un-pressed.
			if (pressVectorButton == uiVectorButton) {
				uiVectorButton.setPressed(true);
			} else {
				uiVectorButton.setPressed(false);
			}
		}
		
		// ask all children to repaint since multiple child views could have 
		// the same buttons.
		for (CanvasViewChild viewChild : allViewsToRender) {
			viewChild.needsRepaint();
		}
	}

	/**
	 * the button was released, so un-press everything.
	 * @param releaseVectorButton
	 */
	public void releaseButton(UiVectorButton releaseVectorButton) {
		// un-press all registered buttons
		for (UiVectorButton b: allButtonsOnSurface) {
			b.setPressed(false);
		}
		
		// ask all children to repaint since multiple child views could have 
		// the same buttons.
		for (CanvasViewChild viewChild : allViewsToRender) {
			viewChild.needsRepaint();
		}
	}
}
