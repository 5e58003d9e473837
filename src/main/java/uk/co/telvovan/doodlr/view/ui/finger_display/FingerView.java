/*
 * Draws a pair of concentric rings at every non-null finger location held in the app's UI state.
 * Each constructor runs init, which builds the two paints and registers the view as a listener on
 * the UI state. onEvent then asks for a redraw whenever finger tracking changes or a finger lifts,
 * and onDraw reads the latest locations afresh on each pass.
 */
package uk.co.telvovan.doodlr.view.ui.finger_display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import uk.co.telvovan.doodlr.helpers.events.Event;
import uk.co.telvovan.doodlr.helpers.events.EventDispatcher;
import uk.co.telvovan.doodlr.helpers.events.OnEventListener;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.ui.events.UiEvent;

/**
 * FingerView is responsible for displaying the 'touches' made by a user on the canvas
 *
 */
public class FingerView extends View implements OnEventListener{
	
	/**
	 * Both ring paints use this width, and strokes are centred on the radius. With the inner
	 * radius at 50 and the outer at 58, the strokes span 46 to 54 and 54 to 62, so the two rings
	 * meet edge to edge.
	 */
	public static final int STROKE_WIDTH = 8;
	public static final int FINGER_VIEW_ID = 10000;
	
	
	private Paint outerCirclePaint;
	private Paint innerCirclePaint;
	
	public FingerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FingerView(Context context) {
		super(context);
		init();
	}
	
	protected void init(){
		outerCirclePaint = new Paint();
		outerCirclePaint.setColor(0xFFFF6600);
		outerCirclePaint.setStyle(Paint.Style.STROKE);
		outerCirclePaint.setStrokeWidth(STROKE_WIDTH);
		outerCirclePaint.setAntiAlias(true);
		
		innerCirclePaint = new Paint();
		// Black at alpha 0x66 out of 0xFF, roughly 40 percent opacity, so the inner ring only
		// partly covers what lies beneath it.
		innerCirclePaint.setColor(0x66000000);
		innerCirclePaint.setStyle(Paint.Style.STROKE);
		innerCirclePaint.setStrokeWidth(STROKE_WIDTH);
		innerCirclePaint.setAntiAlias(true);
        
        setId(FINGER_VIEW_ID);
        
        GreetingCardAppState.getInstance().getUiState().addEventListener(this);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		
		PointF[] fingerPoints = GreetingCardAppState.getInstance().getUiState().getFingerLocations();
		// Null slots in the array are skipped, so it may hold fewer active fingers than its
		// length.
		for(PointF aPoint : fingerPoints){
			if(aPoint != null){
		        
				canvas.save();
				canvas.translate(aPoint.x, aPoint.y);
				canvas.drawCircle(0, 0, 50, innerCirclePaint);
				canvas.drawCircle(0, 0, 58, outerCirclePaint);
				canvas.restore();
		        
			}
		}
	}

	@Override
	public void onEvent(EventDispatcher evtDispatcher, Event event) {
		
		switch((UiEvent.EventType) event.eventType){
		
		case UPDATE_FINGER_TRACKING:
		case UPDATE_FINGER_TRACKING_FINGER_UP:
			invalidate();
			break;
		
		}
		
	}

}
