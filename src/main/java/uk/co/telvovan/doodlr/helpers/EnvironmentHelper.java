/*
 * Detects emulator builds by product name, and pins or releases the activity's screen orientation.
 */
package uk.co.telvovan.doodlr.helpers;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

public class EnvironmentHelper {

	public static boolean isEmulator()
	{
		return "google_sdk".equals( Build.PRODUCT ) || "sdk".equals( Build.PRODUCT );
	}

	public static void lockCurrentScreenOrientation(Activity activity) 
	{		
		// An unspecified request is pinned to portrait, and any other request is set again
		// unchanged. After unlockScreenOrientation the request is USER, so a later lock keeps
		// USER.
		if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			activity.setRequestedOrientation(activity.getRequestedOrientation());
	}
	
	public static void unlockScreenOrientation(Activity activity) 
    { 
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER); 
    }
}
