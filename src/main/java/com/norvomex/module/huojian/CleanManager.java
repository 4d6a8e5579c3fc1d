/*
 * Opens the Huojian screen and hands it a callback. The Activity is started in a new task and the
 * listener is stored through a static setter. getInstance lazily builds a single shared
 * CleanManager, but start is static and does not use it.
 */
package com.norvomex.module.huojian;

import android.content.Context;
import android.content.Intent;

public class CleanManager {

    private static volatile CleanManager instance = null;

    private CleanManager() {
    }

    public static synchronized CleanManager getInstance() {
        if (instance == null) {
            synchronized (CleanManager.class) {
                if (instance == null) {
                    instance = new CleanManager();
                }
            }
        }
        return instance;
    }

    public static void start(Context context, Huojian.CallbackListener callbackListener) {
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-Activity context such as the
        // application context.
        context.startActivity(new Intent(context.getApplicationContext(), Huojian.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Huojian.setCallbackListener(callbackListener);
    }

}
