/*
 * Runs a storage clean-up screen in two phases. onCreate shows used over total storage and, once
 * read and write storage permissions are held, starts three scans (uninstall residue, stray APKs,
 * system cache) that fill three CleanContainer sections while a rotation animation plays. Each
 * scan's completion goes through onScanFinished, which reveals the action button after the third.
 * Tapping that button brings CleanView into place and cleans the sections one after another: the
 * listener's onCleanFinished moves cleanStep forward and calls advanceClean again. After the third
 * section, CleanView's animation stops, it slides away, and a result view and a full-screen ad
 * appear.
 */
package com.security.manager.clean;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.transition.Explode;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.android.client.AdListener;
import com.android.client.AndroidSdk;
import com.ivymobi.applock.free.R;
import com.security.manager.App;
import com.security.manager.clean.clean.CleanItem;
import com.security.manager.clean.clean.CleanManager;
import com.security.manager.clean.clean.Util;
import com.security.manager.lib.BaseActivity;

public class CleanActivity extends BaseActivity {
    /**
     * Static monitor that serializes updates to totalSelectedSize and finishedCount from the
     * container and scan callbacks.
     */
    public static Object lock = new Object();

    public ConstraintLayout rootLayout;
    public CleanView cleanView;
    public TextView actionText;
    public TextView countText;
    public TextView usedText;
    public LockGuideResult guideResult;

    public CleanContainer uninstallContainer;
    public CleanContainer systemCacheContainer;
    public CleanContainer apksContainer;
    /**
     * Sum of the signed deltas reported by all three containers; for example, 5 MB added in one
     * section and a 2 MB deselection in another leave 3 MB.
     */
    public long totalSelectedSize = 0;
    /**
     * Counts completed scans; the action button appears when it reaches 3, one for each scan
     * started in startScan.
     */
    public int finishedCount = 0;

    // blade anim
    public ImageView bladeImage;
    public ImageView wwImage;
    public AnimatorSet rotationAnimator;

    /**
     * Cloned from the root layout in onCreate and reused by slideCleanView and showGuideResult, so
     * each applyTo also carries the constraint changes made by earlier calls.
     */
    public ConstraintSet constraintSet = new ConstraintSet();
    /**
     * Which section advanceClean cleans next: 1 uninstall residue, 2 system cache, 3 APKs; any
     * other value ends the clean-up.
     */
    public int cleanStep = 0;

    /**
     * Receives each container's size change as a signed delta, not a running total, and folds it
     * into totalSelectedSize before redrawing the count.
     */
    public CleanContainer.ICleanCallback sizeCallback = new CleanContainer.ICleanCallback() {
        @Override
        public void onSelectedSizeChanged(long size) {
            synchronized (lock) {
                totalSelectedSize += size;

                if (countText != null) {
                    countText.setText(Formatter.formatFileSize(App.getContext(), totalSelectedSize));
                }
            }
        }
    };

