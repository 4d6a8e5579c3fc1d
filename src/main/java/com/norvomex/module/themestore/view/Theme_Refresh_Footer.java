/*
 * Loading row for the theme list: the header's wheel-and-text layout with a loading string. It
 * also has a hook that makes that row span the full width of a grid.
 */
package com.norvomex.module.themestore.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.norvomex.module.themestore.R;

/**
 * The theme list's last row, shown while more themes load.
 */
public class Theme_Refresh_Footer extends Theme_Refresh_Header {

    public Theme_Refresh_Footer(Context context) {
        super(context, R.string.com_norvomex_module_thememstore_string_loading);
    }

    /** In a grid the footer row spans every column. */
    public void setRecyclerView(final RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 3 columns, the footer row gets span 3 and every theme cell gets span 1.
                    return recyclerView.getAdapter().getItemViewType(position)
                            == BaseRecyclerAdapter.VIEW_TYPE_FOOTER ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
