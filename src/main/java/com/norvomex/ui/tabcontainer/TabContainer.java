/*
 * A horizontal bar of tabs that tracks which child tab is selected. The constructor reads the
 * default index and the text colors from XML attributes. Each child registered with this view as
 * its click listener must be a TabItemView tagged with its Integer position. On a click, onClick
 * restores the previous tab's normal image and color, then highlights the tapped one using the
 * matching entry in items. Entries in items must line up index by index with the child views.
 */
package com.norvomex.ui.tabcontainer;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.norvomex.ui.R;

import java.util.ArrayList;

/**
 *Tab 容器
 */

public class TabContainer extends LinearLayout implements View.OnClickListener {
    /**
     * items.get(i) supplies the image resources for the child at position i, and onClick casts
     * getChildAt(i) to TabItemView, so the list and the children must stay aligned.
     */
    public ArrayList<TabItemEntity> items = new ArrayList<>();
    /**
     * Starts from the default_index attribute, or 0 if it is absent; onClick only ever sets it to
     * an index within the range of items.
     */
    public int selectedIndex = 0;
    public int normalTextColor;
    public int selectedTextColor;
    private PageSwitchListener pageSwitchListener;

    public TabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ivy_module_ivyui_tab_bg));

        // Each read below falls back to the given default when the attribute is missing from the
        // layout.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabContainer);
        selectedIndex = typedArray.getInt(R.styleable.TabContainer_default_index, 0);
        normalTextColor = typedArray.getColor(R.styleable.TabContainer_text_color, ContextCompat.getColor(context, R.color.ivy_module_ivyui_tab_item_color));
        selectedTextColor = typedArray.getColor(R.styleable.TabContainer_selected_text_color, ContextCompat.getColor(context, R.color.ivy_module_ivyui_tab_item_selected_color));


        // Called after the last read, because the TypedArray must not be used once it is recycled.
        typedArray.recycle();
    }

    public void setPageSwitchListener(PageSwitchListener listener) {
        this.pageSwitchListener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onClick(View tabItemView) {
        Object tag = tabItemView.getTag();
        int index;
        // Any tag other than an Integer, including no tag, throws, so every child wired to this
        // listener needs setTag(position).
        if (tag != null && tag instanceof Integer) {
            index = (Integer) tag;
        } else {
            throw new RuntimeException("tabItemView tag not correct");
        }

        Log.d("TabContainer", "mCurIndex=" + selectedIndex + "--index=" + index);
        if (null == items) {
            throw new RuntimeException("tabItemData can not be null");
        }

        int itemCount = items.size();
        // Three cases: the same index changes nothing; an index out of range, such as 3 when there
        // are 3 items, is only logged; anything else switches tabs.
        if (selectedIndex == index) {
            Log.d("TabContainer", "page index is not changed, do nothing");
        } else if (index < 0 || index >= itemCount) {
            Log.d("TabContainer", "page index does not exists");
        } else {

            // The old tab is reset only when its index is in range, so a default_index of 5 with 3
            // items skips this step and only highlights the new tab.
            if (selectedIndex >= 0 & selectedIndex < itemCount) {
                TabItemView curTabItemView = (TabItemView) getChildAt(selectedIndex);
                curTabItemView.setImageRes(items.get(selectedIndex).normalImageRes);
                curTabItemView.setTextColor(ContextCompat.getColor(getContext(), R.color.ivy_module_ivyui_tab_item_color));
            }


            TabItemEntity tabItemData = items.get(index);
            TabItemView selectedTabItemView = (TabItemView) getChildAt(index);
            selectedTabItemView.setImageRes(tabItemData.selectedImageRes);
            selectedTabItemView.setTextColor(ContextCompat.getColor(getContext(), R.color.ivy_module_ivyui_tab_item_selected_color));
            // Stored after both views are restyled, so the next click resets this tab.
            selectedIndex = index;
        }
    }

    public interface PageSwitchListener {

    }
}
