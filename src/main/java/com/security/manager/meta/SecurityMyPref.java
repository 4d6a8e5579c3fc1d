/*
 * Reads and writes the app's settings in the private preferences file named security, fetched
 * through App's context on each call. Single settings are saved at once with apply, while Editor
 * groups password changes into one apply.
 */
package com.security.manager.meta;

import android.content.Context;
import android.content.SharedPreferences;

import com.security.manager.App;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class SecurityMyPref {
    private static final String GUIDE_SHOWN = "guide_shown";
    private static final String PATTERN_PASSWORD = "pattern_password";
    private static final String NUMERIC_PASSWORD = "numeric_password";
    private static final String USE_NUMERIC = "use_numeric_password";
    private static final String VISITOR_MODE = "visitor_mode";

    /**
     * Needs App.onCreate to have run, since App.getContext is null before that.
     */
    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("security", Context.MODE_PRIVATE);
    }

    public static boolean shouldShowGuide() {
        // True until markGuideShown has been called, because a missing key reads as false.
        return !prefs().getBoolean(GUIDE_SHOWN, false);
    }

    public static void markGuideShown() {
        prefs().edit().putBoolean(GUIDE_SHOWN, true).apply();
    }

    public static Editor edit() {
        return new Editor(prefs().edit());
    }

    public static void setVisitorMode(boolean on) {
        prefs().edit().putBoolean(VISITOR_MODE, on).apply();
    }

    public static boolean isVisitorMode() {
        return prefs().getBoolean(VISITOR_MODE, false);
    }

    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        /** Pattern and numeric passwords are kept under their own keys. */
        public Editor setPassword(String password, boolean numeric) {
            // numeric true writes the numeric key and false the pattern key; the other password
            // stays as it was.
            editor.putString(numeric ? NUMERIC_PASSWORD : PATTERN_PASSWORD, password);
            return this;
        }

        /** Which of the two passwords is in use. */
        public Editor setNumericPassword(boolean numeric) {
            // Stored apart from the passwords, so switching type keeps both passwords stored.
            editor.putBoolean(USE_NUMERIC, numeric);
            return this;
        }

        public void apply() {
            // Nothing in the batch is stored before this. apply updates memory at once and writes
            // to disk in the background.
            editor.apply();
        }
    }
}
