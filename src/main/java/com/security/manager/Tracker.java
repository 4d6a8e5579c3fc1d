/*
 * Logs each analytics event at info level as category / action / label; null parts print as null.
 */
package com.security.manager;

import android.util.Log;

/**
 * The app's analytics events. No analytics service is here, so each event is logged.
 */
public class Tracker {
    private static final String TAG = "Tracker";

    public static void sendEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }
}
