package com.norvomex.module.themestore.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.util.DensityUtil;

/**
 * The theme list's last row, shown while more themes load.
 */
public class Theme_Refresh_Footer extends LinearLayout {

    public Theme_Refresh_Footer(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = DensityUtil.dpToPx(context, 12f);
        setPadding(pad, pad, pad, pad);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText(R.string.com_norvomex_module_thememstore_string_loading);
        text.setPadding(pad, 0, 0, 0);
        addView(text);
    }

    /** In a grid the footer row spans every column. */
    public void setRecyclerView(final RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return recyclerView.getAdapter().getItemViewType(position)
                            == BaseRecyclerAdapter.VIEW_TYPE_FOOTER ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
