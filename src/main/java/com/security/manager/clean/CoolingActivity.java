/*
 * Runs a cooling screen. A temperature image spins a random number of turns over 2.4 seconds while
 * CoolingView's snow animation plays. When the spin ends, showResult binds the result panel, moves
 * it into place with a fade and calls AndroidSdk.showFullAd. The ConstraintSet cloned from the
 * root layout in onCreate is the same object applyFadeTransition later edits and applies, so the
 * clone must happen before showResult runs. The snow animation is started in onResume and stopped
 * in onPause, each posted to the view's queue.
 */
package com.security.manager.clean;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.android.client.AdListener;
import com.android.client.AndroidSdk;
import com.ivymobi.applock.free.R;
import com.security.manager.lib.BaseActivity;

import java.util.Random;

public class CoolingActivity extends BaseActivity {

    public CoolingView coolingView;
    public LockGuideResult guideResult;
    public ConstraintLayout rootLayout;
    public ConstraintSet constraintSet = new ConstraintSet();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cooling);

        AndroidSdk.track("unlock_cool");

        rootLayout = (ConstraintLayout) findViewById(R.id.root);
        // The clone copies the constraints the layout declares. applyFadeTransition edits only
        // guideResult's vertical edges in this copy, so without the clone applyTo would apply an
        // almost empty set to every child.
        constraintSet.clone(rootLayout);
        guideResult = (LockGuideResult) findViewById(R.id.guideResult);
        coolingView = (CoolingView) findViewById(R.id.coolingView);
        findViewById(net.aihelp.R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView tempView = (ImageView) findViewById(R.id.tempture);
        Random random = new Random();
        // The target rotation is nextInt(3), which is 0 to 2, plus 2, plus a fraction in [0, 1),
        // giving 2 to just under 5 turns. For example, 1 + 2 + 0.25 = 3.25 turns, which is 1170
        // degrees.
        tempView.animate()
                .rotation((random.nextInt(3) + 2 + random.nextFloat()) * 360.0f)
                .setDuration(2400)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The result panel appears only after the spin has finished.
                        showResult();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    /**
     * The bind is posted because LockGuideResult inflates its children in onAttachedToWindow and
     * bind looks them up. The fade transition and the ad call run at once, without waiting for the
     * posted bind.
     */
    public final void showResult() {
        guideResult.post(new Runnable() {
            @Override
            public void run() {
                guideResult.bind(new LockGuideContainer.IGuideItemCallback() {
                    @Override
                    public void onGuideItemSelected(int type) {
                        // Any choice, including the back button's type 0, closes this screen.
                        finish();
                    }
                });
            }
        });
        applyFadeTransition();
        AndroidSdk.showFullAd("default", new AdListener() {
            @Override
            public void onAdShow() {
                super.onAdShow();
                AndroidSdk.track("inter_unlock_others_cool");
            }
        });
    }

    /**
     * Both vertical edges of guideResult are re-pinned to the parent, replacing its declared top
     * and bottom constraints, so it sits between the parent's top and bottom.
     * beginDelayedTransition must come before applyTo, or the change is applied without the 300 ms
     * fade.
     */
    public final void applyFadeTransition() {
        constraintSet.clear(guideResult.getId(), ConstraintSet.TOP);
        constraintSet.clear(guideResult.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(guideResult.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(guideResult.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        Transition transition = new Fade();
        transition.setDuration(300);
        transition.setInterpolator(new AccelerateInterpolator());
        TransitionManager.beginDelayedTransition(rootLayout, transition);
        constraintSet.applyTo(rootLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drawing the snow calls createSnow, which passes viewWidth to Random.nextInt, and that
        // throws unless the width is positive. Stopping is posted just as starting is, so the two
        // run in the order they were queued.
        if (coolingView != null) {
            coolingView.post(new Runnable() {
                @Override
                public void run() {
                    coolingView.stopSnowAnimation();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume builds a new infinite animator that requests a redraw on every frame, and
        // the next pause cancels whichever one is running.
        if (coolingView != null) {
            coolingView.post(new Runnable() {
                @Override
                public void run() {
                    coolingView.startSnowAnimation();
                }
            });
        }
    }


}
