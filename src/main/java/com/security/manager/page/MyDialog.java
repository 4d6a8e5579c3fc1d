/*
 * Puts the given view in a dialog window with no title and sets the window's size before it is
 * shown.
 */
package com.security.manager.page;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog without title that shows the given view across the screen's width.
 */
public class MyDialog extends Dialog {
    public MyDialog(Context context, View view) {
        super(context);
        // Must precede setContentView, because the request throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // Set after the content: full width, and height wrapped to the view.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
