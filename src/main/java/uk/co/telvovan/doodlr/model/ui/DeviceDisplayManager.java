/*
 * Tracks which edge of the device faces up and tells listeners when it changes. The orientation
 * starts as TOP_UP on init. When OrientationManager supports the device, this object registers for
 * its callbacks. Each of the four edge callbacks goes through setScreenOrientation, which
 * dispatches an event only when the value actually changes.
 * getViewRotationAdjustmentForOrientation turns the stored orientation into degrees for rotating
 * views.
 */
package uk.co.telvovan.doodlr.model.ui;

import android.content.Context;
import android.util.Log;

import orientation.OrientationListener;
import orientation.OrientationManager;

import uk.co.telvovan.doodlr.constants.ProjectDefinition;
import uk.co.telvovan.doodlr.model.AbstractManager;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.IGCDManager;
import uk.co.telvovan.doodlr.model.ui.events.DeviceDisplayEvent;

public class DeviceDisplayManager extends AbstractManager implements OrientationListener, IGCDManager
	{
	/**
	 * Possible screen orientations
	 */
	public enum Orientation
		{
		TOP_UP,
		LEFT_UP,
		RIGHT_UP,
		BOTTOM_UP
		}
	
	/**
	 * May need to know what the current screen orientation is !
	 */
	private Orientation screenOrientation;
	
	public void initWithApplication(Context baseActivityContext)
        {
			// start in the default orientation
			this.screenOrientation = Orientation.TOP_UP;
			
			// Without support no callbacks arrive and the orientation stays TOP_UP. Support is
			// checked with the given context, while listening uses the application context.
			if ( OrientationManager.isSupported(baseActivityContext )) 
				OrientationManager.startListening(this, GreetingCardAppState.getInstance().getApplicationContext());
        }
	
	public void prepareForNewProject()
	{
		
	}

	public void loadNewProject(ProjectDefinition projectDefinition) 
	{
		
	}

	public void newProjectReady() 
	{
		
	}
	
	
	/**
	 * return the current screen orientation
	 * @return
	 */
	public Orientation getScreenOrientation()
	{
		return screenOrientation;
	}
	
	
	/**
	 * Event notification point when screen orientation changes
	 * @param newOrientation
	 */
	public void setScreenOrientation(Orientation newOrientation)
	{
		// A repeated callback for the edge already stored dispatches nothing.
		if(newOrientation != screenOrientation)
		{
			screenOrientation = newOrientation;
			dispatchEvent(DeviceDisplayEvent.EventType.NEW_SCREEN_ORIENTATION, screenOrientation);
		}
	}
	
	/**
	 * Raw angles are ignored; only the four edge callbacks change state.
	 */
	public void onOrientationChanged(float azimuth, float pitch, float roll) 
	{

	}

	/**
	 * Implements OrientationListener
	 */
	public void onTopUp() 
	{
	       Log.d("UiState","TopUp");
	       setScreenOrientation(Orientation.TOP_UP);
	}
	
	public void onBottomUp() 
	{
	        Log.d("UiState","onBottomUp");	       
	        setScreenOrientation(Orientation.BOTTOM_UP);
	}

	public void onRightUp() 
	{
			Log.d("UiState","onRightUp");
	        setScreenOrientation(Orientation.RIGHT_UP);
	}

	public void onLeftUp()
	{
	        Log.d("UiState","onLeftUp");
	        setScreenOrientation(Orientation.LEFT_UP);
	}
	
	/**
	 * Get the device rotation in degrees
	 * @return
	 */
	public float getViewRotationAdjustmentForOrientation()
	{
		float retDeg = 0f;
		// Needs initWithApplication to have run first, because switching on a null
		// screenOrientation throws NullPointerException. For example, LEFT_UP gives 270 and
		// RIGHT_UP gives 90.
		switch(screenOrientation)
		{
		case TOP_UP:
			retDeg = 0f;
			break;
		case LEFT_UP:
			retDeg = 270f;
			break;
		case RIGHT_UP:
			retDeg = 90f;
			break;
		case BOTTOM_UP:
			retDeg = 180f;
			break;
		default:
			break;
		}
		return retDeg;
	}

}
