/*
 * Thin wrappers over Android's Log that write debug and error lines only when the release target
 * is DEBUGGING, prefixing every message with a fixed marker.
 */
package uk.co.telvovan.doodlr.constants;

import android.util.Log;

public class QuickLog {

	private static final String LOG_FILTER = "GCD:";

	/**
	 * The tag is the caller's simple class name. fromObj is only dereferenced once the debugging
	 * check passes, and there a null would throw.
	 */
	public static void debug(Object fromObj, String msg) {
		if (AppConstants.RELEASE_TARGET == AppConstants.ReleaseTarget.DEBUGGING)
			Log.d(fromObj.getClass().getSimpleName(), LOG_FILTER + msg);
	}

	public static void debug(String identity, String msg) {
		if (AppConstants.RELEASE_TARGET == AppConstants.ReleaseTarget.DEBUGGING)
			Log.d(identity, LOG_FILTER + msg);
	}
	
	public static void error(Object fromObj, String msg) {
		if (AppConstants.RELEASE_TARGET == AppConstants.ReleaseTarget.DEBUGGING)
			Log.e(fromObj.getClass().getSimpleName(), LOG_FILTER + msg);
	}

	public static void error(String identity, String msg) {
		if (AppConstants.RELEASE_TARGET == AppConstants.ReleaseTarget.DEBUGGING)
			Log.e(identity, LOG_FILTER + msg);
	}
}
