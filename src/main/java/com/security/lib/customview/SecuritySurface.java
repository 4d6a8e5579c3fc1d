/*
 * A SurfaceView that owns the camera and shutter sound used for intruder capture. surfaceCreated
 * loads the shutter sound into a one-stream SoundPool. openCamera opens a camera only when the
 * capture preference is on. surfaceDestroyed unloads the sound and releases the camera.
 * CameraStartTask reads the camera, soundPool and shutterSoundId fields directly and calls
 * openCamera and releaseCamera.
 */
package com.security.lib.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ivymobi.applock.free.R;
import com.security.manager.meta.SecurityMyPref;

public class SecuritySurface extends SurfaceView implements SurfaceHolder.Callback {
    SoundPool soundPool;
    int shutterSoundId;
    Camera camera;

    public SecuritySurface(Context context) {
        super(context);
        registerCallback();
    }

    public SecuritySurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerCallback();
    }

    public SecuritySurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerCallback();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SecuritySurface(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        registerCallback();
    }

    private void registerCallback() {
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The null check stops a recreated surface from building a second pool while one is still
        // held.
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            shutterSoundId = soundPool.load(getContext(), R.raw.shutter, 0);
        }
    }

    /**
     * Returns false when capture is disabled or opening throws. Otherwise the camera field now
     * holds the result of the open call.
     */
    final boolean openCamera() {
        boolean ret = true;
        if (!SecurityMyPref.isIntruderCaptureEnabled()) {
            ret = false;
        } else {
            try {
                // Opens camera index 1 when more than one camera exists. Otherwise it uses
                // Camera.open(), which returns null if there is no back-facing camera, and this
                // method still reports true in that case.
                if (Camera.getNumberOfCameras() > 1) {
                    camera = Camera.open(1);
                }
                else {
                    camera = Camera.open();
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Synchronized so the capture worker thread and surfaceDestroyed can't release the same camera
     * at once. Setting the field to null makes a second call do nothing.
     */
    public final synchronized void releaseCamera() {
        if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Rotates 90 degrees counter-clockwise, so width and height swap; for example a 640x480 frame
     * becomes 480x640. The filter flag smooths the rotated pixels.
     */
    public static Bitmap rotateBitmap(Bitmap source)
    {
        int w = source.getWidth();
        int h = source.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(-90);
        return Bitmap.createBitmap(source, 0, 0, w, h, mtx, true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Errors while freeing the sound or the camera are logged so that surface teardown
        // continues.
        try {
            if (soundPool != null) {
                soundPool.unload(shutterSoundId);
                soundPool.release();
                soundPool = null;
            }
            releaseCamera();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
