/*
 * Represents one guide row. bind stores the item and callback and posts bindRunnable, which sets
 * the icon, the title and the action text and then wires the action's click. A click first reports
 * the item's type to the callback, then starts RAMActivity, CoolingActivity or CleanActivity for
 * types 1, 2 or 3.
 */
package com.security.manager.clean;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.aihelp.R;

public class LockGuideItem extends ConstraintLayout {

    public GuideItem guideItem;
    /**
     * null means a click only starts the matching screen.
     */
    public LockGuideContainer.IGuideItemCallback callback = null;

    /**
     * guideItem is read when the runnable runs, so bind must set it before posting. Any missing
     * view is skipped, and any exception is printed instead of being thrown.
     */
    public Runnable bindRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                ImageView icon = (ImageView) findViewById(R.id.icon);
                TextView title = (TextView) findViewById(R.id.title);
                TextView action = (TextView) findViewById(com.ivymobi.applock.free.R.id.action);
                if (icon != null) {
                    icon.setImageResource(guideItem.iconResId);
                }
                if (title != null) {
                    title.setText(guideItem.titleResId);
                }
                if (action != null) {
                    action.setText(guideItem.actionResId);
                    action.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The callback is called before the screen for the type is started. A
                            // type other than 1, 2 or 3 starts nothing.
                            if (callback != null) {
                                callback.onGuideItemSelected(guideItem.type);
                            }
                            if (guideItem.type == 1) {
                                getContext().startActivity(new Intent(getContext(), RAMActivity.class));
                            }
                            if (guideItem.type == 2) {
                                getContext().startActivity(new Intent(getContext(), CoolingActivity.class));
                            }
                            if (guideItem.type == 3) {
                                getContext().startActivity(new Intent(getContext(), CleanActivity.class));
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public LockGuideItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockGuideItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /**
     * Because the runnable reads the fields when it runs, a second bind made before the first post
     * runs leaves both runs showing the latest item.
     */
    public void bind(GuideItem item, LockGuideContainer.IGuideItemCallback cb) {
        guideItem = item;
        callback = cb;

        post(bindRunnable);
    }
}
