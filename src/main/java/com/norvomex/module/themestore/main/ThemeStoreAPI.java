/*
 * Static helpers that read the theme-store JSON config. Each parses a JSON string and pulls one
 * answer out of it: which group key lists a package, whether a slot or the top-level status is on,
 * a value under "set", or which theme types are switched on. Each catches JSONException itself and
 * returns null, false or, for isStatusEnabled, true instead of throwing. readDefaultThemeJson
 * supplies a bundled asset string that can be fed to these parsers.
 */
package com.norvomex.module.themestore.main;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeStoreAPI {
    /**
     * Starts null; this class never sets or reads it, so it holds whatever callers assign.
     */
    public static String themeServerUrl;

    /**
     * Picks the group key from the caller's package name, then treats that key's value as a
     * comma-separated package list and returns the key only if the package appears in it. Example:
     * for the launcher package the key is "launch_theme"; with {"launch_theme":"p1,p2"} the key
     * comes back only if the package equals p1 or p2, otherwise null.
     */
    public static String findThemeKeyForPackage(String json, String myPackageName) {
        try {
            JSONObject packages = new JSONObject(json);
            String groupName = null;
            if (myPackageName.equals("com.ivymobi.launcher.free")) {
                groupName = "launch_theme";
            } else if (myPackageName.equals("com.ivymobi.applock.free")) {
                groupName = "applock_theme";
            } else if (myPackageName.equals("screenlock\u5305\u540d")) {
                groupName = "screenlock_theme";
            }
            // If the group key is absent, no entry of the list matches the package, and the method
            // falls through to null.
            String ivy = packages.optString(groupName);
            String[] ivyApks = ivy.split(",");
            for (String apk : ivyApks) {
                if (apk.equals(myPackageName)) {
                    return groupName;
                }
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A slot is active only when "slot" holds the type's theme list, that list holds a "theme"
     * object, and both the root and the list have a non-zero "state". Only "Launch" and "Applock"
     * map to a list key. Any missing object throws JSONException, which is logged and yields
     * false.
     */
    public static boolean isSlotActive(String type, String json) {
        if (json == null)
            return false;

        String slotKey = null;
        if (type.equals("Launch")) {
            slotKey = "launch_themelist";
        } else if (type.equals("Applock")) {
            slotKey = "applock_themelist";
        }

        try {
            JSONObject sectionJson = new JSONObject(json);
            JSONObject slotJson = sectionJson.getJSONObject("slot");
            JSONObject themeListJson = slotJson.getJSONObject(slotKey);
            // throws when the slot has no "theme" object
            themeListJson.getJSONObject("theme");
            // A missing "state" counts as 0, so both flags must be present and non-zero; for
            // example, root state 1 with list state 0 gives false.
            boolean enabled = sectionJson.optInt("state", 0) != 0 && themeListJson.optInt("state", 0) != 0;

            return enabled;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the string at set → key. The result is null when json is null, when "set" is missing
     * or unparsable, or when the key is absent.
     */
    public static String getSetValue(String key, String json) {
        if (json == null)
            return null;

        String result = null;
        try {
            JSONObject data = new JSONObject(json);
            JSONObject setJson = data.getJSONObject("set");
            if (setJson.has(key)) {
                result = setJson.optString(key, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Loads the bundled default JSON from assets and decodes it as UTF-8. Any IOException is
     * logged and gives null.
     */
    public static String readDefaultThemeJson(Context context) {
        Context appContext = context.getApplicationContext();
        String res;
        try (InputStream in = appContext.getAssets().open("raw/theme_default.json")) {
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            res = new String(buffer, "utf8");
        } catch (IOException e) {
            e.printStackTrace();
            res = null;
        }
        return res;
    }

    /**
     * Missing or 0 "status" gives false and any other value gives true. Null input gives false,
     * but unparsable JSON gives true.
     */
    public static Boolean isStatusEnabled(String json) {

        if (json == null)
            return false;
        Boolean enabled;
        try {
            JSONObject root = new JSONObject(json);
            int status = root.optInt("status", 0);
            if (status == 0) {
                enabled = false;
            } else {
                enabled = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            enabled = true;
        }
        return enabled;

    }


    /**
     * Collects each "set" entry whose "state" is exactly 1, in the fixed order ScreenLock,
     * Wallpaper, Widget, Launch, Applock; a state of 2 or a missing state is left out. A parse
     * failure or a missing "set" returns null rather than a list, so callers must handle both null
     * and an empty list.
     */
    public static List<String> getEnabledThemeTypes(String json) {
        List<String> ret = new ArrayList<String>();
        try {
            JSONObject data = new JSONObject(json);
            JSONObject setJson = data.getJSONObject("set");
            if (setJson.has("ScreenLock")) {
                JSONObject slJson = setJson.getJSONObject("ScreenLock");
                int state = slJson.optInt("state");
                if (state == 1) {
                    ret.add("ScreenLock");
                }
            }

            if (setJson.has("Wallpaper")) {
                JSONObject wallpaperJson = setJson.getJSONObject("Wallpaper");
                int state = wallpaperJson.optInt("state");
                if (state == 1) {
                    ret.add("Wallpaper");
                }
            }

            if (setJson.has("Widget")) {
                JSONObject widgetJson = setJson.getJSONObject("Widget");
                int state = widgetJson.optInt("state");
                if (state == 1) {
                    ret.add("Widget");
                }
            }

            if (setJson.has("Launch")) {
                JSONObject launchJson = setJson.getJSONObject("Launch");
                int state = launchJson.optInt("state");
                if (state == 1) {
                    ret.add("Launch");
                }
            }

            if (setJson.has("Applock")) {
                JSONObject applockJson = setJson.getJSONObject("Applock");
                int state = applockJson.optInt("state");
                if (state == 1) {
                    ret.add("Applock");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }


}
