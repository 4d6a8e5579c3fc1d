/*
 * Opens the theme store screen, passing the app-lock intent action and the default APK names as
 * intent extras.
 */
package com.norvomex.module.themestore.main;

import android.content.Context;
import android.content.Intent;

import com.norvomex.module.themestore.activity.ThemeStoreTabActivity;

import java.util.ArrayList;
import java.util.Collections;

public class ThemeStoreBuilder {
    public static void startThemeStore(Context context, String applockAction, String... applockDefaultApkNames) {

        ArrayList<String> apkNames = new ArrayList<>();
        Collections.addAll(apkNames, applockDefaultApkNames);

        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a service.
        // The varargs are copied into an ArrayList because putStringArrayListExtra takes one.
        Intent intent = new Intent(context, ThemeStoreTabActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putStringArrayListExtra("applock_default_apk_names", apkNames)
                .putExtra("applockIntentAction", applockAction);
        context.startActivity(intent);
    }
}
