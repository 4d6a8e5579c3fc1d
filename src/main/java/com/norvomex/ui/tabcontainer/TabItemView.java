/*
 * One tab view whose image and text children are looked up by ID once inflation finishes.
 * TabContainer then restyles them through the chainable setters.
 */
package com.norvomex.ui.tabcontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.ui.R;

public class TabItemView extends FrameLayout {

    private ImageView imageView;
    private TextView textView;

    public TabItemView(Context context) {
        super(context);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The lookups run here so that the inflated children already exist. The setters below depend
     * on these fields, so they need this step to have run first.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.ivy_module_ivyui_tab_image);
        textView = (TextView) findViewById(R.id.ivy_module_ivyui_tab_text);


    }

    /**
     * Returns this so that calls can be chained, as in setImageRes(r).setTextColor(c).
     */
    public final TabItemView setImageRes(int imageRes) {
        imageView.setImageResource(imageRes);
        return this;
    }

    /**
     * color goes straight to the text's setTextColor, so it must be a resolved color value.
     */
    public final TabItemView setTextColor(int color) {
        textView.setTextColor(color);
        return this;
    }

}
