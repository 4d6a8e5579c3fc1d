/*
 * Drives SecuritySetPattern and SecurityTogglePatternActivity through Robolectric. The byte extra
 * "set" picks the mode: 2 draws a pattern, 1 types a number, 3 closes at once, and no extra shows
 * no tip. Helpers draw on the lock view, press keypad buttons found by their label, and read the
 * "security" shared preferences. The tests check that a secret is stored only after it is entered
 * twice the same way. Short or mismatched entries must be rejected with a red tip or a toast.
 * Cancel, reset and backspace must step back through the stages.
 */
package com.security.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ivymobi.applock.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SecuritySetPatternTest {

    /**
     * Adds the extra only when set is non-null, so null tests the case where the extra is missing.
     * setup() carries the activity through create, start and resume.
     */
    static <T extends Activity> T start(Class<T> type, Byte set) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (set != null) {
            intent.putExtra("set", set.byteValue());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws through the given cells (0..8, row by row) on the pattern view and lifts the finger. */
    static void draw(Activity activity, int... cells) {
        View view = activity.findViewById(R.id.lpv_lock);
        // Each cell is a third of the view's width and height.
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        // Runs cells.length + 1 times: DOWN on the first cell, MOVE through the rest, then UP
        // repeated on the last cell via Math.min. For {0, 1, 2, 5} this gives DOWN@0, MOVE@1,
        // MOVE@2, MOVE@5, UP@5.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Touches the centre of each cell: column cell % 3, row cell / 3. Cell 5 is at (2.5w,
            // 1.5h). The event time i keeps the events in order.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, (cell % 3 + .5f) * w, (cell / 3 + .5f) * h, 0));
        }
    }

    /**
     * Each character must match a button label exactly. If no button matches, key returns null and
     * performClick throws, failing the test.
     */
    static void type(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            key((ViewGroup) activity.getWindow().getDecorView(), String.valueOf(c)).performClick();
        }
    }

    /**
     * Searches the tree depth-first and returns the first Button, in child order, whose text
     * equals the label.
     */
    static Button key(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && label.equals(((Button) child).getText().toString())) {
                return (Button) child;
            }
            Button found = child instanceof ViewGroup ? key((ViewGroup) child, label) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static SharedPreferences prefs() {
        // Mode 0 is private mode; this is the file the activity is expected to write to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("security", 0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void patternDrawnTwiceIsStored() {
        SecuritySetPattern activity = start(SecuritySetPattern.class, (byte) 2);
        assertEquals(activity.getString(R.string.security_draw_pattern), text(activity, R.id.tip));
        draw(activity, 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.security_draw_pattern_next), text(activity, R.id.tip));
        assertFalse(activity.isFinishing());
        draw(activity, 0, 1, 2, 5);
        // Each cell is stored as its index plus one: 0, 1, 2, 5 becomes "1236".
        assertEquals("1236", prefs().getString("pattern_password", null));
        // The default of true makes this fail unless the activity actually wrote false.
        assertFalse(prefs().getBoolean("use_numeric_password", true));
        assertEquals(activity.getString(R.string.security_password_setsuccessful), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortAndMismatchedPatternsShowRedTips() {
        SecuritySetPattern activity = start(SecuritySetPattern.class, (byte) 2);
        TextView tip = activity.findViewById(R.id.tip);
        // Two cells count as too short.
        draw(activity, 0, 1);
        assertEquals(activity.getString(R.string.security_pattern_short), tip.getText().toString());
        assertEquals(0xffcc0000, tip.getCurrentTextColor());

        // Three cells are accepted as a first pattern. The different second pattern is then a
        // mismatch.
        draw(activity, 0, 1, 2);
        draw(activity, 0, 3, 6);
        assertEquals(activity.getString(R.string.security_password_not_match), tip.getText().toString());
        assertEquals(0xffcc0000, tip.getCurrentTextColor());
        // Letting the main looper run 700 ms lets the delayed reset fire. The tip goes back to the
        // confirm prompt and its normal color, showing the first pattern is kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(activity.getString(R.string.security_draw_pattern_next), tip.getText().toString());
        assertEquals(activity.getColor(R.color.security_body_text_1_inverse), tip.getCurrentTextColor());
        assertFalse(activity.isFinishing());
        assertNull(prefs().getString("pattern_password", null));
        // still confirming the first pattern
        draw(activity, 0, 1, 2);
        // Cells 0, 1, 2 become "123".
        assertEquals("123", prefs().getString("pattern_password", null));
    }

    @Test
    public void cancelResetsTheFirstDrawThenSwitchesToNumeric() {
        SecuritySetPattern activity = start(SecuritySetPattern.class, (byte) 2);
        // Cancel after a first draw throws that draw away. The next pattern then has to be drawn
        // twice before 3, 4, 5 is stored as "456".
        draw(activity, 0, 1, 2);
        activity.findViewById(R.id.number_cancel).performClick();
        assertEquals(activity.getString(R.string.security_draw_pattern), text(activity, R.id.tip));
        draw(activity, 3, 4, 5);
        draw(activity, 3, 4, 5);
        assertEquals("456", prefs().getString("pattern_password", null));

        activity = start(SecuritySetPattern.class, (byte) 2);
        // Cancel with no pattern drawn switches to the numeric layout, which the dot view proves.
        activity.findViewById(R.id.number_cancel).performClick();
        assertNotNull(activity.findViewById(R.id.passwd_dot_id));
    }

    @Test
    public void numberTypedTwiceIsStored() {
        SecuritySetPattern activity = start(SecuritySetPattern.class, (byte) 1);
        type(activity, "135790");
        // With digits entered, the ok button reads Next.
        assertEquals(activity.getString(R.string.security_btn_next), text(activity, R.id.ok));
        activity.findViewById(R.id.ok).performClick();
        assertEquals(activity.getString(R.string.security_set_confirm_password), text(activity, com.privacy.api.R.id.title));
        // The matching confirm entry is stored without another ok tap, and use_numeric_password is
        // set to true.
        type(activity, "135790");
        assertEquals("135790", prefs().getString("numeric_password", null));
        assertTrue(prefs().getBoolean("use_numeric_password", false));
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetAtConfirmTakesANewEntry() {
        SecuritySetPattern activity = start(SecuritySetPattern.class, (byte) 1);
        type(activity, "135790");
        activity.findViewById(R.id.ok).performClick();
        activity.findViewById(R.id.ok).performClick(); // Reset
        // The second ok tap at the confirm stage resets it. The title returns to the first-entry
        // prompt, and the old number no longer has to match.
        assertEquals(activity.getString(R.string.security_set_password), text(activity, com.privacy.api.R.id.title));
        type(activity, "424242");
        activity.findViewById(R.id.ok).performClick();
        type(activity, "424242");
        assertEquals("424242", prefs().getString("numeric_password", null));
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void digitCountFollowsBackspaceAndReset() {
        SecuritySetPattern activity = start(SecuritySetPattern.class, (byte) 1);
        type(activity, "86420864");
        // Eight digits less two backspaces leave "864208". Those six digits are accepted, so ok
        // moves on to confirm.
        activity.findViewById(R.id.backspace).performClick();
        activity.findViewById(R.id.backspace).performClick();
        activity.findViewById(R.id.ok).performClick();
        assertEquals(activity.getString(R.string.security_set_confirm_password), text(activity, com.privacy.api.R.id.title));
        activity.findViewById(R.id.ok).performClick(); // Reset
        // After the reset, two digits are too short. The toast appears, the title stays on
        // set_password and nothing is stored.
        type(activity, "11");
        activity.findViewById(R.id.ok).performClick();
        assertEquals(activity.getString(R.string.security_password_short), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.security_set_password), text(activity, com.privacy.api.R.id.title));
        assertNull(prefs().getString("numeric_password", null));
    }

    @Test
    public void shortOrMismatchedNumbersAreRejected() {
        SecuritySetPattern activity = start(SecuritySetPattern.class, (byte) 1);
        com.security.manager.page.NumberDot dots = activity.findViewById(R.id.passwd_dot_id);
        // Five digits are rejected as short and the dots are cleared; six digits are enough.
        type(activity, "12345");
        activity.findViewById(R.id.ok).performClick();
        assertEquals(activity.getString(R.string.security_password_short), ShadowToast.getTextOfLatestToast());
        assertTrue(dots.isEmpty());

        type(activity, "123456");
        activity.findViewById(R.id.ok).performClick();
        // A mismatched confirm clears the dots and stores nothing, and the activity stays open.
        type(activity, "654321");
        assertTrue(dots.isEmpty());
        assertFalse(activity.isFinishing());
        assertNull(prefs().getString("numeric_password", null));
        // number_cancel goes back a stage, then leaves
        activity.findViewById(R.id.number_cancel).performClick();
        assertEquals(activity.getString(R.string.security_set_password), text(activity, com.privacy.api.R.id.title));
        // A second cancel at the first-entry stage finishes the activity.
        activity.findViewById(R.id.number_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelAtConfirmGoesBackToAFirstEntry() {
        SecuritySetPattern activity = start(SecuritySetPattern.class, (byte) 1);
        type(activity, "135790");
        activity.findViewById(R.id.ok).performClick();
        // Cancel at confirm returns to a first entry with ok visible. The short-entry check
        // applies there again, and then a new six-digit number goes through confirmation.
        activity.findViewById(R.id.number_cancel).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ok).getVisibility());
        type(activity, "11");
        activity.findViewById(R.id.ok).performClick();
        assertEquals(activity.getString(R.string.security_password_short), ShadowToast.getTextOfLatestToast());
        type(activity, "246802");
        activity.findViewById(R.id.ok).performClick();
        assertEquals(activity.getString(R.string.security_set_confirm_password), text(activity, com.privacy.api.R.id.title));
        type(activity, "246802");
        assertEquals("246802", prefs().getString("numeric_password", null));
    }

    @Test
    public void backspaceToEmptyOffersThePatternAgain() {
        SecuritySetPattern activity = start(SecuritySetPattern.class, (byte) 1);
        type(activity, "12");
        // With one digit left, ok still reads Next. Once empty, it offers the pattern instead, and
        // tapping it brings the lock view back.
        activity.findViewById(R.id.backspace).performClick();
        assertEquals(activity.getString(R.string.security_btn_next), text(activity, R.id.ok));
        activity.findViewById(R.id.backspace).performClick();
        assertEquals(activity.getString(R.string.security_use_pattern), text(activity, R.id.ok));
        activity.findViewById(R.id.ok).performClick();
        assertNotNull(activity.findViewById(R.id.lpv_lock));
    }

    @Test
    public void setThreeClosesAndNoExtraShowsNothing() {
        // Mode 3 finishes during setup. With no extra, the activity stays open but has no tip
        // view.
        assertTrue(start(SecuritySetPattern.class, (byte) 3).isFinishing());
        SecuritySetPattern activity = start(SecuritySetPattern.class, null);
        assertFalse(activity.isFinishing());
        assertNull(activity.findViewById(R.id.tip));
    }

    @Test
    public void toggleScreenStaysOpenAfterASet() {
        SecurityTogglePatternActivity activity = start(SecurityTogglePatternActivity.class, (byte) 2);
        // The same pattern flow stores 2, 4, 6 as "357" and sets result code 1. This activity does
        // not finish.
        draw(activity, 2, 4, 6);
        draw(activity, 2, 4, 6);
        assertEquals("357", prefs().getString("pattern_password", null));
        assertEquals(1, shadowOf(activity).getResultCode());
        assertFalse(activity.isFinishing());
    }
}
