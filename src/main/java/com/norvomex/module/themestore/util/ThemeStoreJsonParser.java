/*
 * Wraps one shared Gson so that callers get a typed object, or null rather than an exception when
 * the JSON is malformed or doesn't fit. Each failure is logged with the target class's simple
 * name.
 */
package com.norvomex.module.themestore.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Parses JSON into the app's public-field classes.
 */
public class ThemeStoreJsonParser {
    private static ThemeStoreJsonParser instance;
    /**
     * One Gson serves every call; Gson is thread-safe, so parse needs no lock.
     */
    private static final Gson gson = new Gson();

    /**
     * Made lazily under the class lock. parse is static, so callers need no instance to use it.
     */
    public static synchronized ThemeStoreJsonParser getInstance() {
        if (instance == null) {
            instance = new ThemeStoreJsonParser();
        }
        return instance;
    }

    /** The parsed object, or null when the text is empty or not JSON of that shape. */
    public static <T> T parse(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException | IllegalStateException e) {
            Log.e("ThemeStoreJsonParser", "can't parse " + cls.getSimpleName(), e);
            return null;
        }
    }

    /** Base of the parsed records. */
    public static class SimpleResult {
    }
}
