package uk.co.telvovan.doodlr.view.canvas_ui;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.view.canvas_ui.buttons.UiVectorButton;

/**
 * Base for a layer that is drawn and touched through CanvasViewMaster; the master sets itself as
 * owner before calling viewReady.
 */
public abstract class CanvasViewChild implements ICanvasRenderable {

	private CanvasViewMaster viewMaster;
	/**
	 * This list only grows. Registering here does not add the button to the master's list, which
	 * is what drives pressing and un-pressing.
	 */
	private ArrayList<UiVectorButton> vectorButtons; 	// a list of the buttons this view is using

	public CanvasViewChild() {
		vectorButtons = new ArrayList<UiVectorButton>();
	}

	/**
	 * Null until the master's addViewChild calls this.
	 */
	public void setViewMaster(CanvasViewMaster viewMaster) {
		this.viewMaster = viewMaster;
	}

	public CanvasViewMaster getViewMaster() {
		return viewMaster;
	}

	/**
	 * keep track of one of our buttons
	 * 
	 * @param button button to register
	 */
	public void registerButton(UiVectorButton button) {
		// keep a copy ourself so we can do some management of the buttons
		// we have registered
		vectorButtons.add(button);
	}

	/**
	 * called once this view was added to the view master
	 */
	public abstract void viewReady();

	/**
	 * render this view to a canvas object passed in
	 * 
	 * @param targetCanvas Canvas to render ourself to
	 */
	@Override
	public abstract void renderToCanvas(Canvas targetCanvas);

	/**
	 * indicates the area this view updates
	 * @return a RectF that we repaint
	 */
	public abstract RectF getActiveArea();

	/**
	 * called when the canvas is touched, we check it the user hit us
	 * and if they did, we update the ViewInteraction accordingly
	 * @param event motionevent from the touch
	 * @param uiViewInteraction holds accumulation of the touch across views which we fill in as appropriate
	 */ 
	public abstract void handleTouchEvent(MotionEvent event, ViewInteraction uiViewInteraction);

	/**
	 * notify this view that it needs to repaint itself
	 */
	public abstract void needsRepaint();
}
