/*
 * Shows the launcher themes stored on the device as a single-choice grid built on
 * BaseLocalRecycleAdapter. Tapping a row saves its package under the host package's theme key,
 * moves the select mark by updating selectedPosition and redrawing, then applies the theme through
 * ThemeManager and shows a toast. Every tap applies by package name; there is no file-based
 * branch. Previews are read from cacheDir files named "launch_theme_preview" followed by the
 * package name.
 */
package com.norvomex.module.themestore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.launcher3.theme.ThemeManager;
import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.base.BaseLocalRecycleAdapter;
import com.norvomex.module.themestore.util.GetData;
import com.norvomex.module.themestore.util.StorageUtil;
import com.norvomex.module.themestore.view.MyImageView;

import java.io.File;
import java.util.List;

public class LaunchLocalRecycleAdapter extends BaseLocalRecycleAdapter {

	public LaunchLocalRecycleAdapter(Context context, List<String> items, String hostPackageName) {
		super(context, items, hostPackageName);
	}

	class LaunchLocalViewHolder extends RecyclerView.ViewHolder {
		public MyImageView thumb;
		public ImageView selectMark;

		public LaunchLocalViewHolder(View view) {
			super(view);
			thumb = (MyImageView) view.findViewById(R.id.com_norvomex_module_themestore_id_local_img_thumb);
			selectMark = (ImageView) view.findViewById(R.id.com_norvomex_module_themestore_id_local_select_item);
		}
	}

	@Override
	public final RecyclerView.ViewHolder getViewHolder(View view) {
		return new LaunchLocalViewHolder(view);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.com_norvomex_module_themestore_layout_local_viewitem, parent, false);
		return new LaunchLocalViewHolder(view);
	}

	@Override
	public final void bindItemView(RecyclerView.ViewHolder viewHolder, final int position) {
		LaunchLocalViewHolder launchLocalHolder = (LaunchLocalViewHolder) viewHolder;
		launchLocalHolder.thumb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is captured when the row is bound, so the click reads whichever
				// item sat there at that time.
				String packageName = items.get(position);
				selectedPosition = position;
				// Rebinding every row is what hides the mark on the previously selected row and
				// shows it on this one.
				notifyDataSetChanged();
				// save selected theme , and notify launcher to change skins
				StorageUtil.putValue(GetData.getThemeKeyForPackage(hostPackageName), packageName);
				// The choice is stored before the theme is applied, so the saved key already names
				// the new package.
				ThemeManager.applyTheme(context, packageName);
				Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_local_apply_success, Toast.LENGTH_SHORT).show();
			}
		});
		// show the select mark only on the selected item
		if (selectedPosition == position) {
			launchLocalHolder.selectMark.setVisibility(View.VISIBLE);
		} else {
			launchLocalHolder.selectMark.setVisibility(View.GONE);
		}
		// show the cached preview only if it exists; else clear what a recycled row still shows
		if (new File(cacheDir + "launch_theme_preview" + items.get(position)).exists())
			launchLocalHolder.thumb.displayImage(cacheDir + "launch_theme_preview" + items.get(position));
		else {
			launchLocalHolder.thumb.setTag(null);
			launchLocalHolder.thumb.setImageDrawable(null);
		}
	}

}
