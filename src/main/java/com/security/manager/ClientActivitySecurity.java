/*
 * Sets no content view itself. A subclass builds its whole screen in dispatchSetAction, which runs
 * inside onCreate after the superclass call.
 */
package com.security.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the app's screens: keeps the activity as {@link #context} and lets the screen build
 * itself in {@link #dispatchSetAction()} once the activity is created.
 */
public abstract class ClientActivitySecurity extends Activity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so dispatchSetAction can already use context.
        context = this;
        dispatchSetAction();
    }

    public abstract void dispatchSetAction();
}
