/*
 * Activity base that sends both the launch intent and later intents to one handleIntent.
 */
package com.security.manager.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the app's screens: each one handles the intent it was started with and any new intent
 * delivered to it later.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs inside super.onCreate, so in a subclass it comes before the rest of that subclass's
        // onCreate, including its view setup.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent still returns the launch intent here unless setIntent is called, so
        // handleIntent should use its argument.
        handleIntent(intent);
    }

    public abstract void handleIntent(Intent intent);
}
