/*
 * Keeps the Application as a static context once onCreate has run; getContext returns null before
 * that.
 */
package com.security.manager;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for code that has none at hand.
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
