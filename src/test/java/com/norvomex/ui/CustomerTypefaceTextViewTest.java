/*
 * Checks that CustomerTypefaceTextView keeps its construction-time typeface when it gets no font
 * path. It must switch to an asset font when a path comes either through the typeface attribute or
 * through setTypeface(String).
 */
package com.norvomex.ui;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Typeface;

import com.norvomex.ui.textview.CustomerTypefaceTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerTypefaceTextViewTest {
    private static final String FONT = "fonts/DejaVuSansMono.ttf";

    @Test
    public void loadsTheNamedAssetFontAndKeepsTheDefaultWithoutOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomerTypefaceTextView plain = new CustomerTypefaceTextView(activity, Robolectric.buildAttributeSet().build());
        Typeface standard = plain.getTypeface();
        // The cast picks the String overload; passing null must leave the very same Typeface
        // object in place.
        plain.setTypeface((String) null);
        assertSame(standard, plain.getTypeface());

        CustomerTypefaceTextView fromAttribute = new CustomerTypefaceTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.typeface, FONT).build());
        // assertNotEquals only shows the typeface changed, not which font was loaded.
        assertNotEquals(standard, fromAttribute.getTypeface());

        plain.setTypeface(FONT);
        assertNotEquals(standard, plain.getTypeface());
    }
}
