/*
 * Launch version of the local theme list: it supplies the layout, the "com.privacythemes.launch"
 * intent action and the preview file prefix and drawable name for BaseLocalView, then attaches a
 * LaunchLocalRecycleAdapter once local data is loaded.
 */
package com.norvomex.module.themestore.itemview;

import android.content.Context;
import android.view.LayoutInflater;

import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.adapter.LaunchLocalRecycleAdapter;
import com.norvomex.module.themestore.base.BaseLocalView;

public class LaunchLocalView extends BaseLocalView {

  public LaunchLocalView(Context context) {
    super(context);
  }

  @Override public final void onLocalLoaded() {
    adapter = new LaunchLocalRecycleAdapter(context, packageNames, packageName);
    if (adapter != null){
      recyclerView.setAdapter(adapter);
      // Copied after setAdapter so that the adapter starts with selectedIndex marked.
      adapter.selectedPosition = selectedIndex;
    }
  }

  @Override public final void initViews() {
    rootView = LayoutInflater.from(context).inflate(R.layout.com_norvomex_module_themestore_layout_local_launch_view, null);
  }

  @Override public final String getPreviewFilePrefix() {
    return "launch_theme_preview";
  }

  @Override public final String getPreviewDrawableName() {
    return "theme_preview";
  }

  @Override public final void initData() {
    intentAction = "com.privacythemes.launch";
  }
}
