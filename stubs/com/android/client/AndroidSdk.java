/*
 * Stand-in for the ad SDK (com.android.client): only the members the app calls. No ad network is
 * here, so no ad is ever shown and the listener is never told of one.
 */
package com.android.client;

import android.app.Activity;
import android.util.Log;

public class AndroidSdk {
    private static final String TAG = "AndroidSdk";

    public static void onCreate(Activity activity) {
    }

    public static void onResumeWithoutTransition(Activity activity) {
    }

    public static void track(String event) {
        Log.d(TAG, "track " + event);
    }

    public static void showFullAd(String tag, AdListener listener) {
        Log.d(TAG, "no full ad for " + tag);
    }
}
