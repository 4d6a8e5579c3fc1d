/*
 * Reads the external storage's total and available bytes with a fresh StatFs on each call.
 */
package com.security.manager.clean.clean;

import android.os.Environment;
import android.os.StatFs;

/**
 * Size of the external storage, the storage the cleaner scans and cleans.
 */
public class Util {

    public static long getTotalStorage() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    public static long getAvailableStorage() {
        // Counts only the blocks open to apps, so it can be lower than the free space.
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }
}
