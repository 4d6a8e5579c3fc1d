/*
 * Image view that loads its picture through Utility.loadImage with no placeholder.
 */
package com.norvomex.module.themestore.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.norvomex.util.Utility;

/**
 * Theme preview picture, loaded from a URL or a cached file.
 */
public class MyImageView extends AppCompatImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void displayImage(String url) {
        // With placeholder 0 the old picture stays until the new one arrives, and stays for good
        // if loading fails.
        Utility.loadImage(getContext(), url, this, 0);
    }
}
