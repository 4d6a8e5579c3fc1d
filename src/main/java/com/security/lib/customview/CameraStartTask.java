/*
 * A Runnable that opens the camera through a SecuritySurface, picks a picture size, starts the
 * preview on the surface's holder and, one second later, requests a single preview frame. That
 * frame is compressed to JPEG, decoded, rotated by -90 degrees and passed to
 * IntruderApi.saveIntruderPhoto with savePath. A successful save sets the intruder-captured
 * preference. The surface's camera field is shared state: it is released in a finally block on the
 * worker thread after the frame, or in the outer catch if setup throws. Nothing runs if openCamera
 * returns false.
 */
package com.security.lib.customview;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import com.security.manager.IntruderApi;
import com.security.manager.db.SecurityPreference;
import com.security.manager.meta.SecurityMyPref;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.List;

public class CameraStartTask implements Runnable {
    final SecuritySurface surface;
    final String savePath;

    public CameraStartTask(SecuritySurface surface, String path) {
        this.surface = surface;
        this.savePath = path;
    }

    @Override
    public void run() {
        if (surface.openCamera()) {
            try {
                final Camera.Parameters parameters = surface.camera.getParameters();
                final List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
                Camera.Size nearestSize = null;
                if (supportedPictureSizes != null) {
                    // size closest to 320 px high, 4:3 ones first
                    int targetHeight = 320;
                    // min holds the smallest height distance seen so far; the strict < keeps the
                    // first of several equally close sizes.
                    double min = Double.MAX_VALUE;
                    for (int i = 0; i < supportedPictureSizes.size(); ++i) {
                        final Camera.Size candidate = supportedPictureSizes.get(i);
                        // Only sizes within 0.01 of 4:3 pass here. For example, if 640x480 and
                        // 320x240 are listed, 320x240 wins with distance 80 against 160.
                        if (!(Math.abs((double) candidate.width / candidate.height - 4 / 3.0) > 0.01) && Math.abs(candidate.height - targetHeight) < min) {
                            min = Math.abs(candidate.height - targetHeight);
                            nearestSize = candidate;
                        }
                    }
                    // No 4:3 size was listed, so the closest height of any ratio is taken.
                    if (nearestSize == null) {
                        min = Double.MAX_VALUE;
                        for (int j = 0; j < supportedPictureSizes.size(); ++j) {
                            final Camera.Size candidate = supportedPictureSizes.get(j);
                            if (Math.abs(candidate.height - targetHeight) < min) {
                                min = Math.abs(candidate.height - targetHeight);
                                nearestSize = candidate;
                            }
                        }
                    }
                }
                // largest size with the aspect ratio found above, else the largest one
                Camera.Size pictureSize = null;
                if (surface.camera != null) {
                    final Camera camera = surface.camera;
                    final List<Camera.Size> pictureSizes = camera.getParameters().getSupportedPictureSizes();
                    // Starting from 0x0 means any matching size with a positive height replaces
                    // it, so a height still at 0 after the loop means nothing matched.
                    pictureSize = camera.new Size(0, 0);
                    // nearestSize is null when the camera lists no picture sizes. The exception that
                    // follows reaches the outer catch, which releases the camera.
                    final double ratio = (double) nearestSize.width / nearestSize.height;
                    final Iterator<Camera.Size> iterator = pictureSizes.iterator();
                    while (iterator.hasNext()) {
                        final Camera.Size candidate = iterator.next();
                        if (Math.abs((double) candidate.width / candidate.height - ratio) > 0.01f) {
                            continue;
                        }
                        // Keeps the tallest size with the chosen ratio. For example, a 4:3 ratio
                        // from 320x240 picks 1280x960 if that size is also listed.
                        if (candidate.height <= pictureSize.height) {
                            continue;
                        }
                        pictureSize = candidate;
                    }
                    // No size matched the ratio, so the tallest size of any ratio is used.
                    if (pictureSize.height == 0) {
                        for (final Camera.Size candidate : pictureSizes) {
                            if (candidate.height <= pictureSize.height) {
                                continue;
                            }
							pictureSize = candidate;
                        }
                    }
                }
                // nearestSize only supplies the ratio; the larger pictureSize is what gets set.
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                surface.camera.setParameters(parameters);
                surface.camera.setPreviewDisplay(surface.getHolder());
                surface.camera.startPreview();
				// getHandler() is null while the surface is not attached to a window. The
				// resulting exception is caught below, which releases the camera. The one-second
				// delay lets the preview run before a frame is requested.
				surface.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    // The camera may have been released in the meantime, for example by
                    // surfaceDestroyed, so a null field skips the capture.
                    if (surface.camera != null)
                        surface.camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                            @Override
                            public void onPreviewFrame(final byte[] data, final Camera previewCamera) {
                                // Sound, compression, decoding and saving run on a new thread
                                // rather than on the thread that delivers the callback.
                                new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											// The shutter sound plays only if the sound pool still
											// exists and the preference enables it.
											if (surface.soundPool != null && SecurityPreference.isShutterSoundEnabled()) {
												surface.soundPool.play(surface.shutterSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
											}
											final Camera.Parameters parameters = previewCamera.getParameters();
											final int width = parameters.getPreviewSize().width;
											final int height = parameters.getPreviewSize().height;
											// YuvImage accepts only NV21 and YUY2 data. Any other
											// preview format throws IllegalArgumentException,
											// which the catch below logs.
											final YuvImage yuvimage = new YuvImage(data, parameters.getPreviewFormat(), width, height, null);
											final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
											// Compresses the whole frame at quality 100.
											yuvimage.compressToJpeg(new Rect(0, 0, width, height), 100, outputStream);
											final byte[] jpegBytes = outputStream.toByteArray();
											if (IntruderApi.saveIntruderPhoto(SecuritySurface.rotateBitmap(BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length)), savePath)) {
												SecurityMyPref.setIntruderCaptured(true);
											}
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
										    // Runs whether the save succeeded or failed, so each
										    // captured frame ends the camera session.
										    surface.releaseCamera();
                                        }
									}
								}).start();
                            }
                        });
                    }
                }, 1000);
            } catch (Exception | Error e) {
                e.printStackTrace();
                // Any failure during setup, including the null-size case above, frees the camera
                // so later opens can succeed.
                surface.releaseCamera();
            }
        }
    }
}
