/*
 * Robolectric tests for the Huojian screen that CleanManager.start opens. It kills other apps'
 * background processes, plays a tween animation, and calls the listener with the activity once
 * both the kill step and the animation step have counted in the static stepCount, in either order.
 * Tweens follow real time and worker threads, so the tests mix main-looper idling with real
 * sleeps. The static listener, stepCount and the time kept through Pre carry over between screens,
 * which the last test relies on.
 */
package com.norvomex.module.huojian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.module.tweenengine.Tween;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HuojianTest {

    /**
     * Collects each callback's argument, so its size is the number of callbacks.
     */
    private final List<Context> calls = new ArrayList<>();

    /** Runs the main looper in 16ms frames while the worker threads sleep in real time. */
    private static void runFrames(int frames) throws InterruptedException {
        for (int i = 0; i < frames; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // The short real sleep lets threads that wait on the wall clock move on between
            // frames; 100 frames take at least 0.4 s.
            Thread.sleep(4);
        }
    }

    @Test
    public void boostKillsOthersPlaysTheAnimationAndCallsBackOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // A second installed package gives the kill step something to kill.
        shadowOf(app.getPackageManager()).installPackage(other);

        CleanManager.start(app, calls::add);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Huojian.class.getName(), intent.getComponent().getClassName());
        // The screen is started from the application context, which needs NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityController<Huojian> controller = Robolectric.buildActivity(Huojian.class, intent).setup();
        Huojian activity = controller.get();
        // The tweens move in real time: a one-second tween is still under way after 0.6s.
        ImageView probe = new ImageView(activity);
        // A probe tween toward x = 1000 over one second. After 0.6 s of wall time it must still
        // fall short, which shows that tweens follow the real clock and not the looper's.
        Tween.to(probe, 1f).target(1000, 0, 1, 1).start().addTo(activity.tweenManager);
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 600) {
            runFrames(1);
        }
        assertTrue(probe.getX() < 1000);
        // Waits up to 2000 frames, at least 8 s of real time, for the callback.
        for (int i = 0; i < 2000 && calls.isEmpty(); i++) {
            runFrames(1);
        }
        runFrames(70);   // lets the fly-off run out too

        // The listener is called once only, with the screen itself as the argument.
        assertEquals(1, calls.size());
        assertSame(activity, calls.get(0));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The other package, not the app itself, was the one sent to the background kill.
        assertEquals("com.example.other", shadowOf(am).getBackgroundPackage());
        // The percent reads 100 both in the arc view and in the text.
        assertEquals(100, activity.arcView.percent);
        assertEquals("100", ((TextView) activity.findViewById(R.id.tv_baifen)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_all).getVisibility());
        // The fly-off stretched the flame; a last shake tween may still move the rocket itself.
        assertEquals(10f, activity.huoImage.getScaleY(), 0f);
        // The particles flew in to the centre and faded out; the loop dropped the finished tweens.
        float centre = activity.allLayout.getWidth() / 2 - activity.q1.getWidth() / 2;
        assertEquals(centre, activity.q20.getX(), 0.01f);
        assertEquals(0f, activity.q20.getAlpha(), 0f);
        assertTrue(activity.tweenManager.tweens.isEmpty());

        // Back finishes the screen; the controller then runs the rest of the lifecycle.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingMidwayStartsNoNextStageAndEndsTheShake() throws Exception {
        // Leaving while the ring scales in leaves the rocket hidden.
        ActivityController<Huojian> early = open();
        // Stops right after resume, before any frame has run.
        early.pause().stop();
        assertEquals(View.INVISIBLE, early.get().huojianLayout.getVisibility());

        // Leaving while the rocket shakes ends the shake.
        ActivityController<Huojian> controller = Robolectric.buildActivity(Huojian.class).setup();
        Huojian activity = controller.get();
        // Waits up to 500 frames for the arc view to show; leaving at that point falls within the
        // shake.
        for (int i = 0; i < 500 && activity.arcView.getVisibility() != View.VISIBLE; i++) {
            runFrames(1);
        }
        controller.pause().stop();
        Thread.sleep(2200);   // the particles' thread hands over its last tweens
        shadowOf(Looper.getMainLooper()).idle();
        // Two counts 300 ms apart must match: no tween is added after leaving, so no shake keeps
        // going.
        int tweens = activity.tweenManager.tweens.size();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tweens, activity.tweenManager.tweens.size());
    }

    /** The steps' own move: count one step done, then ask whether to call back. */
    private static void stepDone(Huojian activity) {
        Huojian.stepCount++;
        activity.notifyCallbackListener();
    }

    private ActivityController<Huojian> open() {
        // The listener is static and outlives each screen, so it is set again for every one.
        Huojian.setCallbackListener(calls::add);
        // Without visible() nothing idles the looper, so the kill step's post waits until we do.
        return Robolectric.buildActivity(Huojian.class).create().start().postCreate(null).resume();
    }

    @Test
    public void callbackNeedsBothStepsInEitherOrder() throws Exception {
        // Animation first, then the kill; the saved time is over a minute old, so it is renewed.
        ActivityController<Huojian> firstScreen = open();
        Huojian first = firstScreen.get();
        // Prefs are initialised with this screen before a time is saved and read.
        Pre.initPrefs(first);
        Pre.saveTime(1);
        // The animation's step counts first; one step alone calls nothing back.
        stepDone(first);
        assertTrue(calls.isEmpty());
        // Idling lets the kill step's post run, which brings the count to two and calls back.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(1, calls.size());
        assertSame(first, calls.get(0));
        // Saved time 1 was replaced by a later one.
        assertTrue(Pre.getTime() > 1);

        // Kill first, then the animation; a time saved just now is kept.
        calls.clear();
        ActivityController<Huojian> secondScreen = open();
        Huojian second = secondScreen.get();
        long now = System.currentTimeMillis();
        Pre.saveTime(now);
        // Waits for the kill step to count before the animation step. This relies on the count
        // having started over after the first callback.
        for (int i = 0; i < 500 && Huojian.stepCount == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(calls.isEmpty());
        // A pause and resume keeps the counted step.
        secondScreen.pause().resume();
        stepDone(second);
        assertEquals(1, calls.size());
        assertSame(second, calls.get(0));
        // A time saved less than a minute ago is left as it was.
        assertEquals(now, Pre.getTime());
        // The count starts over, so one more step alone does not call back again.
        stepDone(second);
        assertEquals(1, calls.size());

        // Leaving the screen closes it.
        firstScreen.pause().stop();
        secondScreen.pause().stop();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
