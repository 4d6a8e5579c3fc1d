/*
 * Lays out guide rows vertically from a fixed list of three items with types 1, 2 and 3.
 * addGuideItems inflates one LockGuideItem for each item except the excluded type, attaches it,
 * then binds it to its item and callback. Each call appends rows without clearing earlier ones.
 */
package com.security.manager.clean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ivymobi.applock.free.R;

import java.util.Arrays;
import java.util.List;

public class LockGuideContainer extends LinearLayout {

    public LockGuideContainer(Context context, AttributeSet attrs) {
        // -1 is passed on as defStyleAttr.
        this(context, attrs, -1);
    }

    public LockGuideContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
    }

    private List<GuideItem> getGuideItems() {
        // A new fixed-size list is built on each call, one item per row type.
        return Arrays.asList(
                new GuideItem(1, R.drawable.ic_4, R.string.ram, R.string.actionBoost),
                new GuideItem(2, R.drawable.ic_6, R.string.cpuCool, R.string.actionCool),
                new GuideItem(3, R.drawable.ic_5, R.string.cleanTitle, R.string.actionClean)
        );
    }

    // Adds a view for every guide item except the one of the given type
    public void addGuideItems(int type, LockGuideContainer.IGuideItemCallback callback) {
        for (GuideItem item : getGuideItems()) {
            if (item.type == type) {
                continue;
            }
            // With attachToRoot false, inflate returns the item view itself, so the cast applies
            // to the row and addView attaches it explicitly.
            LockGuideItem guideView = (LockGuideItem) LayoutInflater.from(getContext()).inflate(R.layout.view_lock_guide_item, LockGuideContainer.this, false);
            addView(guideView);
            // bind posts its work, so the row's texts and click handler are filled in on a later
            // pass.
            guideView.bind(item, callback);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public interface IGuideItemCallback {
        void onGuideItemSelected(int type);
    }

}
