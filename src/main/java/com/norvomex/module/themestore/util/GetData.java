/*
 * Maps a known package name to its launch-group key and returns null for any other package. These
 * keys differ from the ones ThemeStoreAPI.findThemeKeyForPackage picks for the same packages.
 */
package com.norvomex.module.themestore.util;

public class GetData {

	
	public static String getThemeKeyForPackage(String myPackageName){
		

		String groupName = null;
		if (myPackageName.equals("com.ivymobi.launcher.free")) {
			groupName = "theme_launch";
		} else if (myPackageName.equals("com.ivymobi.applock.free")) {
			groupName = "applock_launch";
		} else if (myPackageName.equals("screenlock\u5305\u540d")) {
			groupName = "screenlock_launch";
		}
		return groupName;
		
	}
	
	
	
	
	
	

}
