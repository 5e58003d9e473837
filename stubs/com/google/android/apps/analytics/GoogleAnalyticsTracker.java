/*
 * Stand-in for Google Analytics' GoogleAnalyticsTracker, which no registry serves. An analytics
 * service is not rebuilt here: this class logs what it is given and sends nothing anywhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

    private static final String TAG = "GoogleAnalyticsTracker";
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private boolean debug;

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
        Log.i(TAG, "startNewSession " + accountId + " every " + dispatchPeriod + "s");
    }

    public void trackEvent(String category, String action, String label, int value) {
        Log.i(TAG, "trackEvent " + category + " / " + action + " / " + label + " / " + value + (debug ? " (debug)" : ""));
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void stopSession() {
        Log.i(TAG, "stopSession");
    }
}
