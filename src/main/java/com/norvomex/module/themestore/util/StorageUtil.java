/*
 * Static wrapper around one private SharedPreferences file. init must run first to store the
 * application context; until then getPreferences returns null, putValue does nothing and
 * getOrPutString returns its default. The preferences object is created on first access and then
 * reused, and putValue writes asynchronously except for a periodic synchronous commit.
 */
package com.norvomex.module.themestore.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class StorageUtil {
	private static final int APPLY_NUMBER = 9; // 大于等于该文件写入次数时，采用同步方式写入
	/**
	 * Counts writes since the last synchronous commit; every putValue call shares it.
	 */
	private static int writeCount = 0;
	private static SharedPreferences preferences = null;
	private static Context appContext = null;

	private static SharedPreferences getPreferences() {
		if (preferences == null && appContext != null) {
			preferences = appContext.getSharedPreferences("_DB_",Context.MODE_PRIVATE);
		}
		return preferences;
	}

	/**
	 * @param context
	 *            可以为Activity,也可以为服务的Context,不会产生内存泄漏。
	 */
	public static void init(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext();
		}
	}

	/**
	 * 编辑，并同步
	 */
	public static <T> void putValue(String key, T value) {
		try {
			SharedPreferences prefs = getPreferences();
			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				// Only these five types are stored. Any other value type, or null, leaves the
				// editor empty, but it is still written and counted.
				if (value instanceof String) {
					editor.putString(key, (String) value);
				} else if (value instanceof Integer) {
					editor.putInt(key, (Integer) value);
				} else if (value instanceof Boolean) {
					editor.putBoolean(key, (Boolean) value);
				} else if (value instanceof Long) {
					editor.putLong(key, (Long) value);
				} else if (value instanceof Float) {
					editor.putFloat(key, (Float) value);
				}

				if (editor != null) {
					// Compares the count before incrementing. Calls 1 to 9 use apply; the tenth
					// sees 9, commits and resets, so every tenth write blocks until it is on disk.
					if (writeCount++ >= APPLY_NUMBER) { // 写入的文件次数超过限定范围，使用同步写入方式
						editor.commit();
						writeCount = 0;
					} else {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
							editor.apply();
						} else {
							editor.commit();
							writeCount = 0;
						}
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取key对应的String，没有则保存初始值
	 */
	public static String getOrPutString(String key, String value) {
		String ret = value;
		SharedPreferences prefs = getPreferences();
		if(prefs != null) {
			// Checks contains rather than comparing with the default, so a stored value equal to
			// the default is still read. A missing key is written with a blocking commit.
			if(prefs.contains(key)) {
				ret = prefs.getString(key,value);
			}
			else {
				prefs.edit().putString(key,value).commit();
				ret = value;
			}
		}

		return ret;
	}


}
