/*
 * Plays a full-screen staged animation while a background thread asks the system to kill the
 * background processes of each other installed package, then calls a static listener once both
 * tasks have finished. onCreate binds the views, precomputes 20 particle positions, starts the
 * tween loop thread and starts the process-killing thread. onResume starts a chain of stages, each
 * begun from the previous one's end callback: an optional expansion from the launcher's source
 * bounds, the blue ring, the particles and the rocket pop with shake, the arc progress, the rocket
 * launch, and a final shrink. The killing thread and the final shrink each increment the static
 * stepCount on the UI thread and call notifyCallbackListener, which fires the callback only when
 * the count reaches 2. Tweens are added to tweenManager on the UI thread and advanced there by
 * runnables the loop thread posts every 16 ms; onStop ends both loops and the current animator
 * set, then finishes the activity.
 */
package com.norvomex.module.huojian;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.client.AndroidSdk;
import com.norvomex.module.tweenengine.BaseTween;
import com.norvomex.module.tweenengine.Tween;
import com.norvomex.module.tweenengine.TweenEquations;
import com.norvomex.module.tweenengine.TweenManager;

import java.util.List;

public class Huojian extends Activity {
    ImageView libImage;
    ImageView huoImage;
    ArcView arcView;
    LinearLayout huojianLayout;
    TextView percentText;
    LinearLayout textLayout;
    /**
     * Twenty particle views that huojianPop places by index from particles, so their count must
     * match the 20 rows of particles and the 20 steps of the particle thread.
     */
    ImageView q1, q2, q3, q4, q5, q6, q7, q8, q9, q10, q11, q12, q13, q14, q15, q16, q17, q18, q19, q20;
    ImageView blueRound;
    FrameLayout popLayout;
    FrameLayout allLayout;
    /**
     * Read on each resume and used to derive the right margin of the expanding view.
     */
    int screenWidth;
    Dialog dialog;
    int screenHeight;
    /**
     * Makes the stage chain start only on the first resume after creation, not again when the
     * activity returns to the foreground.
     */
    private boolean firstResume;
    FrameLayout blView;
    /**
     * One row per particle of {x, y, scale} in pixels, filled in onCreate and read by huojianPop.
     */
    float[][] particles;

    private FrameLayout.LayoutParams layoutParams;

    /**
     * Screen rectangle of the element that launched this activity, taken from the intent; when it
     * is null the expansion stage is skipped.
     */
    private Rect sourceBounds;
    /**
     * Reassigned by every stage, so it holds only the set most recently created.
     */
    AnimatorSet animatorSet;

    /**
     * Loop condition of the tween thread; cleared in onStop.
     */
    private boolean tweenRunning = true;

    TweenManager tweenManager;

    /**
     * Available memory after the process-killing pass minus the amount before it, in bytes;
     * negative if less was available afterwards.
     */
    private static long freedMemory = 0;
    /**
     * Keeps the shake thread adding tweens until the arc progress reaches 50 or the screen stops.
     */
    boolean shaking = true;
    private Intent intent;

    /**
     * Receives this activity as its context once stepCount reaches 2 in notifyCallbackListener.
     */
    public interface CallbackListener {
        void onCallback(Context packageContext);
    }

    /**
     * 回调监听
     */
    public static CallbackListener callbackListener;

    /**
     * 设置回调监听
     */
    public static void setCallbackListener(CallbackListener listener) {
        // The field is static, so one listener serves every instance; it must be set before the
        // second step ends or the callback is skipped for that run.
        callbackListener = listener;
    }

