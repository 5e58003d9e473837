/*
 * Shows a splash screen on start. After the EULA check it fades a logo in and runs the app-wide
 * asset processing on a background thread while a spinner shows. It then fades the logo out and
 * opens DesignSurfaceActivity. The sequence is a state machine in nextStep, driven by three
 * callbacks that each call it again: the Handler timer (updateTimer), the end of a logo animation
 * (onAnimationEnd) and the completion post from the asset thread. Screen orientation is locked in
 * onResume and unlocked just before the next activity starts.
 */
package uk.co.telvovan.doodlr.view.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import uk.co.telvovan.doodlr.R;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.helpers.EnvironmentHelper;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.asset.SvgAsset;
import uk.co.telvovan.doodlr.view.eula.SimpleEula;
import uk.co.telvovan.doodlr.view.ui.svg.LogoView;

/** Animates the logo and loads assets **/
public class InitialiseApplicationActivity extends Activity implements Animation.AnimationListener  {
	/**
	 * Main-thread handler that runs updateTimer; startTimer and onPause share it to queue and
	 * cancel the pending step.
	 */
	private Handler mHandler = new Handler();
	private long mStartTime; 
	private LinearLayout splashContainer;
	private Animation animation;
	private LogoView svgLogoView;
	private SvgAsset svgLogo;
	private ProgressBar spinnerView;
	private Handler handler;
	protected LayoutInflater inflater; 
	/**
	 * Current stage of the splash sequence. nextStep reads it to choose what to do and sets it to
	 * the following stage before acting.
	 */
	private DisplayState displayState;
	
	@Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuickLog.debug(this, "INIT ACTIVITY : onStart");
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        QuickLog.debug(this, "INIT ACTIVITY : onStart");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        QuickLog.debug(this, "INIT ACTIVITY : onResume");

        //first time EULA dialog		
        EnvironmentHelper.lockCurrentScreenOrientation(this);  
    	SimpleEula eula = new SimpleEula(this);
    	
