package com.android.launcher3.theme;

import android.content.Context;

/**
 * Stands in for the launcher's theme switch (not served): it remembers the theme applied last,
 * which getCurrentThemeInfo gives back (null before any).
 */
public class ThemeManager {
    private static ThemeInfo current;

    public static void applyTheme(Context context, String packageName) {
        ThemeInfo info = new ThemeInfo();
        info.packageName = packageName;
        current = info;
    }

    public static void applyThemeFromFile(Context context, String fileName) {
        ThemeInfo info = new ThemeInfo();
        info.fileName = fileName;
        current = info;
    }

    public static ThemeInfo getCurrentThemeInfo() {
        return current;
    }
}
