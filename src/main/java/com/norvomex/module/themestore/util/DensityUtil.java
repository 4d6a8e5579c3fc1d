/*
 * Converts dp to whole pixels by the display density; at density 1.5, 12dp gives 18px.
 */
package com.norvomex.module.themestore.util;

import android.content.Context;

public class DensityUtil {

    /** Pixels for the given dp on this screen, rounded. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