    public CleanContainer.ICleanListener cleanListener = new CleanContainer.ICleanListener() {
        @Override
        public void onCleanFinished() {
            // Moving to the next step only when a section reports that it has finished makes the
            // three containers clean in turn, not at the same time.
            cleanStep++;
            advanceClean();
        }

        @Override
        public void onItemCleaned(long size) {
            // Each deleted item's size goes to CleanView, whose text shows the bytes cleaned so
            // far.
            if (cleanView != null) {
                cleanView.addProgress(size);
            }
        }
    };

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clean);
        AndroidSdk.track("unlock_clean");

        rootLayout = findViewById(R.id.root);
        // Snapshot of the layout's constraints, taken before any slide or reveal edits them.
        constraintSet.clone(rootLayout);

        cleanView = findViewById(R.id.cleanView);
        guideResult = findViewById(R.id.guideResult);
        actionText = findViewById(R.id.action);
        countText = findViewById(R.id.count);
        usedText = findViewById(R.id.used);
        uninstallContainer = findViewById(R.id.uninstall);
        systemCacheContainer = findViewById(R.id.systemCache);
        apksContainer = findViewById(R.id.apks);

        // All three sections share one callback, so their changes add into a single total.
        uninstallContainer.setCallback(sizeCallback);
        systemCacheContainer.setCallback(sizeCallback);
        apksContainer.setCallback(sizeCallback);

        long total = Util.getTotalStorage();
        // Used space is total minus available; with 64 GB total and 20 GB available, the text
        // shows about 44 GB before the slash and 64 GB after it.
        long used = total - Util.getAvailableStorage();

        usedText.setText(Formatter.formatFileSize(this, used) + "/" + Formatter.formatShortFileSize(this, total));

        // Both storage permissions must already be granted for the scan to start, 500 ms later,
        // through the decor view's queue. Otherwise the permission dialog is shown with request
        // code 1, and scanning waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScan();
                }
            }, 500);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        actionText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCleaning();
            }
        });

        findViewById(net.aihelp.R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanActivity.this.finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Matches request code 1 from onCreate; when both permissions have a result, the same 500
        // ms delayed scan is queued as in onCreate.
        if (requestCode == 1 && grantResults.length == 2) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScan();
                }
            }, 500);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a scan still running would otherwise keep the endless rotation going
        stopRotation();
    }

    /**
     * Spins the blade and ww images together, one full turn every 2000 ms at constant speed,
     * repeating until stopRotation cancels the set.
     */
    public final void startRotation() {
        bladeImage = findViewById(R.id.blade);
        wwImage = findViewById(R.id.ww);

        ObjectAnimator bladeAnimator = ObjectAnimator.ofFloat(bladeImage, View.ROTATION, 0f, 360f);
        ObjectAnimator wwAnimator = ObjectAnimator.ofFloat(wwImage, View.ROTATION, 0f, 360f);

        bladeAnimator.setRepeatMode(ObjectAnimator.RESTART);
        bladeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        wwAnimator.setRepeatMode(ObjectAnimator.RESTART);
        wwAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        rotationAnimator = new AnimatorSet();
        rotationAnimator.playTogether(bladeAnimator, wwAnimator);
        rotationAnimator.setDuration(2000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();
    }

    /**
     * Cancels the set only if it is running, then drops the reference so that a second call from
     * onScanFinished or onDestroy does nothing.
     */
    public final void stopRotation() {
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.cancel();
        }
        rotationAnimator = null;
    }

    /**
     * The posted block runs on a later pass of the UI thread, after slideCleanView has applied its
     * constraints. It starts CleanView's spin and sets step 1, so advanceClean begins with the
     * uninstall-residue section.
     */
    public final void startCleaning() {
        slideCleanView(true);
        cleanView.post(new Runnable() {
            @Override
            public void run() {
                cleanView.startAnimation();
                cleanStep = 1;
                advanceClean();
            }
        });
    }

    /**
     * Starts the three scans one after another. Each found item goes straight into its section,
     * where its size is added to the selected total, and each scan's onComplete reaches
     * onScanFinished.
     */
    public final void startScan() {
        startRotation();

        CleanManager.scanUninstallResidual(this, new CleanManager.ICleanCallback() {
            @Override
            public void onComplete() {
                onScanFinished();
            }

            @Override
            public void onItemFound(CleanItem item) {
                if (uninstallContainer != null) {
                    uninstallContainer.addItem(item);
                }
            }
        });

        CleanManager.scanApks(this, new CleanManager.ICleanCallback() {
            @Override
            public void onComplete() {
                onScanFinished();
            }

            @Override
            public void onItemFound(CleanItem item) {
                if (apksContainer != null) {
                    apksContainer.addItem(item);
                }
            }
        });

        CleanManager.scanSystemCache(this, new CleanManager.ICleanCallback() {
            @Override
            public void onComplete() {
                onScanFinished();
            }

            @Override
            public void onItemFound(CleanItem item) {
                if (systemCacheContainer != null) {
                    systemCacheContainer.addItem(item);
                }
            }
        });
    }

    /**
     * Dispatches on cleanStep; each container call ends in onCleanFinished, which increments the
     * step and calls back here. At step 4 the spin stops and, 200 ms later, CleanView slides off
     * and the result view is shown.
     */
    public final void advanceClean() {
        if (cleanStep == 1) {
            uninstallContainer.cleanSelected(cleanListener);
        } else if (cleanStep == 2) {
            systemCacheContainer.cleanSelected(cleanListener);
        } else if (cleanStep == 3) {
            apksContainer.cleanSelected(cleanListener);
        } else {
            if (cleanView != null) {
                cleanView.stopAnimation();
            }

            guideResult.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CleanActivity.this.slideCleanView(false);
                    CleanActivity.this.showGuideResult();
                }
            }, 200);
        }
    }

    public final void showGuideResult() {
        // Choosing any guide item closes the activity.
        guideResult.bind( new LockGuideContainer.IGuideItemCallback() {
            @Override
            public void onGuideItemSelected(int type) {
                CleanActivity.this.finish();
            }
        });

        // Shows a full-screen ad under the placement "default" and records a tracking event when
        // the ad appears.
        AndroidSdk.showFullAd("default", new AdListener() {
            @Override
            public void onAdShow() {
                super.onAdShow();
                AndroidSdk.track("inter_unlock_others_clean");
            }
        });

        // The result view is pinned to the parent's top and bottom, which
        // centres it vertically.
        constraintSet.clear(guideResult.getId(), ConstraintSet.TOP);
        constraintSet.clear(guideResult.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(guideResult.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(guideResult.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        // No target is set here, so the transition applies across rootLayout rather than to a
        // single view as in slideCleanView.
        Explode transition = new Explode();
        transition.setDuration(300);
        transition.setInterpolator(new AccelerateInterpolator());
        TransitionManager.beginDelayedTransition(rootLayout, transition);
        constraintSet.applyTo(rootLayout);
    }

    /**
     * Moves CleanView by editing the shared constraint set. With up set, it is pinned to the
     * parent's top and bottom, which centres it; otherwise its top hangs from the parent's bottom,
     * which places it below the visible area. The Slide transition, limited to cleanView, animates
     * the move over 300 ms.
     */
    public final void slideCleanView(boolean up) {
        constraintSet.clear(cleanView.getId(), ConstraintSet.TOP);
        constraintSet.clear(cleanView.getId(), ConstraintSet.BOTTOM);

        if (up) {
            constraintSet.connect(cleanView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(cleanView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        } else {
            constraintSet.connect(cleanView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        }

        Slide transition = new Slide();
        transition.setDuration(300);
        transition.setInterpolator(new AccelerateInterpolator());
        transition.addTarget(cleanView);
        TransitionManager.beginDelayedTransition(rootLayout, transition);
        constraintSet.applyTo(rootLayout);

    }

    /**
     * Each scan's onComplete lands here. Only when the count reaches 3 is the action button shown
     * and the rotation stopped, 200 ms later.
     */
    public void onScanFinished() {
        synchronized (lock) {
            finishedCount++;
            if (finishedCount == 3) {
                actionText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        actionText.setVisibility(View.VISIBLE);
                        stopRotation();
                    }
                }, 200);
            }
        }
    }
}
