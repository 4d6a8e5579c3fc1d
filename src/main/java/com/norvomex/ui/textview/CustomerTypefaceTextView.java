/*
 * A TextView that loads a font file by its asset path and applies it. The path comes either from
 * the typeface XML attribute at construction or later through setTypeface(String).
 */
package com.norvomex.ui.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvomex.ui.R;

public class CustomerTypefaceTextView extends TextView {

    /**
     * The context is kept so that setTypeface(String) can reach the assets after construction.
     */
    Context context;
    String typeface = null;

    public CustomerTypefaceTextView(Context context) {
        super(context, null);
        this.context = context;
    }

    public CustomerTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.CustomerTypefaceTextView);
        typeface = typedArray.getString(R.styleable.CustomerTypefaceTextView_typeface);
        typedArray.recycle();
        // A missing or empty attribute leaves the default font in place.
        if (!TextUtils.isEmpty(typeface)) {
            Typeface font = Typeface.createFromAsset(this.context.getAssets(), typeface);
            setTypeface(font);
        }
    }

    public void setTypeface(String typeface) {
        // A null or empty name is ignored and keeps both the current font and the stored name;
        // otherwise the name is stored and then loaded.
        if (!TextUtils.isEmpty(typeface)) {
            this.typeface = typeface;
            Typeface font = Typeface.createFromAsset(context.getAssets(), this.typeface);
            // This resolves to TextView's setTypeface(Typeface) overload, not a recursive call.
            setTypeface(font);
        }


    }
}
