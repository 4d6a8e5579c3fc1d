/*
 * Abstract BaseAdapter base backed by one list. It supplies count, item and id lookup, and leaves
 * row views to subclasses.
 */
package com.norvomex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class SingleDataSetListAdapter<T> extends BaseAdapter {
	
	public Context context;
	public LayoutInflater inflater;
	protected List<T> items;
	
	public SingleDataSetListAdapter(List<T> items, Context context) {
		this.items = items;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return items == null ? 0 : items.size();
	}
	
	@Override
	public T getItem(int position) {
		// Returns null for a null list; an out-of-range position still throws from the list.
		return items == null ? null : items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when the list is reordered.
		return position;
	}
}
