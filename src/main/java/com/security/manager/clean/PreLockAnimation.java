/*
 * Covers its parent with an overlay. On attach it inflates its layout and finds the background,
 * icon and result views. startReveal shrinks the background with a circular reveal, then hides it
 * and calls fadeOutAndRemove, which fades the whole overlay and detaches it. setIcon and
 * startReveal depend on the views found in onAttachedToWindow, so they must run after the overlay
 * is attached.
 */
package com.security.manager.clean;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ivymobi.applock.free.R;

public class PreLockAnimation extends ConstraintLayout {

    public View background;
    public ImageView iconView;
    public ImageView resultView;

    public PreLockAnimation(Context context) {
        super(context);
    }

    public PreLockAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreLockAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        inflate(getContext(), R.layout.view_pre_lock, this);

        background = findViewById(R.id.bg);
        iconView = (ImageView) findViewById(net.aihelp.R.id.icon);
        resultView = (ImageView) findViewById(R.id.result);

    }

    public void setIcon(Drawable icon) {
        // Before attachment iconView is still null, and the icon is then silently not set.
        if (icon != null && iconView != null) {
            iconView.setImageDrawable(icon);
        }
    }

    public final void fadeOutAndRemove() {
        // The fade waits 500 ms, lasts 300 ms, and removes the overlay from its parent once it
        // completes.
        animate()
                .alpha(0)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(300)
                .setStartDelay(500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) getParent()).removeView(PreLockAnimation.this);
                    }
                })
                .start();
    }

    // Shrinks the background in a circle down to the result icon size, then fades out
    public void startReveal() {
        // The work is posted so the sizes read below are laid-out values rather than 0.
        background.post(new Runnable() {
            @Override
            public void run() {
                int w = background.getWidth();
                int h = background.getHeight();
                int r = resultView.getWidth();
                // The circle is centred in the background and shrinks from a radius equal to its
                // height down to the result view's width. For a 1080 by 1920 background, the
                // corner lies about 1101 px from the centre, so a 1920 radius starts fully
                // covered. A 200 px wide result view leaves a circle 400 px across.
                Animator animator = ViewAnimationUtils.createCircularReveal(background, w / 2, h / 2, h, r);
                animator.setDuration(1000);
                animator.setInterpolator(new DecelerateInterpolator(0.5f));
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hiding the background removes the small circle that remains, so only the
                        // icon and result views are visible during the fade.
                        background.setVisibility(GONE);
                        fadeOutAndRemove();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        });
    }
}
