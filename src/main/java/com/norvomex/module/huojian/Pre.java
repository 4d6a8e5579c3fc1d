/*
 * Saves and reads one long timestamp under the key TIME in a shared preferences file. initPrefs
 * must run before saveTime or getTime, because both use the static instance it sets; getTime
 * returns 0 until a time is saved.
 */
package com.norvomex.module.huojian;

import android.content.Context;
import android.content.SharedPreferences;

public class Pre {

    private static SharedPreferences mSharedPreferences;


    public static void initPrefs(Context context) {
        mSharedPreferences = context.getSharedPreferences("_FIRST_", Context.MODE_MULTI_PROCESS);
    }


    public static void saveTime(long time) {
        mSharedPreferences.edit().putLong("TIME", time).commit();
    }

    public static long getTime() {
        return mSharedPreferences.getLong("TIME", 0);
    }

}
