/*
 * Static helpers: a dialog width taken from the screen size, and an image loader that decodes on a
 * two-thread pool and sets the bitmap on the main thread. The view's tag holds the URL of its
 * latest request. A result that arrives after the view has been asked for another picture is
 * therefore dropped.
 */
package com.norvomex.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Dialog sizing and the app's one image loader.
 */
public class Utility {
    /**
     * At most two loads run at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService loader = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Dialogs take most of the screen's width. */
    public static int getDialogWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Uses the shorter side, so the width is the same in both orientations; 1080 by 1920 gives
        // 918.
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.85f);
    }

    /**
     * Shows the placeholder at once, then the picture at url (http(s) or a file path), loaded off
     * the UI thread. A picture that can't be loaded leaves the placeholder.
     */
    public static void loadImage(Context context, final String url, final ImageView imageView, int placeholderRes) {
        if (placeholderRes != 0) {
            imageView.setImageResource(placeholderRes);
        }
        // With no URL nothing is loaded, and the placeholder, if any, stays.
        if (url == null || url.isEmpty()) {
            return;
        }
        imageView.setTag(url);
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url);
                // A failed load leaves the view as it is.
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String url) {
        try (InputStream in = url.startsWith("http://") || url.startsWith("https://")
                ? new URL(url).openStream() : new FileInputStream(url.startsWith("file://") ? url.substring(7) : url)) {
            // decodeStream gives null for data it can't decode, which loadImage treats as a
            // failure.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.w("Utility", "can't load " + url + ": " + e);
            return null;
        }
    }
}
