/*
 * Places the footer at position getAdapterItemCount() with view type -1, builds its holder through
 * getViewHolder and never binds it; every other row has view type 0.
 */
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for the refresh-list library's recycler adapter (not served): a RecyclerView adapter
 * over the subclass's items, with an optional footer row after them.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_FOOTER = -1;
    private View footer;

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    /** The holder for the footer view. */
    public abstract RecyclerView.ViewHolder getViewHolder(View view);

    public abstract void bindItemView(RecyclerView.ViewHolder holder, int position);

    public abstract int getAdapterItemCount();

    public void setFooter(View footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    public View getFooter() {
        return footer;
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return footer != null && position == getAdapterItemCount() ? VIEW_TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == VIEW_TYPE_FOOTER ? getViewHolder(footer) : onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != VIEW_TYPE_FOOTER) {
            bindItemView(holder, position);
        }
    }
}
