/*
 * Tests CoolingActivity's dial, result guide and snow view with frames advanced by hand. The first
 * test ties the snow animator to resume and pause, waits for the dial to turn at least twice and
 * show the result, and checks the guide that comes up after it. The second test replaces the
 * view's Random to reach extreme flake placements, then draws once to see whether a flake on the
 * bottom edge is kept.
 */
package com.security.manager.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.ivymobi.applock.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Random;


@RunWith(RobolectricTestRunner.class)
public class CoolingActivityTest {

    @Test
    public void spinsTheDialThenShowsTheResultWhileSnowFallsOnlyWhenResumed() {
        // Paused frames let the animations advance only through Frames.run, so their timing is
        // deterministic.
        Frames.pause();
        ActivityController<CoolingActivity> controller = Robolectric.buildActivity(CoolingActivity.class).setup();
        CoolingActivity activity = controller.get();
        Frames.run(500);
        // The snow animator runs while resumed, stops within a frame or two of pause, and starts
        // again on resume.
        assertTrue(activity.coolingView.animator.isRunning());
        controller.pause();
        Frames.run(50);
        assertFalse(activity.coolingView.animator.isRunning());
        controller.resume();
        Frames.run(50);
        assertTrue(activity.coolingView.animator.isRunning());
        LockGuideContainer guide = activity.guideResult.findViewById(R.id.guideContainer);
        // The guide stays empty until the dial finishes.
        assertEquals(0, guide.getChildCount());

        Frames.run(3000);
        // At least 720 degrees, that is two full turns, before the result shows.
        assertTrue(activity.findViewById(R.id.tempture).getRotation() >= 720f);
        assertEquals("CPU cooled down", ((TextView) activity.guideResult.findViewById(R.id.title)).getText().toString());
        // the guide leaves out the cooler itself: boost, then clean
        assertEquals(2, guide.getChildCount());
        // The second entry's action button reads CLEAN.
        assertEquals("CLEAN", ((TextView) guide.getChildAt(1).findViewById(R.id.action)).getText().toString());

        activity.guideResult.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flakesSpreadOverTheWidthAndLeaveAtTheBottomAsDrawn() {
        CoolingView view = Robolectric.buildActivity(CoolingActivity.class).setup().get().coolingView;
        // the largest start offset and the smallest scale that these draws give
        view.random = new Random() {
            @Override
            public int nextInt(int bound) {
                // bound − 1 is the largest value nextInt(bound) can return.
                return bound - 1;
            }

            @Override
            public float nextFloat() {
                return 0.4f;
            }
        };
        CoolingView.Snow snow = view.createSnow();
        // Even at the smallest scale, a flake can start beyond half the width, so the flakes cover
        // the right side too.
        assertTrue(snow.x * snow.scale > view.viewWidth / 2);

        // drawn at 0.4, a flake at y = height is still on the screen
        snow.x = 0;
        snow.y = view.viewHeight;
        view.snows.clear();
        view.snows.add(snow);
        // A 1×1 bitmap is enough as a target; onDraw itself decides whether the flake is removed.
        view.onDraw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertTrue(view.snows.contains(snow));
    }
}