    	// When the startup dialog is not needed, the splash runs at once. Otherwise only the
    	// dialog is shown and this method does not start the sequence. Orientation is locked in
    	// both cases.
    	if (!GreetingCardAppState.getInstance().getPreferencesManager().needToShowStartupDialog()) {
    		runApp(); 	
    	} else {
    		eula.show();
    	}
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        QuickLog.debug(this, "INIT ACTIVITY : onPause");
        // The pending step is dropped here; onResume starts the sequence again from INIT.
        mHandler.removeCallbacks(updateTimer);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        QuickLog.debug(this, "INIT ACTIVITY : onRestart");
    }
    
    @Override
    public void onStop() {
    	super.onStop();
        QuickLog.debug(this, "INIT ACTIVITY : onStop");
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        QuickLog.debug(this, "INIT ACTIVITY : onDestroy");
    }
       
    public  enum DisplayState {
    	INIT, INIT_WAIT, FADE_UP, ANIM_FINISHED_WAIT, PROCESS_ASSETS, FADE_DOWN
    }
    
    /** Sets up the display **/
    public void runApp() {	    	    
	    // Builds the splash views and starts at INIT. The logo starts invisible so the fade-in at
	    // INIT_WAIT is its first appearance.
	    setContentView(R.layout.splash_page);
	    
	    inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    splashContainer  = (LinearLayout) findViewById(R.id.splash_container);
	    svgLogoView = (LogoView) findViewById(R.id.logo_view);
	    svgLogoView.setVisibility(View.INVISIBLE);
	    spinnerView = (ProgressBar) findViewById(R.id.progressbar);
	    
	    displayState = DisplayState.INIT;
	    nextStep(); 	
    }
    
    public void fadeOff() {
	    Animation animation =  AnimationUtils.loadAnimation(this, R.anim.fade_down);
	    // With this listener, the end of the fade makes onAnimationEnd run the FADE_DOWN case,
	    // which launches the next activity.
	    animation.setAnimationListener(this);
	    svgLogoView.startAnimation(animation); 
    }
    
    public void fadeOn() {
	    Animation animation =  AnimationUtils.loadAnimation(this, R.anim.fade_up_scale_in);
	    // When this fade ends, nextStep runs the FADE_UP case, which waits another 150 ms.
	    animation.setAnimationListener(this);
	    svgLogoView.startAnimation(animation);        	
    }  
    
    public void loadingAnimation() {
    	spinnerView.setVisibility(View.VISIBLE); 
    }
    
	@Override
	public void onAnimationStart(Animation animation){
	}
	
	 //called by the animation listener when animation finished
    @Override
	public void onAnimationEnd(Animation animation) {
    	nextStep();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	//called on a timer	
    private Runnable updateTimer = new Runnable() {

        public void run() {
             // Clearing any other queued copy of this runnable keeps one tick from advancing the
             // sequence twice.
             mHandler.removeCallbacks(updateTimer);
             delayOver();
        }        
   };
   
   public void delayOver() {
	   nextStep(); 
   }	 
    
	private void nextStep() {
	  // Stage order: INIT waits 150 ms, INIT_WAIT fades the logo in, FADE_UP waits 150 ms after
	  // the fade, ANIM_FINISHED_WAIT starts asset processing and the spinner, PROCESS_ASSETS
	  // (reached 300 ms after processing ends) fades out, and FADE_DOWN hands over. Each case sets
	  // the next state before starting its timer or animation, so the callback that fires later
	  // runs the following case.
	  switch(displayState) {
	  case INIT:
		  displayState = DisplayState.INIT_WAIT;
		  startTimer(150);
		  break;
	  case INIT_WAIT:  
		  displayState = DisplayState.FADE_UP;

		  svgLogoView.setVisibility(View.VISIBLE);
		  fadeOn();
		  break;
	  case FADE_UP:
		  displayState = DisplayState.ANIM_FINISHED_WAIT;
		  startTimer(150);
		  break;
	  case ANIM_FINISHED_WAIT:
		  displayState = DisplayState.PROCESS_ASSETS;
		  processApplicationAssets(); 
		  loadingAnimation();   
		  QuickLog.debug(this, "processing application assets");
		  break;   
	  case PROCESS_ASSETS:
		  displayState = DisplayState.FADE_DOWN;

		  spinnerView.setVisibility(View.INVISIBLE);
		  fadeOff();
		  break;
	  case FADE_DOWN:
		  // Final step: hide the logo, release the orientation lock and open
		  // DesignSurfaceActivity.
		  svgLogoView.setVisibility(View.INVISIBLE);

	    	//restore onto the current orientation
	        EnvironmentHelper.unlockScreenOrientation(this);	
	    	   
	        try {
	    		Intent i = new Intent(this, DesignSurfaceActivity.class); 
	    		startActivity(i);
	        } catch (Exception e) {
	        }
        	break;
      default:
    	  break;
      }      
	}
	
	 private void startTimer(int delay) {
        mStartTime = System.currentTimeMillis();
        // Cancelling first means a new delay replaces any pending one rather than adding a second
        // tick.
        mHandler.removeCallbacks(updateTimer);
        mHandler.postDelayed(updateTimer, delay);
	 }	 
	 
	 public void processApplicationAssets() {
		 // Handler() binds to the looper of the calling thread. Here that is the main thread,
		 // since nextStep runs from timer and animation callbacks, so applicationInitialised runs
		 // on the UI thread after the worker finishes.
		 handler = new Handler();
			
		Runnable runnable = new Runnable() {
		  public void run() {
			  //compute the assets 
			  GreetingCardAppState.getInstance().processApplicationAssets(); 
			  handler.post(new Runnable() {
				  public void run() {
					 applicationInitialised();
				  }
			  });
		  }
		};
				
		Thread mythread = new Thread(runnable);
		mythread.start();
		 
	 }
	 
	 public void applicationInitialised() {
		 QuickLog.debug(this, "application initialised");
		 // The 300 ms pause leads into the PROCESS_ASSETS case, which hides the spinner and fades
		 // the logo out.
		 startTimer(300);	
	 }
}
