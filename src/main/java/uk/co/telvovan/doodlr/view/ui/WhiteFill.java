/*
 * Fills its area with a shared captured bitmap, or with plain white when none is set, and hides
 * itself while the page editor screen transitions on and reappears when it transitions off. Each
 * instance subscribes to the popup event dispatcher from its constructor.
 */
package uk.co.telvovan.doodlr.view.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import uk.co.telvovan.doodlr.constants.EditConstants.ScreenState;
import uk.co.telvovan.doodlr.helpers.events.Event;
import uk.co.telvovan.doodlr.helpers.events.EventDispatcher;
import uk.co.telvovan.doodlr.helpers.events.OnEventListener;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.ui.events.UiPopupEvent;

public class WhiteFill extends View {

	/**
	 * Static, so one bitmap is shared by every instance and is drawn at the top-left corner
	 * without scaling; setting it does not redraw an existing view.
	 */
	public static Bitmap captureBitmap;
	
	public WhiteFill(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WhiteFill(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WhiteFill(Context context) {
		super(context);
		init();

	}
	
	/**
	 * Every constructor runs this, so each instance adds its own listener to the shared
	 * dispatcher.
	 */
	private void init() {
		GreetingCardAppState.getInstance().getUiState().popupEventDispatcher.addEventListener(new OnEventListener() {
			
			@Override
			public void onEvent(EventDispatcher evtDispatcher, Event event) {
				ScreenState screenState = (ScreenState) event.data;
				// Events for any screen state other than PAGE_EDITOR leave visibility unchanged.
				switch((UiPopupEvent.EventType)event.eventType) {
				case SCREEN_TRANSITION_ON:
					if(screenState == ScreenState.PAGE_EDITOR) hide();
					break;
				case SCREEN_TRANSITION_OFF:
					if(screenState == ScreenState.PAGE_EDITOR) show();
					break;
				default:
					break;
				}
			}
		});
	}
	
	public void show() {
		this.setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		// GONE rather than INVISIBLE, so the view also gives up its layout space while hidden.
		this.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(captureBitmap != null) {
			canvas.drawBitmap(captureBitmap, 0, 0, null);
		}
		else {
			canvas.drawColor(Color.WHITE);
		}
	}
}
