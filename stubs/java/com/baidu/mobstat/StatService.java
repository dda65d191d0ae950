/*
 * Stand-in for Baidu Mobile Statistics' com.baidu.mobstat.StatService, which no public registry
 * serves. An analytics service is not rebuilt here: each call the app makes is written to the log.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    public static final String TAG = "StatService";

    public static void setAuthorizedState(Context context, boolean authorized) {
        Log.d(TAG, "authorized: " + authorized);
    }

    public static void start(Context context) {
        Log.d(TAG, "start");
    }

    public static void autoTrace(Context context, boolean autoTrace, boolean autoTrackWebView) {
        Log.d(TAG, "autoTrace: " + autoTrace + ", webView: " + autoTrackWebView);
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
        Log.d(TAG, "event " + eventId + " (" + label + ") +" + acc);
    }
}
