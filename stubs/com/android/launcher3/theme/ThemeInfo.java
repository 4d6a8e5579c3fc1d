package com.android.launcher3.theme;

/**
 * Stands in for the launcher's theme record (not served): the theme applied, by package or by
 * file.
 */
public class ThemeInfo {
    public String packageName;
    public String fileName;
}
