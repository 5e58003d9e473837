package uk.co.telvovan.doodlr.view.ui.popups;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import uk.co.telvovan.doodlr.R;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.view.ui.PopupDisplay;

/**
 * 
 * AbstractPopup is the base class for any view child of {@link View} which needs to be added as a
 * child to the {@link PopupDisplay}.
 *	
 * It provides the hooks for managing various transitions within and out of the view using the 
 * standard Android {@link Animation} framework to implement them. 
 * 
 */
public abstract class AbstractPopup implements Animation.AnimationListener{

	/**
	 * States run OFF, TRANSITIONING_ON, ON, TRANSITIONING_OFF, then back to OFF.
	 */
	public static enum TransitionState{ TRANSITIONING_OFF, TRANSITIONING_ON, OFF, ON };
	
	protected EditConstants.ScreenState compatiblePopupTypes[];
	protected TransitionState transitionState = TransitionState.OFF;
	private EditConstants.ScreenState currentDisplayType;
	protected PopupDisplay popupHandler;
	protected View inflatedView;
	protected int viewResId;
	protected LayoutInflater inflater;
	
	public AbstractPopup(EditConstants.ScreenState[] popupType, int viewResId, PopupDisplay popupHandler){
		this.compatiblePopupTypes = popupType;
		this.viewResId = viewResId;
		this.popupHandler = popupHandler;		
		inflater = (LayoutInflater) popupHandler.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * This constructor leaves viewResId at 0, so subclasses using it must not rely on the default
	 * createAndAddView.
	 */
	public AbstractPopup(EditConstants.ScreenState[] popupType, PopupDisplay popupHandler){
		this.compatiblePopupTypes = popupType;
		this.popupHandler = popupHandler;
		inflater = (LayoutInflater) popupHandler.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Inflates, creates and adds any necessary children to the popup view. 
	 * You can override this in derived classes if you want.
	 */
	protected void createAndAddView(ViewGroup parentView, EditConstants.ScreenState activeScreenType){
		// With a null root the layout params in the XML are ignored, so they are given explicitly
		// to addView.
		inflatedView = inflater.inflate(viewResId, null);
		parentView.addView(inflatedView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * A hook for performing any tidy-up or resource freeing before the view is destroyed.
	 * Override in derived classes
	 */
	public void disposePopup(){
		inflatedView = null;
	}	
	
	/**
	 *  Called from the PopupDisplay to instruct the view to make the view transition state to 
	 *  make the ScreenState visible
	 * @param activeScreenType the ScreenState to fade in to view
	 */
	public void requestTransitionOn(EditConstants.ScreenState activeScreenType){		
		// Only OFF starts a new transition. From any other state the view is not recreated; the
		// popup is marked ON and the handler is told at once. If a fade-out is still running,
		// onAnimationEnd later finds ON and does nothing.
		if(transitionState == TransitionState.OFF){
			currentDisplayType = activeScreenType;
			createAndAddView(popupHandler.getParentView(), activeScreenType);
			activateView(activeScreenType);
			// This must be set before transitionOn starts the animation, because onAnimationEnd
			// acts on this state.
			transitionState = TransitionState.TRANSITIONING_ON;
			transitionOn();
		}else{						
			transitionOnComplete();
		}
	}
	
	/**
	 * Override transitionOn in to create your animation in display in derived classes.
	 * (Make sure you call superclass method).
	 */
	protected void transitionOn(){
		QuickLog.debug(this, "KillView transitionOn : "+Thread.currentThread());		
		Animation transition = AnimationUtils.loadAnimation(inflatedView.getContext(), R.anim.fade_up);				
		transition.setAnimationListener(this);		
        inflatedView.startAnimation(transition);
	}
	
	/**
	 * Override transitionOnComplete in to make any state changes necessary
	 * once the transition on animation has completed (make sure you call superclass method).
	 */
	protected void transitionOnComplete(){
		transitionState = TransitionState.ON;
		popupHandler.viewTransitionedOn(this);
	}	
	
	/**
	 *  Called from the PopupDisplay to instruct the view to make the view transition state to 
	 *  make fade out of view
	 */
	public void requestTransitionOff(){		
		// Only ON animates out. From any other state the popup goes straight to OFF, and the
		// handler is notified by a posted message.
		if(transitionState == TransitionState.ON){
			transitionState = TransitionState.TRANSITIONING_OFF;			
			transitionOff();
		}else{						
			transitionOffComplete();
		}
	}
	
	/**
	 * Called in order to begin any animations in relation to the transition off state.
	 * Calls deActivateView, then starts the fade out animation, or ends the transition
	 * straight away if there is no view.
	 */
	protected void transitionOff(){
		// Listeners are removed before the fade starts, so controls do not respond while fading
		// out.
		deActivateView();
		
		if(inflatedView != null){
			Animation transition = AnimationUtils.loadAnimation(inflatedView.getContext(), R.anim.fade_down);				
			transition.setAnimationListener(this);			
	        inflatedView.startAnimation(transition);
		}else{
			// With no view the end logic runs directly. The state is already TRANSITIONING_OFF, so
			// this completes the transition off.
			onAnimationEnd(null);
		}
	 			
		
	}
	
	/**
	 * Override this method to do stuff when the view has officially finished transitioning off
	 */
	protected void transitionOffComplete(){
		transitionState = TransitionState.OFF;
		
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one. Posting delays the notification until the animation callback has returned.
		new Handler().post(new Runnable() {			
			@Override
			public void run() {
				messageViewTransitionedOff();				
			}
		});
		
	}
	
	/**
	 * Called by the transitionOffComplete method once the state is set to OFF to notify the 
	 * PopupDisplay instance passed in the constructor. Calling separately to allow
	 * Animation calls to complete.
	 */
	protected void messageViewTransitionedOff(){
		popupHandler.viewTransitionedOff(this);
	}
	
	/**
	 * Override to create and activate any items required when the view is transitioning in. This
	 * is called just after createAndAddView
	 * @param activeScreenType the ScreenState this view will become active in
	 */
	abstract void activateView(EditConstants.ScreenState activeScreenType);
	
	/**
	 * Override to deactivate any items when the view is transitioning out. Called at the start 
	 * of transitionOff(), before any animation to remove the view is started.
	 */
	abstract void deActivateView();
	
	/**
	 * Gets the list of {@link EditConstants.ScreenState}s that this view is 
	 * compatible with
	 * @return the ScreenState values this view is compatible with.
	 */
	public EditConstants.ScreenState[] getCompatiblePopupTypes(){
		return compatiblePopupTypes;
	}
	
	/**
	 * Gets the View object this AbstractPopup instance is maintaining
	 * @return the view
	 */
	public View getInflatedView(){
		return inflatedView;
	}
	
	/*
	 * ======================================================================
	 * ANIMATION LISTENER CALLBACKS
	 * ======================================================================
	 */
	
	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		QuickLog.debug(this, "KillView onAnimationEnd : "+Thread.currentThread());
		
		// ON and OFF are ignored, so a stray animation end does not change the state.
		switch(transitionState){
		case TRANSITIONING_OFF:
			transitionOffComplete();
			break;
		case TRANSITIONING_ON:
			transitionOnComplete();
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	public EditConstants.ScreenState getCurrentDisplayType(){
		return currentDisplayType;
	}
	
}
