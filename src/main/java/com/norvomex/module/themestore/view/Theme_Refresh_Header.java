/*
 * Builds its row in code: a small progress wheel, then a text view 12dp to its right, centred
 * inside 12dp padding. Subclasses pass their own string through the protected constructor.
 */
package com.norvomex.module.themestore.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.util.DensityUtil;

/**
 * Shown above the theme list while it is pulled down and refreshing.
 */
public class Theme_Refresh_Header extends LinearLayout {

    public Theme_Refresh_Header(Context context) {
        // The refreshing text is the default; Theme_Refresh_Footer passes the loading text
        // instead.
        this(context, R.string.com_norvomex_module_thememstore_string_refreshing);
    }

    /** A progress wheel beside the given text. */
    protected Theme_Refresh_Header(Context context, int textRes) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = DensityUtil.dpToPx(context, 12f);
        setPadding(pad, pad, pad, pad);
        // LinearLayout is horizontal by default, so the wheel and the text sit in one row.
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText(textRes);
        text.setPadding(pad, 0, 0, 0);
        addView(text);
    }
}
