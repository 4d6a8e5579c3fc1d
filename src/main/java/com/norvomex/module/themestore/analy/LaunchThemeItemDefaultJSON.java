/*
 * Holds one launcher theme entry as fifteen public string fields with no logic, under the same
 * names as ApplockThemeItemDefaultJSON, so numbers such as count stay text.
 */
package com.norvomex.module.themestore.analy;

import com.norvomex.module.themestore.util.ThemeStoreJsonParser;

public class LaunchThemeItemDefaultJSON extends ThemeStoreJsonParser.SimpleResult {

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
