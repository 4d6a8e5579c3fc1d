/*
 * Debug logging with a global on/off switch; when it is off, the format string is never expanded,
 * so no formatting work is done.
 */
package com.norvomex.module.themestore.util;

import android.util.Log;

public class VLog {
    public static boolean enabled = true;

    public static void logDebug(String tag, String fmt, Object...args) {
        if (enabled) {
            Log.d(tag, String.format(fmt, args));
        }
    }
}
