/*
 * Tests LockExit, the screen opened with a package name in the "pkg" extra. The screen puts a
 * PreLockAnimation overlay on the window decor, shows the app's icon there, and removes the
 * overlay after the reveal or at once for an unknown package. After that the screen offers three
 * tool entries and can leave to the home screen.
 */
package com.security.manager.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ivymobi.applock.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class LockExitTest {

    static LockExit start(String pkg) {
        // Frames are paused before the build, so the overlay's timing advances only through
        // Frames.run.
        Frames.pause();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockExit.class).putExtra("pkg", pkg);
        return Robolectric.buildActivity(LockExit.class, intent).setup().get();
    }

    /**
     * The overlay is detected as a direct PreLockAnimation child of the decor view.
     */
    static boolean hasOverlay(LockExit activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof PreLockAnimation) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheAppRevealsItAndGuidesToTheTools() {
        // The app's own package is installed, so an icon can be loaded for it.
        LockExit activity = start(RuntimeEnvironment.getApplication().getPackageName());
        Frames.run(100);
        assertEquals("App Lock", ((TextView) activity.findViewById(R.id.pageTitle)).getText().toString());
        assertTrue(hasOverlay(activity));
        assertTrue(activity.preLockAnimation.iconView.getDrawable() != null);

        // After 3 s more the reveal is over and the overlay is gone.
        Frames.run(3000);
        assertFalse(hasOverlay(activity));

        // boost, cool and clean; clean opens the junk cleaner
        LockGuideContainer guide = activity.guideContainer;
        assertEquals(3, guide.getChildCount());
        assertEquals("RAM Boost", ((TextView) guide.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The third entry, clean, must open CleanActivity.
        guide.getChildAt(2).findViewById(R.id.action).performClick();
        assertEquals(CleanActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
        // Cancel finishes the screen and starts a HOME-category intent.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void removesTheOverlayAtOnceForAnUnknownApp() {
        // A package that is not installed has no icon to reveal, so the overlay is gone within 100
        // ms.
        LockExit activity = start("com.not.installed");
        Frames.run(100);
        assertFalse(hasOverlay(activity));
    }
}
