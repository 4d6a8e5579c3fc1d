/*
 * Binds a SecuritySetPattern's cancel button and tip text to the views R.id.number_cancel and
 * R.id.tip found in the given source, and nulls both references again in reset.
 */
package com.security.manager;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ivymobi.applock.free.R;

public class SecuritySetPattern$$ViewInjector<T extends SecuritySetPattern> implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails when an id is absent, so inject must run only after a layout that
        // holds both views has been set.
        target.cancel = (Button) finder.castView((View) finder.findRequiredView(source, R.id.number_cancel, "field 'cancel'"), R.id.number_cancel, "field 'cancel'");
        target.tip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tip, "field 'tip'"), R.id.tip, "field 'tip'");
    }

    public void reset(T target) {
        target.cancel = null;
        target.tip = null;
    }
}
