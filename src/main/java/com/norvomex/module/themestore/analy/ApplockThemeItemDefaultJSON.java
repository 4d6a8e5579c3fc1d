/*
 * Holds one app-lock theme entry as fifteen public string fields with no logic, so values such as
 * count and version_code stay text; the fields match one P1 element of ApplockDefaultJSON.
 */
package com.norvomex.module.themestore.analy;

import com.norvomex.module.themestore.util.ThemeStoreJsonParser;

public class ApplockThemeItemDefaultJSON extends ThemeStoreJsonParser.SimpleResult {

    public String photo;
    public String memo;
    public String name;
    public String type;
    public String photo_mark;
    public String id;
    public String time;
    public String label;
    public String apk;
    public String version_name;
    public String label_name;
    public String apk_name;
    public String count;
    public String version_code;
    public String apk_package;
}
