/*
 * Checks that PermissionClickActivity shows the click hint string and finishes when its root view
 * is tapped.
 */
package com.norvomex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.norvomex.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionClickActivityTest {

    @Test
    public void showsTheHintAndATapCloses() {
        PermissionClickActivity activity = Robolectric.buildActivity(PermissionClickActivity.class).setup().get();
        assertEquals(activity.getString(R.string.ivy_permission_click_hint),
                ((TextView) activity.findViewById(R.id.permission_click_hint)).getText().toString());
        // Tapping the root view, not a button, is what closes the screen.
        activity.findViewById(R.id.rootview).performClick();
        assertTrue(activity.isFinishing());
    }
}
