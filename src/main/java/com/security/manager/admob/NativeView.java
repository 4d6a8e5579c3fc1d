/*
 * Container view that, while attached to a window, listens for loaded ads and fills itself with
 * one medium native template taken from AdmobUtil's cache.
 */
package com.security.manager.admob;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.ivymobi.applock.free.R;

public class NativeView extends FrameLayout {

    public NativeView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and removing on detach ties the listener to the time the view is on
        // screen.
        AdmobUtil.getInstance().addLoadObserver(adObserver);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdmobUtil.getInstance().removeLoadObserver(adObserver);
    }

    /**
     * Acts only on true. If inflateLoadedAd returns null, the observer stays registered and tries
     * again on the next successful load. Once a view is added it unregisters, so the container
     * holds a single ad.
     */
    public Observer<Boolean> adObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean loaded) {
            if(loaded) {
                synchronized (NativeView.this) {
                    if(getChildCount() > 0) {
                        //已有广告时只保留一个
                        return;
                    }
                    View view = AdmobUtil.getInstance().inflateLoadedAd(R.layout.template_medium);
                    if (view != null) {
                        addView(view);
                        AdmobUtil.getInstance().removeLoadObserver(adObserver);
                    }
                }
            }
        }
    };

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
}
