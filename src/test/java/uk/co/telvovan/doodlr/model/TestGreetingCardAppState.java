package uk.co.telvovan.doodlr.model;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host part: Robolectric uses this in place of the app's Application class. A device has its SD
 * card mounted before the app starts, so storage is mounted before the app's own onCreate runs.
 */
public class TestGreetingCardAppState extends GreetingCardAppState {

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}
