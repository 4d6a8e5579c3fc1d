package com.norvomex.module.themestore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

/**
 * Lists installed applock themes by package name; a tap stores the choice under the current
 * theme's key and applies it.
 */
public class ApplockLocalRecycleAdapter extends BaseLocalRecycleAdapter {


	public ApplockLocalRecycleAdapter(Context context, List<String> items, String hostPackageName, int defaultThemeCount) {
		super(context, items, hostPackageName, defaultThemeCount);
	}

	public ApplockLocalRecycleAdapter(Context context, List<String> items, String hostPackageName) {
		super(context, items, hostPackageName);
	}

	public class ApplockLocalViewHolder extends RecyclerView.ViewHolder {
		public MyImageView thumb;
		public ImageView selectMark;

		public ApplockLocalViewHolder(View view) {
			super(view);
			thumb = (MyImageView) view.findViewById(R.id.com_norvomex_module_themestore_id_local_img_thumb);
			selectMark = (ImageView) view.findViewById(R.id.com_norvomex_module_themestore_id_local_select_item);
		}
	}

	@Override
	public final RecyclerView.ViewHolder getViewHolder(View view) {
		return new ApplockLocalViewHolder(view);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.com_norvomex_module_themestore_layout_local_viewitem, parent, false);
		return new ApplockLocalViewHolder(view);
	}

	@Override
	public final void bindItemView(RecyclerView.ViewHolder viewHolder, final int position) {
		ApplockLocalViewHolder applockLocalViewHolder = (ApplockLocalViewHolder) viewHolder;
		applockLocalViewHolder.thumb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is captured when the row is bound, so the tap reads the item at
				// that index.
				String packageName = items.get(position);
				selectedPosition = position;
				// Redraws every row so the select mark leaves the old row and appears on the new
				// one.
				notifyDataSetChanged();
				// save selected theme , and notify launcher to change skins
				StorageUtil.putValue(GetData.getThemeKeyForPackage(hostPackageName), packageName);
				Log.e("applock_default_theme","ApplockLocalRecycleAdapter - 点击事件：文件名集合size = "+defaultThemeCount);
				Log.e("applock_default_theme","ApplockLocalRecycleAdapter - 点击事件：postion= "+position);
				Log.e("applock_default_theme","ApplockLocalRecycleAdapter - 点击事件：此时的packagename = "+packageName);
				// When defaultThemeCount is 0, a tap only stores the choice and moves the mark;
				// nothing is applied and no toast is shown.
				if (defaultThemeCount != 0){
					// Positions 1 to defaultThemeCount are applied from a file and all others by
					// package; with defaultThemeCount 3, rows 1 to 3 use the file and rows 0 and 4
					// onward use the package.
					if (position >=1 && position <= defaultThemeCount){
						ThemeManager.applyThemeFromFile(context, packageName);
						Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_local_apply_success, Toast.LENGTH_SHORT).show();
					}
					else {
						ThemeManager.applyTheme(context, packageName);
						Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_local_apply_success, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// show the select mark only on the selected item
		if (selectedPosition == position) {
			applockLocalViewHolder.selectMark.setVisibility(View.VISIBLE);
		} else {
			applockLocalViewHolder.selectMark.setVisibility(View.GONE);
		}
		// show the cached preview only if it exists; else clear what a recycled row still shows
		if (new File(cacheDir + "applock_theme_preview" + items.get(position)).exists())
			applockLocalViewHolder.thumb.displayImage(cacheDir + "applock_theme_preview" + items.get(position));
		else {
			applockLocalViewHolder.thumb.setTag(null);
			applockLocalViewHolder.thumb.setImageDrawable(null);
		}
	}

}
