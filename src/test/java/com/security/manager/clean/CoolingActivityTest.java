package com.security.manager.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ivymobi.applock.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class CoolingActivityTest {

    @Test
    public void spinsTheDialThenShowsTheResultWhileSnowFallsOnlyWhenResumed() {
        Frames.pause();
        ActivityController<CoolingActivity> controller = Robolectric.buildActivity(CoolingActivity.class).setup();
        CoolingActivity activity = controller.get();
        Frames.run(500);
        assertTrue(activity.coolingView.animator.isRunning());
        controller.pause();
        Frames.run(50);
        assertFalse(activity.coolingView.animator.isRunning());
        controller.resume();
        Frames.run(50);
        assertTrue(activity.coolingView.animator.isRunning());
        LockGuideContainer guide = activity.guideResult.findViewById(R.id.guideContainer);
        assertEquals(0, guide.getChildCount());

        Frames.run(3000);
        assertTrue(activity.findViewById(R.id.tempture).getRotation() >= 720f);
        assertEquals("CPU cooled down", ((TextView) activity.guideResult.findViewById(R.id.title)).getText().toString());
        // the guide leaves out the cooler itself: boost, then clean
        assertEquals(2, guide.getChildCount());
        assertEquals("CLEAN", ((TextView) guide.getChildAt(1).findViewById(R.id.action)).getText().toString());

        activity.guideResult.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
