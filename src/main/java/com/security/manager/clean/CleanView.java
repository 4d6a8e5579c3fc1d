/*
 * Shows cleaning progress: two images that spin during the clean-up and a text with the running
 * total of bytes cleaned.
 */
package com.security.manager.clean;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ivymobi.applock.free.R;

public class CleanView extends ConstraintLayout {

    public ImageView topImage;
    public ImageView bottomImage;
    public TextView progressText;
    public long cleanedBytes = 0;

    public CleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates view_clean into itself on every attach; the image and text fields stay null until
     * then.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        View.inflate(getContext(), R.layout.view_clean, this);
        topImage = findViewById(R.id.temp1);
        bottomImage = findViewById(R.id.temp2);
        progressText = findViewById(R.id.progress);
    }

    /**
     * Turns each image ten times (3600 degrees) over 10000 ms, easing in and out.
     */
    public void startAnimation() {
        topImage.animate().rotation(3600f).setDuration(10000).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        bottomImage.animate().rotation(3600f).setDuration(10000).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    /**
     * The null checks let this run before attach; cancel stops each rotation wherever it is.
     */
    public void stopAnimation() {
        if (topImage != null) {
            topImage.clearAnimation();
            topImage.animate().cancel();
        }

        if (bottomImage != null) {
            bottomImage.clearAnimation();
            bottomImage.animate().cancel();
        }
    }

    /**
     * Adds to a running total, so 2 MB followed by 3 MB shows 5 MB.
     */
    public void addProgress(long size) {
        cleanedBytes += size;
        progressText.setText(Formatter.formatFileSize(getContext(), cleanedBytes));
    }
}
