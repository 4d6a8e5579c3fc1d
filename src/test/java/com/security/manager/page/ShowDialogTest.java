/*
 * Checks showDialog.showResetDialog for each choice in its dialog. Every round opens a new dialog
 * on a plain activity, clicks one choice, and expects the dialog closed and SecuritySetPattern
 * started in a new task with a byte "set" extra for that choice.
 */
package com.security.manager.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ivymobi.applock.free.R;
import com.security.manager.SecuritySetPattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowDialogTest {

    @Test
    public void eachChoiceOpensItsSetupAndClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row pairs the clicked view id with the "set" byte it must send: pattern gives 2,
        // digital gives 1.
        int[][] choices = {{R.id.pattern, 2}, {R.id.digital, 1}};
        for (int[] choice : choices) {
            // A dialog is shown anew each round, because the click closes the previous one.
            showDialog.showResetDialog(activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(choice[0]).performClick();
            assertFalse(dialog.isShowing());
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(SecuritySetPattern.class.getName(), started.getComponent().getClassName());
            // The default 0 matches neither expected value, so a missing extra fails the check.
            assertEquals(choice[1], started.getByteExtra("set", (byte) 0));
            // FLAG_ACTIVITY_NEW_TASK must be set on the started intent.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }
}
