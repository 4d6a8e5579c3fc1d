/*
 * Checks that SecurityBaseFragment passes a new fragment's arguments to readArguments, and a
 * recreated fragment's saved state to restoreState, calling only one of them each time.
 * CountFragment logs every hook call in read. It saves count + 1, so a restored value can be told
 * apart from the argument value.
 */
package com.security.lib.customview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SecurityBaseFragmentTest {

    public static class CountFragment extends SecurityBaseFragment {
        /**
         * Each hook call appends one word, so a double or mixed call would show in the string.
         */
        String read = "";
        int count;

        @Override
        public void readArguments(Bundle args) {
            read += "arguments ";
            count = args.getInt("count");
        }

        @Override
        public void restoreState(Bundle savedState) {
            read += "state ";
            count = savedState.getInt("count");
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Saving count + 1 means a restore yields 6, while reading the arguments again would
            // give 5.
            outState.putInt("count", count + 1);
        }
    }

    @Test
    public void argumentsGoToReadArgumentsAndSavedStateToRestoreState() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        CountFragment fragment = new CountFragment();
        Bundle args = new Bundle();
        args.putInt("count", 5);
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so the hooks have run before the asserts.
        controller.get().getFragmentManager().beginTransaction().add(fragment, "count").commitNow();
        assertEquals("arguments ", fragment.read);
        assertEquals(5, fragment.count);

        // Recreating saves the fragment's state and rebuilds the activity. The framework
        // re-creates CountFragment through its public no-argument constructor, which is why the
        // class is public and static.
        controller.recreate();
        CountFragment again = (CountFragment) controller.get().getFragmentManager().findFragmentByTag("count");
        // The arguments bundle is still set on the new fragment, yet only restoreState may run.
        assertEquals("state ", again.read);
        assertEquals(6, again.count);
    }
}
