/*
 * Tests RAMActivity's boost animation on paused frames: the cloud animation is running after about
 * a second, and the rocket then fades and rises. The result panel's guide comes last, and its
 * first entry opens the cooler and closes this screen.
 */
package com.security.manager.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.widget.TextView;

import com.ivymobi.applock.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class RAMActivityTest {

    @Test
    public void launchesTheRocketThenTheGuideOpensTheCooler() {
        Frames.pause();
        RAMActivity activity = Robolectric.buildActivity(RAMActivity.class).setup().get();
        Frames.run(1100);
        // The cloud's drawable must be an AnimationDrawable already running after 1.1 s.
        assertTrue(((AnimationDrawable) activity.cloudView.getDrawable()).isRunning());

        Frames.run(2000);
        // By about 3.1 s the rocket is fully transparent and has moved 1920 px up.
        assertEquals(0f, activity.rocketView.getAlpha(), 0f);
        assertEquals(-1920f, activity.rocketView.getTranslationY(), 0f);
        assertEquals("Memory boosted", ((TextView) activity.guideResult.findViewById(R.id.title)).getText().toString());
        LockGuideContainer guide = activity.guideResult.findViewById(R.id.guideContainer);
        // Two guide entries; the first one's action starts CoolingActivity.
        assertEquals(2, guide.getChildCount());

        guide.getChildAt(0).findViewById(R.id.action).performClick();
        assertEquals(CoolingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
