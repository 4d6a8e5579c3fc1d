/*
 * Checks that PermissionSwitchActivity shows the text passed in its "des" extra, with a title and
 * label built from the app's name, and that it finishes when OK is tapped.
 */
package com.norvomex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.norvomex.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionSwitchActivityTest {

    @Test
    public void showsTheHintAndClosesOnOk() {
        // Uses the same extra key that PermissionCenterActivity fills when it starts this hint.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionSwitchActivity.class)
                .putExtra("des", "Turn on usage access");
        PermissionSwitchActivity activity =
                Robolectric.buildActivity(PermissionSwitchActivity.class, intent).setup().get();

        String label = activity.getString(R.string.app_name);
        assertEquals("Turn on usage access",
                ((TextView) activity.findViewById(R.id.permission_des)).getText().toString());
        // The title wraps the app's display name, read from resources, so the test holds whatever
        // that name is.
        assertEquals("Allow " + label + " this permission",
                ((TextView) activity.findViewById(R.id.permission_title)).getText().toString());
        assertEquals(label, ((TextView) activity.findViewById(R.id.permission_app_name)).getText().toString());

        activity.findViewById(R.id.permission_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
