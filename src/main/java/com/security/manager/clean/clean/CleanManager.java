/*
 * Runs one of three storage scans on a new thread per call and reports through ICleanCallback on
 * the main thread. Package lists and paths are gathered on the calling thread before the thread
 * starts; listing and sizing happen on the scan thread. Each item is posted as soon as it is
 * found, and onComplete is posted last, so it arrives after every item. Nothing is deleted here:
 * the scans only find and measure.
 */
package com.security.manager.clean.clean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The three junk scans. Each walks the external storage on its own thread and reports every item
 * found, then its completion, on the main thread.
 */
public class CleanManager {

    /**
     * Both methods run on the main thread, and onComplete comes exactly once per scan, even when
     * the scan throws.
     */
    public interface ICleanCallback {
        void onItemFound(CleanItem item);

        void onComplete();
    }

    // Folders under Android/data and Android/obb named for packages that are not installed
    public static void scanUninstallResidual(Context context, ICleanCallback callback) {
        // Built on the calling thread before the scan thread starts, and only read after that.
        final Set<String> installed = new HashSet<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            installed.add(info.packageName);
        }
        new Scan(callback) {
            @Override
            void scan() {
                File root = Environment.getExternalStorageDirectory();
                for (String dir : new String[]{"Android/data", "Android/obb"}) {
                    // listFiles gives null when the folder is missing or unreadable, so that root
                    // is skipped.
                    File[] folders = new File(root, dir).listFiles();
                    if (folders == null) {
                        continue;
                    }
                    for (File folder : folders) {
                        // Only folders count, and a folder is kept out of the results only when
                        // its name equals an installed package name exactly.
                        if (folder.isDirectory() && !installed.contains(folder.getName())) {
                            found(new CleanItem(folder.getName(), folder.getAbsolutePath(), sizeOf(folder)));
                        }
                    }
                }
            }
        }.start();
    }

    // APK files anywhere on the external storage
    public static void scanApks(Context context, ICleanCallback callback) {
        new Scan(callback) {
            @Override
            void scan() {
                // Recurses through every folder on the external storage, so the time grows with
                // the number of files.
                findApks(Environment.getExternalStorageDirectory());
            }

            void findApks(File dir) {
                // Null for an unreadable folder, which is skipped along with everything in it.
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }
                for (File f : files) {
                    if (f.isDirectory()) {
                        findApks(f);
                    } else if (f.getName().toLowerCase(Locale.US).endsWith(".apk")) {
                        found(new CleanItem(f.getName(), f.getAbsolutePath(), f.length()));
                    }
                }
            }
        }.start();
    }

    // Cache folders that hold something: those of the installed apps on the external storage, and
    // this app's own internal and external caches
    public static void scanSystemCache(final Context context, ICleanCallback callback) {
        final PackageManager pm = context.getPackageManager();
        // Taken on the calling thread. getExternalCacheDir gives null when shared storage is
        // unavailable, hence the null check below.
        final List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        final File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        final File ownCache = context.getCacheDir();
        final File ownExternalCache = context.getExternalCacheDir();
        new Scan(callback) {
            @Override
            void scan() {
                // path -> owner, so a folder reached two ways is listed once
                Map<String, ApplicationInfo> caches = new LinkedHashMap<>();
                for (ApplicationInfo info : apps) {
                    caches.put(new File(data, info.packageName + "/cache").getAbsolutePath(), info);
                    if (info.packageName.equals(context.getPackageName())) {
                        // Only this app's internal cache is added; other apps appear only through
                        // their Android/data folder.
                        caches.put(ownCache.getAbsolutePath(), info);
                        if (ownExternalCache != null) {
                            // If this path equals the Android/data path put earlier, the entry
                            // keeps its first place, so it is reported once.
                            caches.put(ownExternalCache.getAbsolutePath(), info);
                        }
                    }
                }
                for (Map.Entry<String, ApplicationInfo> cache : caches.entrySet()) {
                    long size = sizeOf(new File(cache.getKey()));
                    // Missing or empty folders size 0 and are left out.
                    if (size > 0) {
                        // The item is named by the owning app's label, not by the folder.
                        found(new CleanItem(cache.getValue().loadLabel(pm).toString(), cache.getKey(), size));
                    }
                }
            }
        }.start();
    }

    /**
     * Sums file lengths below f recursively: files of 100 and 50 bytes plus a subfolder holding 25
     * give 175. A plain file or an unreadable folder takes the null branch and gives the file's
     * length or 0.
     */
    static long sizeOf(File f) {
        File[] files = f.listFiles();
        if (files == null) {
            return f.isFile() ? f.length() : 0;
        }
        long size = 0;
        for (File child : files) {
            size += sizeOf(child);
        }
        return size;
    }

    private abstract static class Scan extends Thread {
        /**
         * Bound to the main looper, so a Scan can be built on any thread.
         */
        final Handler handler = new Handler(Looper.getMainLooper());
        final ICleanCallback callback;

        Scan(ICleanCallback callback) {
            this.callback = callback;
        }

        abstract void scan();

        /**
         * Posting keeps the callbacks on the main thread and in the order items were found.
         */
        void found(final CleanItem item) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onItemFound(item);
                }
            });
        }

        @Override
        public void run() {
            try {
                scan();
            } finally {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete();
                    }
                });
            }
        }
    }
}
