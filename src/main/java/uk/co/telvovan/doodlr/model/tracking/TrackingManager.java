/*
 * Sends app usage events to Google Analytics through one lazily created GoogleAnalyticsTracker.
 * Every event passes through pushTrackEvent, which first makes sure a session is open, and opening
 * a session also records an init event carrying the app's version name and code. On the DEBUGGING
 * release target, events are only logged and the tracker runs in debug mode. killTracking ends the
 * session, and the next event opens a fresh session with a new init event. The project lifecycle
 * callbacks do nothing.
 */
package uk.co.telvovan.doodlr.model.tracking;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import uk.co.telvovan.doodlr.constants.AppConstants;
import uk.co.telvovan.doodlr.constants.ProjectDefinition;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.model.AbstractManager;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.IGCDManager;

public class TrackingManager extends AbstractManager implements IGCDManager {

	/* Event constants */
	private String INIT_EVENT = "InitEvent";
	/**
	 * Category for every event sent through trackButtonEvent. The public ACTION_ constants below
	 * are the action values callers pass in.
	 */
	private String BUTTON_EVENT = "ButtonEvent";
	
	/* Button Tracking constants - actual values */
	public static String ACTION_START_APP = "start_app";
	public static String ACTION_NEW_CARD = "new_card";
	public static String ACTION_READY_MADE_CARD = "readymade_card";
	public static String ACTION_READY_MADE_CARD_SELECT = "readymade_card_select";
	public static String ACTION_DRAW_TOP_PHOTO = "draw_on_top_photo";
	public static String ACTION_CREATE_E_POSTCARD = "create_e_postcard";
	public static String ACTION_START_WITH_BLANK_CARD = "start_blank";
	public static String ACTION_SEND_SHARE = "send_share";
	public static String ACTION_SEND_TXT = "send_txt"; 
	public static String ACTION_SEND_EMAIL = "send_email";
	public static String ACTION_SHARE_OTHER = "share_other";
	public static String ACTION_SEND_POST = "send_post";
	public static String ACTION_SEND_TYPE = "send_type";
	public static String ACTION_ADD_PHOTO = "add_photo";
	public static String ACTION_SAVE_CARD = "save_card";
	public static String ACTION_LOAD_SAVED_CARD = "load_saved_card";
	public static String ACTION_CHOOSE_BACKGROUND = "choose_background";
	public static String ACTION_CHOOSE_IMAGE_GALLERY = "choose_image_gallery";
	public static String ACTION_CHOOSE_IMAGE_CAMERA = "choose_image_camera";
	public static String EDIT_OPTIONS = "edit_options";
	
	/* Analytics account id */
	private String APP_ID = "UA-XXXXXXXX-X";
	
	/* Google Analytics Tracker */	
	GoogleAnalyticsTracker tracker;
	
	@Override
	/**
	 * Set up tracker
	 */
	public void initWithApplication(Context baseActivityContext) {
		startTracking();
	}

	@Override
	public void loadNewProject(ProjectDefinition projectDefinition) {
	}

	@Override
	public void newProjectReady() {
	}

	@Override
	public void prepareForNewProject() {
	}
	
	public void trackButtonEvent(String action, String label, int value)
	{
		pushTrackEvent(BUTTON_EVENT,action,label,value);
	}
	
	/**
	 * Short form for events with no detail: the label is fixed to no_label and the value to 0.
	 */
	public void trackButtonEvent(String action)
	{
		pushTrackEvent(BUTTON_EVENT,action,"no_label",0);
	}
	
	/**
	 * Submit tracking event
	 * @param eventName
	 * @param action
	 * @param label
	 * @param value
	 */
	public void pushTrackEvent(String eventName, String action, String label, int value)
	{
		// Opens a session if none exists yet or killTracking has cleared it, so tracker is
		// non-null from here on.
		startTracking();
		QuickLog.debug(this, "TRACKING:EVENT:" + eventName + " action:" + action + " label:" +label + " value:" + value );
		// Only non-debug targets reach trackEvent. The debug log line above is written on every
		// target.
		if (AppConstants.RELEASE_TARGET != AppConstants.ReleaseTarget.DEBUGGING )
			tracker.trackEvent(eventName,action, label, value);
	}

	public void killTracking()
	{
		if (tracker != null )
		{
			// Clearing the field after stopping makes the next pushTrackEvent start a new session.
			tracker.stopSession();
			tracker = null;
		}
	}

	private void startTracking()
	{
		if(tracker == null)
		{
			// tracker is assigned before the init event is pushed, so the nested pushTrackEvent
			// call finds it set and does not enter this branch again.
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.startNewSession(APP_ID, 10, GreetingCardAppState.getInstance());
			if(AppConstants.RELEASE_TARGET == AppConstants.ReleaseTarget.DEBUGGING)
				tracker.setDebug(true);
			/* Initialisation log */
			pushTrackEvent(INIT_EVENT,ACTION_START_APP,GreetingCardAppState.getInstance().getSoftwareVersionName(),GreetingCardAppState.getInstance().getSoftwareVersionCode());
		}
	}
}
