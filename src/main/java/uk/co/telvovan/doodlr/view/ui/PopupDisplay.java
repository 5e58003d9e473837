/*
 * Routes popup screen-transition events from the shared UI state to the popup registered for that
 * screen state, and tears a popup down once it reports it has finished transitioning off. The
 * constructor subscribes to the popup event dispatcher and then builds the popup list with
 * initPopups, which the listener searches through getPopup. Each popup receives this object so it
 * can call viewTransitionedOff when its exit finishes, at which point the UI state is told first
 * and the popup's view is then removed from parentView and disposed.
 */
package uk.co.telvovan.doodlr.view.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.R;
import uk.co.telvovan.doodlr.constants.EditConstants.ScreenState;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.helpers.events.Event;
import uk.co.telvovan.doodlr.helpers.events.EventDispatcher;
import uk.co.telvovan.doodlr.helpers.events.OnEventListener;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.ui.events.UiPopupEvent;
import uk.co.telvovan.doodlr.view.ui.popups.AbstractPopup;
import uk.co.telvovan.doodlr.view.ui.popups.CreateNewPopup;
import uk.co.telvovan.doodlr.view.ui.popups.EditTextPopup;
import uk.co.telvovan.doodlr.view.ui.popups.GetImagePopup;
import uk.co.telvovan.doodlr.view.ui.popups.GridPickerPopup;
import uk.co.telvovan.doodlr.view.ui.popups.IntroMenuPopup;
import uk.co.telvovan.doodlr.view.ui.popups.OptionsPopup;
import uk.co.telvovan.doodlr.view.ui.popups.SendPopup;

public class PopupDisplay {
	
	/**
	 * Searched in insertion order by getPopup, so the order of adds in initPopups decides which
	 * popup answers a screen state.
	 */
	private ArrayList<AbstractPopup> allPopups;
	
	private ViewGroup parentView;
	
	private AbstractPopup currentPopup;
	
	private View view;
	
	public PopupDisplay(ViewGroup parentView) {
		this.parentView = parentView;
		this.currentPopup = null;
		
		GreetingCardAppState.getInstance().getUiState().popupEventDispatcher.addEventListener(new OnEventListener() {
			
			@Override
			public void onEvent(EventDispatcher evtDispatcher, Event event) {
				// Every popup event is expected to carry a ScreenState as its data; any other
				// payload would fail this cast.
				ScreenState screenState = (ScreenState) event.data;
				AbstractPopup whichPopup = getPopup(screenState);
				// Screen states with no registered popup, such as PAGE_EDITOR, are ignored here
				// and are left to other listeners like WhiteFill.
				if(whichPopup != null) {
					switch((UiPopupEvent.EventType)event.eventType) {
					case SCREEN_TRANSITION_ON:
						// The exact screen state is passed on because one popup can serve several
						// states.
						whichPopup.requestTransitionOn(screenState);
						break;
					case SCREEN_TRANSITION_OFF:
						whichPopup.requestTransitionOff();
						break;
					default:
						break;
					}
				}
			}
		});
		
		initPopups();
	}
	
	private void initPopups() {
		allPopups = new ArrayList<AbstractPopup>();
		allPopups.add(new IntroMenuPopup(new ScreenState[]{ScreenState.INTRO_MENU}, R.layout.intro_menu, this));
		allPopups.add(new CreateNewPopup(new ScreenState[]{ScreenState.CREATE_NEW}, R.layout.options_popup, this));
		allPopups.add(new OptionsPopup(new ScreenState[]{ScreenState.OPTIONS_MENU}, -1, this));
		allPopups.add(new SendPopup(new ScreenState[]{ScreenState.CHOOSE_SEND}, -1, this));
		allPopups.add(new GetImagePopup(new ScreenState[]{ScreenState.CHOOSE_IMAGE_SOURCE}, -1, this));
		allPopups.add(new EditTextPopup(new ScreenState[]{ScreenState.TEXT_TOOL}, R.layout.drop_text_popup, this));
		// A single GridPickerPopup instance handles all six grid-style states, so getPopup returns
		// the same object for any of them and the requested state tells it what to show.
		ScreenState[] gridTypes = new ScreenState[]{ScreenState.PICK_PICTURE, ScreenState.PICK_COLOUR, ScreenState.PICK_BACKGROUND, ScreenState.SAVED_DOCS_MENU, ScreenState.TEMPLATE_DOCS_MENU, ScreenState.DELETE_DOCS_MENU}; 
		
		allPopups.add(new GridPickerPopup(gridTypes, this));
	}
	
	/**
	 * Detaches the popup's inflated view from parentView before disposing it, and clears
	 * currentPopup so no popup is treated as showing.
	 */
	private void killView(AbstractPopup whichPopup) {
		View popup = whichPopup.getInflatedView();
		parentView.removeView(popup);
		whichPopup.disposePopup();
		currentPopup = null;
	}
	
	public void viewTransitionedOff(AbstractPopup whichPopup) {
		ScreenState currentState = whichPopup.getCurrentDisplayType();
		// The UI state is notified before the view is removed, so listeners reacting to the
		// completed transition still see the popup attached.
		GreetingCardAppState.getInstance().getUiState().screenTransitionOffComplete(currentState);
		QuickLog.debug(this, "KillView screenTransitionOffComplete");
		killView(whichPopup);
	}
	
	public void viewTransitionedOn(AbstractPopup whichPopup) {
		
	}
	
	public ViewGroup getParentView() {
		return parentView;
	}
	
	public Context getContext() {
		return parentView.getContext();
	}
	
	/**
	 * Linear scan over every popup's compatible states, returning the first match, or null when no
	 * popup lists the state; for example CHOOSE_SEND returns the SendPopup.
	 */
	protected AbstractPopup getPopup(ScreenState screenState) {
		for(AbstractPopup popup : allPopups) {
			ScreenState[] popupTypes = popup.getCompatiblePopupTypes();
			for(ScreenState popupType : popupTypes ) {
				if(popupType == screenState) return popup;
			}
		}
		
		return null;
	}
}