    /**
     * Multiplies by the system display density and truncates; at density 3, 360 dp gives 1080 px.
     */
    private static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidSdk.onCreate(this);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // From KitKat on, the layout is drawn under translucent status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.ivy_module_huojian_pop_libgdx);
        blView = (FrameLayout) findViewById(R.id.view_bl);
        popLayout = (FrameLayout) findViewById(R.id.fl_pop);
        allLayout = (FrameLayout) findViewById(R.id.fl_all);
        blueRound = (ImageView) findViewById(R.id.blue_round);
        libImage = (ImageView) findViewById(R.id.huojian_lib);
        huojianLayout = (LinearLayout) findViewById(R.id.huojian_all);
        huoImage = (ImageView) findViewById(R.id.huojian_huo);
        arcView = (ArcView) findViewById(R.id.arc_view);
        percentText = (TextView) findViewById(R.id.tv_baifen);
        textLayout = (LinearLayout) findViewById(R.id.ll_text);
        q1 = (ImageView) findViewById(R.id.iv_q1);
        q2 = (ImageView) findViewById(R.id.iv_q2);
        q3 = (ImageView) findViewById(R.id.iv_q3);
        q4 = (ImageView) findViewById(R.id.iv_q4);
        q5 = (ImageView) findViewById(R.id.iv_q5);
        q6 = (ImageView) findViewById(R.id.iv_q6);
        q7 = (ImageView) findViewById(R.id.iv_q7);
        q8 = (ImageView) findViewById(R.id.iv_q8);
        q9 = (ImageView) findViewById(R.id.iv_q9);
        q10 = (ImageView) findViewById(R.id.iv_q10);
        q11 = (ImageView) findViewById(R.id.iv_q11);
        q12 = (ImageView) findViewById(R.id.iv_q12);
        q13 = (ImageView) findViewById(R.id.iv_q13);
        q14 = (ImageView) findViewById(R.id.iv_q14);
        q15 = (ImageView) findViewById(R.id.iv_q15);
        q16 = (ImageView) findViewById(R.id.iv_q16);
        q17 = (ImageView) findViewById(R.id.iv_q17);
        q18 = (ImageView) findViewById(R.id.iv_q18);
        q19 = (ImageView) findViewById(R.id.iv_q19);
        q20 = (ImageView) findViewById(R.id.iv_q20);
        tweenRunning = true;
        firstResume = true;
        // Must exist before startTweenLoop, because the runnables the loop posts read this field.
        tweenManager = new TweenManager();
        startTweenLoop();

        // Registers the accessors that write x, y, scale and alpha for the ImageView particles and
        // the LinearLayout rocket that are later passed to Tween.to.
        Tween.registerAccessor(ImageView.class, new ImageAccessor());
        Tween.registerAccessor(LinearLayout.class, new LinerAccessor());

        particles = new float[20][3];
        // Side of the square area that the particles are sampled from.
        int width = dpToPx(360);


        int halfWidth = width / 2;
        // 在圆环区域内随机生成20个粒子的位置和缩放
        for (int i = 0; i < 20; ) {
            int x1 = (int) (Math.random() * width);
            int y1 = (int) (Math.random() * width);

            double distance = Math.sqrt(
                    ((x1 - halfWidth) * (x1 - halfWidth) + (y1 - halfWidth) * (y1 - halfWidth)));

            if (distance > dpToPx(120) && distance < halfWidth) {
                float r = (float) (distance / halfWidth);
                if (r > 0.8) {
                    r = 0.8f;
                }
                particles[i] = new float[]{x1, y1, r};
                i++;
            }
        }


        intent = getIntent();
        sourceBounds = intent.getSourceBounds();

        // Each launch starts the two-step count from zero.
        stepCount = 0;
        // Listing packages and killing processes can take long, so they run off the UI thread, and
        // available memory is sampled on either side of the pass.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                long availableBeforeMemory = getAvailableMemory(am);
                List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
                for (PackageInfo packageInfo : packages) {
                    String packageName = packageInfo.packageName;
                    // Skips this app's own package so its own process is left running.
                    if (!packageName.equals(getPackageName())) {
                        am.killBackgroundProcesses(packageName);
                    }
                }
                long availableAfterMemory = getAvailableMemory(am);
                freedMemory = availableAfterMemory - availableBeforeMemory;

