/*
 * Package helpers that check whether an app is installed and send the user to an app's store page.
 * The store app is preferred, with a web link as fallback, and startIntent does the launching for
 * openInStore.
 */
package com.norvomex.module.themestore.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public class PackageUtil {
	
	/**
	 * A null or empty name gives false without asking PackageManager. GET_UNINSTALLED_PACKAGES
	 * also matches packages that were removed but kept their data.
	 */
	public static boolean isPackageInstalled(Context context, String pkgName) {
		boolean result = false;
		if(pkgName !=null && !"".equals(pkgName)){
			try {
				context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
				result = true;
			} catch (PackageManager.NameNotFoundException e) {
				result = false;
			}
		}
		return result;
	}

	public static void openInStore(Context context, String pkgName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String marketScheme = "https://play.google.com/store/apps/details?id=";
		if (pkgName.startsWith("http")) {
			pkgName = pkgName.replace(marketScheme, "");
		}
		if (pkgName.startsWith("http")) {
			// 外网地址，直接打开
			startIntent(context, pkgName, intent);
			return;
		}
		// 判断google play是否可用
		try {
			int vendingSetting = context.getPackageManager()
					.getApplicationEnabledSetting("com.android.vending");
			// Only the default state switches to the market scheme. An explicitly enabled or
			// disabled store app, or a failed lookup, keeps the web URL.
			if (vendingSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
				marketScheme = "market://details?id=";
				intent.setPackage("com.android.vending");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		startIntent(context, marketScheme + pkgName, intent);
	}

	/**
	 * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. Launch failures,
	 * such as no app handling the URI, are shown as a toast instead of thrown.
	 */
	private static void startIntent(Context context, String uri, Intent intent) {
		intent.setData(Uri.parse(uri));
		try {
			if (context instanceof Activity) {
				context.startActivity(intent);
			} else {
				context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
