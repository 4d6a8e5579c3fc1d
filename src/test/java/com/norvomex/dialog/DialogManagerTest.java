/*
 * Robolectric tests for DialogManager.showCrossPromotion, which parses a JSON promotion list and
 * shows the first promoted app that is not installed as a dialog fragment. The order comes from
 * the position's sequence, or else from the list itself. The listener records each onResult flag
 * and each onClose in told, so one string comparison checks the whole order of events. Installs
 * through the package manager shadow change the pick, and the default locale picks the texts.
 */
package com.norvomex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {
    /**
     * Three promotions, only the first with its own link. The exit position orders them 3, 1, 2,
     * while other positions fall back to list order.
     */
    private static final String PROMOTIONS = "{\"crossPromotion\":["
            + promotion(1, "com.example.one", "https://example.com/one")
            + "," + promotion(2, "com.example.two", "")
            + "," + promotion(3, "com.example.three", "") + "],"
            + "\"promotionSequence\":[{\"adPosition\":\"exit\",\"sequence\":[3,1,2]}]}";

    private FragmentActivity activity;
    private final List<Object> told = new ArrayList<Object>();
    /**
     * Saved so tearDown can restore the JVM-wide default locale that the tests change.
     */
    private final Locale locale = Locale.getDefault();

    /**
     * App names exist only in English, banner text in English and German, so the locale chooses
     * the banner lines. The banner path points at no file, so the dialog keeps its built-in image.
     */
    private static String promotion(int index, String pkg, String url) {
        return "{\"index\":" + index + ",\"pkg\":\"" + pkg + "\",\"url\":\"" + url + "\",\"appIconUrl\":\"\","
                + "\"bannerUrl\":\"/no/such/banner.png\",\"appName\":[{\"lag\":\"en\",\"content\":\"App " + index + "\"}],"
                + "\"bannerContent\":[{\"lag\":\"en\",\"content\":[\"Hello\"]},{\"lag\":\"de\",\"content\":[\"Hallo\",\"Welt\"]}]}";
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Idling the main looper runs whatever the call posted, so the dialog exists and the listener
     * has been told before the caller asserts.
     */
    private void show(String json, String position) {
        DialogManager.showCrossPromotion(activity, json, position, new CrossPromotionDialog.OnClickListener() {
            @Override
            public void onResult(boolean show) {
                told.add(show);
            }

            @Override
            public void onClose() {
                told.add("close");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the promotion's dialog fragment is the activity's only fragment.
     */
    private Dialog dialog() {
        return ((DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)).getDialog();
    }

    private String shownName() {
        return ((TextView) dialog().findViewById(R.id.promotion_app_name)).getText().toString();
    }

    @Test
    public void showsThePromotionAndItsButtonsOpenTheLinkOrClose() {
        // German locale: the name falls back to English, while the banner joins the two German
        // lines with a newline.
        Locale.setDefault(Locale.GERMANY);
        show(PROMOTIONS, "home");
        assertEquals("[true]", told.toString());
        assertEquals("App 1", shownName());
        assertEquals("Hallo\nWelt", ((TextView) dialog().findViewById(R.id.promotion_app_content)).getText().toString());
        assertEquals(R.mipmap.promotion_img, shadowOf(((ImageView) dialog().findViewById(R.id.promotion_bg))
                .getDrawable()).getCreatedFromResId());

        // Install opens the promotion's own URL and closes the dialog.
        dialog().findViewById(R.id.promotion_app_install).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/one", link.getDataString());
        assertEquals("[true, close]", told.toString());

        install("com.example.one");
        show(PROMOTIONS, "home");
        // With the first app installed, the second is shown. Its URL is empty, so tapping the foot
        // opens the store details page built from its package name.
        dialog().findViewById(R.id.layout_foot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.two",
                shadowOf(activity).getNextStartedActivity().getDataString());

        show(PROMOTIONS, "home");
        // Cancel closes without starting anything. Each of the three shows reported true and then
        // close, and no fragment is left.
        dialog().findViewById(R.id.promotion_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("[true, close, true, close, true, close]", told.toString());
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void thePositionsSequenceGivesTheOrderAndInstalledAppsAreSkipped() {
        show(PROMOTIONS, "exit");
        assertEquals("App 3", shownName());
        dialog().dismiss();

        // Installing the sequence's first choice moves the pick to the next entry in it.
        install("com.example.three");
        show(PROMOTIONS, "exit");
        assertEquals("App 1", shownName());
        dialog().dismiss();

        install("com.example.one");
        show(PROMOTIONS, "home");
        assertEquals("App 2", shownName());
        dialog().dismiss();

        // A name list with neither the device's language nor English leaves the name empty.
        Locale.setDefault(Locale.FRANCE);
        show(PROMOTIONS.replace("{\"lag\":\"en\",\"content\":\"App", "{\"lag\":\"de\",\"content\":\"App"), "home");
        assertEquals("", shownName());
    }

    @Test
    public void reportsFalseWhenThereIsNothingToShow() {
        install("com.example.three");
        // Covers, in order: a sequence naming 3, which is installed, and 4, which does not exist;
        // empty text; text that is not JSON; an empty list; and a list whose every app is
        // installed. Each reports false once and adds no fragment.
        show(PROMOTIONS.replace("[3,1,2]", "[3,4]"), "exit");
        show("", "exit");
        show("not json", "exit");
        show("{\"crossPromotion\":[]}", "exit");
        install("com.example.one");
        install("com.example.two");
        show(PROMOTIONS, "home");
        assertEquals("[false, false, false, false, false]", told.toString());
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
    }
}
