/*
 * Runs a boost screen. One second after creation, the cloud's frame animation starts, the cloud
 * fades out in 200 ms, and the rocket moves up 1920 px and fades out over 500 ms, both after a 500
 * ms delay. When the rocket's animation ends, finishRunnable binds the result panel so that any
 * choice finishes the activity, then calls AndroidSdk.showFullAd. It finally re-pins the panel to
 * the parent's top and bottom with a 300 ms Explode transition. The ConstraintSet must be cloned
 * in onCreate before finishRunnable edits it.
 */
package com.security.manager.clean;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.Explode;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.android.client.AdListener;
import com.android.client.AndroidSdk;
import com.ivymobi.applock.free.R;
import com.security.manager.lib.BaseActivity;

public class RAMActivity extends BaseActivity {

    public ImageView cloudView;
    public ImageView rocketView;
    public LockGuideResult guideResult;
    public ConstraintLayout rootLayout;
    public ConstraintSet constraintSet = new ConstraintSet();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ram);

        AndroidSdk.track("unlock_boost");

        rootLayout = (ConstraintLayout) findViewById(R.id.root);
        constraintSet.clone(rootLayout);
        cloudView = (ImageView) findViewById(R.id.cloud);
        rocketView = (ImageView) findViewById(R.id.rocket);
        guideResult = (LockGuideResult) findViewById(R.id.guideResult);

        cloudView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable) cloudView.getDrawable()).start();
                // The rise of 1920 px is a fixed pixel distance, and the alpha reaches 0 at the
                // same time.
                rocketView.animate()
                        .translationY(-1920)
                        .alpha(0)
                        .setInterpolator(new AccelerateInterpolator())
                        .setDuration(500)
                        .setStartDelay(500)
                        .withEndAction(finishRunnable)
                        .start();
                cloudView.animate()
                        .alpha(0)
                        .setStartDelay(500)
                        .setInterpolator(new AccelerateInterpolator())
                        .setDuration(200)
                        .start();
            }
        }, 1000);
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    /**
     * The runnable is created with the activity but runs only as the rocket's end action, after
     * onCreate has assigned guideResult and cloned the constraints.
     */
    public Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            guideResult.bind(new LockGuideContainer.IGuideItemCallback() {
                @Override
                public void onGuideItemSelected(int type) {
                    // Any choice, including the back button's type 0, closes this screen.
                    finish();
                }
            });
            AndroidSdk.showFullAd("default", new AdListener() {
                @Override
                public void onAdShow() {
                    super.onAdShow();
                    AndroidSdk.track("inter_unlock_others_boost");
                }
            });
            constraintSet.clear(guideResult.getId(), ConstraintSet.TOP);
            constraintSet.clear(guideResult.getId(), ConstraintSet.BOTTOM);
            constraintSet.connect(guideResult.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(guideResult.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            Transition transition = new Explode();
            transition.setDuration(300);
            transition.setInterpolator(new AccelerateInterpolator());
            // beginDelayedTransition must come before applyTo, or the panel jumps into place
            // without the Explode animation.
            TransitionManager.beginDelayedTransition(rootLayout, transition);
            constraintSet.applyTo(rootLayout);
        }
    };

}
