/*
 * Builds a result panel whose title, subtitle and excluded guide type come from XML attributes,
 * with fallback resources when those attributes are absent. Its content is inflated into itself on
 * attach. bind then wires the back button, sets both texts and posts the filling of the embedded
 * LockGuideContainer. bind looks up children that only exist after attachment, so callers must
 * call it after attachment, either by posting it or by calling it once an animation ends.
 */
package com.security.manager.clean;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ivymobi.applock.free.R;

public class LockGuideResult extends ConstraintLayout {

    public int titleResId;
    public int subtitleResId;
    public int mode;

    public LockGuideResult(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LockGuideResult(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mode defaults to 0, which
        // excludes no guide item.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockGuideResult);
        titleResId = a.getResourceId(R.styleable.LockGuideResult_guideTitle, com.adsfall.R.string.app_name);
        subtitleResId = a.getResourceId(R.styleable.LockGuideResult_guideSubtitle, R.string.security_applock_permission);
        // The container excludes the item whose type equals mode.
        mode = a.getInt(R.styleable.LockGuideResult_guideMode, 0);
        a.recycle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The layout is inflated on every attach, and each inflation is appended to the existing
        // children.
        inflate(getContext(), R.layout.view_lock_guide_result, this);
    }

    public void bind(final LockGuideContainer.IGuideItemCallback callback) {
        findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The back button reports type 0.
                    callback.onGuideItemSelected(0);
                }
            }
        });
        ((TextView) findViewById(net.aihelp.R.id.title)).setText(titleResId);
        ((TextView) findViewById(R.id.subtitle)).setText(subtitleResId);
        final LockGuideContainer container = (LockGuideContainer) findViewById(R.id.guideContainer);
        container.post(new Runnable() {
            @Override
            public void run() {
                // mode is passed as the excluded type, and the same callback receives both row
                // taps and the back button's type 0.
                container.addGuideItems(mode, callback);
            }
        });
    }

}