                // The increment is posted to the UI thread, the same thread as the animation's
                // increment, so both steps are counted and checked on one thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stepCount++;
                        notifyCallbackListener();
                    }
                });
            }
        }).start();

        // Uses the module's fade animations for the transition in place of the system default.
        Huojian.this.overridePendingTransition(R.anim.ivy_module_huojian_fade_in, R.anim.ivy_module_huojian_fade_out);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidSdk.onResumeWithoutTransition(this);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // The animation chain below starts only once per created instance.
        if (firstResume) {
            firstResume = false;

            if (sourceBounds != null) {
                layoutParams = (FrameLayout.LayoutParams) blView.getLayoutParams();
                // Places the view a quarter of the source height above the source top; a source
                // from 800 to 1000 gives a height of 200 and a top margin of 750.
                layoutParams.topMargin = sourceBounds.top - (sourceBounds.bottom - sourceBounds.top) / 4;
                layoutParams.width = sourceBounds.right - sourceBounds.left;
                layoutParams.height = sourceBounds.bottom - sourceBounds.top;
                layoutParams.leftMargin = sourceBounds.left;
                // With the left and right margins and the width all taken from the source, the
                // view sits exactly over the launching element.
                layoutParams.rightMargin = screenWidth - sourceBounds.right;
                popLayout.updateViewLayout(blView, layoutParams);

                animatorSet = new AnimatorSet();
                // Grows the view from nothing to 18 times the source size within 500 ms, so it
                // spreads out from the launching element.
                ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(blView, View.SCALE_X, 0f, 18f);
                ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(blView, View.SCALE_Y, 0f, 18f);
                animatorSet.setDuration(500);
                animatorSet.setInterpolator(new AccelerateInterpolator());
                animatorSet.play(scaleX1).with(scaleY1);
                animatorSet.start();
                blView.setVisibility(View.VISIBLE);

                animatorSet.removeAllListeners();
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only the end of the expansion moves on to the blue ring.
                        showBlueRound();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

            } else {
                // Without source bounds the chain begins directly at the blue ring.
                showBlueRound();
            }
        }
    }

    /**
     * Scales blueRound from 0 to 1 over 300 ms and, when that ends, starts huojianPop, which
     * drives every later stage.
     */
    final void showBlueRound() {
        animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(blueRound, View.SCALE_X, 0, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(blueRound, View.SCALE_Y, 0, 1f);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
        blueRound.setVisibility(View.VISIBLE);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }


            @Override
            public void onAnimationEnd(Animator animation) {
                huojianPop();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            // Reads laid-out widths, so it relies on the views having been measured by the time
            // the ring animation ends; it then starts the particles, the rocket pop, the shake and
            // the arc stage.
            private void huojianPop() {
                // Half the container width serves as both the x and the y target, and subtracting
                // half a particle's width centres the particle on that point.
                final float center = allLayout.getWidth() / 2;
                final float halfParticle = q1.getWidth() / 2;

                final ImageView[] views = new ImageView[]{
                        q1, q2, q3, q4, q5, q6, q7, q8, q9, q10, q11, q12, q13, q14, q15, q16, q17, q18, q19, q20
                };

                // Sleeps 100 ms before each particle so the 20 appear one by one over about 2
                // seconds, while the views are touched only in the posted runnables.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 20; i++) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // A final copy of the loop index for the inner runnable to capture.
                            final int index = i;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    views[index].setX(particles[index][0]);
                                    views[index].setY(particles[index][1]);
                                    views[index].setAlpha(particles[index][2]);
                                    views[index].setScaleX(particles[index][2]);
                                    views[index].setScaleY(particles[index][2]);
                                    views[index].setVisibility(View.VISIBLE);
                                    // The four target values follow the order the accessors write
                                    // them, x, y, scale and alpha, so each particle moves to the
                                    // centre while shrinking to 0.2 and fading out; the tween loop
                                    // feeds time in seconds.
                                    Tween t1 = Tween.to(views[index], 0.8f).target((center - halfParticle), (center - halfParticle), 0.2f, 0);
                                    t1.equation = TweenEquations.easeInOutQuad;
                                    // Added on the UI thread, the same thread that walks and
                                    // prunes the tween list.
                                    t1.start().addTo(tweenManager);
                                }
                            });
                        }
                    }
                }).start();


                android.view.animation.Animation animation = android.view.animation.AnimationUtils.loadAnimation(Huojian.this, R.anim.ivy_module_huojian_pop);
                huojianLayout.startAnimation(animation);
                // Keeps the rocket at the end state of the pop animation instead of letting it
                // jump back.
                animation.setFillAfter(true);
                huojianLayout.setVisibility(View.VISIBLE);
                animation.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(android.view.animation.Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(android.view.animation.Animation animation) {
                        // The resting position is captured once, so each shake tween offsets from
                        // the same point and the rocket does not drift.
                        final float x = huojianLayout.getX();
                        final float y = huojianLayout.getY();

                        animatorSet = new AnimatorSet();
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(arcView, View.SCALE_X, 0, 1f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(arcView, View.SCALE_Y, 0, 1f);
                        animatorSet.setDuration(300);
                        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                        animatorSet.play(scaleX).with(scaleY);
                        animatorSet.start();
                        arcView.setVisibility(View.VISIBLE);

                        // Every 80 ms adds a short tween that nudges the rocket to a random offset
                        // from its resting position, until shaking is cleared at progress 50 or in
                        // onStop.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (shaking) {
                                    // The product lies in [0, 16) and truncates to 0 to 15, so the
                                    // offset ranges from -8 to 7 px.
                                    final int r1 = (int) (Math.random() * 16) - 8;
                                    final int r2 = (int) (Math.random() * 16) - 8;
                                    try {
                                        Thread.sleep(80);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // Handed over on the UI thread, which walks the tween list.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Scale and alpha stay at 1, and the 0.08 duration
                                            // matches the 80 ms gap between shake steps.
                                            Tween t = Tween.to(huojianLayout, 0.08f).target((r1 + x), (r2 + y), 1, 1);
                                            t.equation = TweenEquations.easeInOutQuad;
                                            t.start().addTo(tweenManager);
                                        }
                                    });
                                }
                            }
                        }).start();
                        animatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // ProgressRunnable runs on its own thread, so the listener
                                // callbacks post their UI work with runOnUiThread.
                                new Thread(new ProgressRunnable(arcView, arcView.percent)).start();
                                arcView.setListener(new ArcView.PercentViewListener() {
                                    @Override
                                    public void onProgress(final int progress) {

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                percentText.setText(String.valueOf(progress));
                                                // Progress 50 stops the shake, pops the text in and
                                                // launches the rocket.
                                                if (progress == 50) {
                                                    shaking = false;
                                                    android.view.animation.Animation animation = android.view.animation.AnimationUtils.loadAnimation(Huojian.this, R.anim.ivy_module_huojian_text_pop);
                                                    textLayout.startAnimation(animation);
                                                    textLayout.setVisibility(View.VISIBLE);

                                                    animatorSet = new AnimatorSet();
                                                    // Moves the rocket up by a fixed 2500 px over one
                                                    // second while the flame stretches tenfold
                                                    // vertically but only 1.5 times horizontally.
                                                    ObjectAnimator yTranslation = ObjectAnimator.ofFloat(huojianLayout, View.TRANSLATION_Y, 0, -2500);
                                                    ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(libImage, View.SCALE_X, 1, 1.5f);
                                                    ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(libImage, View.SCALE_Y, 1, 1.5f);
                                                    ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(huoImage, View.SCALE_X, 1, 1.5f);
                                                    ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(huoImage, View.SCALE_Y, 1, 10f);
                                                    animatorSet.setDuration(1000);
                                                    animatorSet.setInterpolator(new AccelerateInterpolator());
                                                    animatorSet.play(yTranslation)
                                                            .with(scaleX1)
                                                            .with(scaleY1)
                                                            .with(scaleX2)
                                                            .with(scaleY2);
                                                    animatorSet.start();

                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFinish() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                animatorSet = new AnimatorSet();
                                                ObjectAnimator scaleX = ObjectAnimator.ofFloat(allLayout, View.SCALE_X, 1, 0);
                                                ObjectAnimator scaleY = ObjectAnimator.ofFloat(allLayout, View.SCALE_Y, 1, 0);
                                                animatorSet.setDuration(300);
                                                animatorSet.setInterpolator(new AccelerateInterpolator());
                                                animatorSet.play(scaleX).with(scaleY);
                                                animatorSet.start();
                                                animatorSet.addListener(new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        // Hides the shrunken layout so it no longer takes
                                                        // part in layout or drawing.
                                                        allLayout.setVisibility(View.GONE);
                                                        // Second of the two increments; whichever task ends
                                                        // last sees the count reach 2.
                                                        stepCount++;
                                                        notifyCallbackListener();
                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animator animation) {

                                                    }
                                                });
                                            }
                                        });

                                    }
                                });
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(android.view.animation.Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * 延迟判断
     */
    public final void notifyCallbackListener() {
        // Rebinds the preferences on each call so that Pre can be used below.
        Pre.initPrefs(this);
        if (stepCount == 2) {
            //获取时间错
            long timeMillis = System.currentTimeMillis();
            // Reads 0 when no time has been saved, so the first run has an elapsed time far above
            // one minute and saves the current time.
            long saveTime = Pre.getTime();
            long elapsed = timeMillis - saveTime;
            // The callback runs whenever a listener is set; the elapsed time only decides whether
            // the saved time is updated.
            if (callbackListener != null) {
                //首先判断时间是否达到条件
                if (elapsed > 60 * 1000) {
                    Pre.saveTime(timeMillis);
                }
                //执行回调
                callbackListener.onCallback(Huojian.this);
            }
            // Reset even when no listener is set, so a later increment starts a new count of two.
            stepCount = 0;
        }
    }

    /**
     * Static and shared across instances. It is reset in onCreate, in onStop, and after the
     * callback fires.
     */
    static int stepCount = 0;

    /**
     * 获取系统剩余内存多少
     * 使用ActivityManager的getMemoryInfo方法
     *
     * @param am 需要通过getSystemService获取实例
     * @return 返回字节数
     */
    private static long getAvailableMemory(ActivityManager am) {
        // availMem is in bytes, so the difference stored in freedMemory is in bytes too.
        final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Background loop that sleeps 16 ms per pass and posts one update to the UI thread carrying
     * the seconds since the previous pass; with some work on top of the sleep, delta is about
     * 0.016 to 0.02.
     */
    private void startTweenLoop() {
        new Thread(new Runnable() {

            private long lastTime = -1;

            @Override
            public void run() {
                while (tweenRunning) {
                    // lastTime starts at -1, so the first pass only records the clock and posts
                    // nothing.
                    if (lastTime > 0) {
                        final long l = System.currentTimeMillis();
                        final float delta = ((float) (l - lastTime)) / 1000f;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TweenManager manager = tweenManager;
                                //移除已结束且可自动移除的动画
                                for (int i = manager.tweens.size() - 1; i >= 0; i--) {
                                    BaseTween tween = manager.tweens.get(i);
                                    // An exception from one tween is swallowed so pruning goes on
                                    // with the rest.
                                    try {
                                        if ((tween.finished || tween.killed) && tween.autoRemove) {
                                            manager.tweens.remove(i);
                                            tween.free();
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                                //未暂停时按时间方向更新动画
                                if (!manager.paused) {
                                    // A negative delta occurs only when the wall clock moves
                                    // backwards, and those updates run in reverse order.
                                    if (delta >= 0) {
                                        // The size is read before the loop, so tweens added during
                                        // these updates are first advanced on the next pass.
                                        int size = manager.tweens.size();
                                        for (int i = 0; i < size; i++) {
                                            manager.tweens.get(i).update(delta);
                                        }
                                    } else {
                                        for (int i = manager.tweens.size() - 1; i >= 0; i--) {
                                            manager.tweens.get(i).update(delta);
                                        }
                                    }
                                }
                            }
                        });

                        // Set on the loop thread right after posting, so delta measures the time
                        // between passes, not between runnable runs.
                        lastTime = l;
                    } else {
                        lastTime = System.currentTimeMillis();
                    }
                    try {
                        Thread.sleep(16);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stepCount = 0;
        // Ends every tween loop and the shake thread.
        tweenRunning = false;
        shaking = false;
        // Only the most recently created set is held here, so earlier sets are not cancelled. Its
        // listeners go first, so cancelling starts no next stage.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet.end();
            animatorSet = null;
        }

        arcView.setListener(null);
        if (dialog != null) {
            dialog.dismiss();
        }
        // The activity closes as soon as it is no longer visible.
        finish();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
