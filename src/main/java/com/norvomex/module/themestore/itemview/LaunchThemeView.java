/*
 * Shows the online Launch theme page: it takes the "Launch" entry of the base theme JSON and lists
 * its themes in a two-column grid with a refresh footer. The base constructor runs loadThemeJson,
 * inflateContentView, checkThemeJson and initRecyclerView in that order, so the adapter is built
 * from an already checked slot JSON. reloadTheme swaps in a newly downloaded base JSON and
 * refreshes the same adapter.
 */
package com.norvomex.module.themestore.itemview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.adapter.LaunchThemeRecycleAdapter;
import com.norvomex.module.themestore.base.Base_Theme_View;
import com.norvomex.module.themestore.main.ThemeStoreAPI;
import com.norvomex.module.themestore.util.DensityUtil;
import com.norvomex.module.themestore.util.StorageUtil;
import com.norvomex.module.themestore.view.Theme_Refresh_Footer;

public class LaunchThemeView  extends Base_Theme_View{

  private RecyclerView recycleView;
  private LaunchThemeRecycleAdapter adapter;

  public LaunchThemeView(Context context, String baseThemeJson) {
    super(context, baseThemeJson);
  }

  @Override public final void inflateContentView() {
    // Inflated without a parent; the base class adds the wifi-off view to this root and finds the
    // progress layout inside it.
    contentView = inflater.inflate(R.layout.com_norvomex_module_themestore_layout_theme_launch_view, null);
  }

  @Override public final void initRecyclerView() {
    recycleView = (RecyclerView) contentView.findViewById(R.id.com_norvomex_module_themestore_id_base_recycle);
    recycleView.setLayoutManager(new GridLayoutManager(context, 2));
    recycleView.setHasFixedSize(true);
    recycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                           RecyclerView.State state) {
        int outerSpacing = DensityUtil.dpToPx(context, 12f);
        int innerSpacing = DensityUtil.dpToPx(context, 6f);

        // Positions 4 and 5, for example, share a row: 4 gets 12dp left and 6dp right, and 5 gets
        // 6dp left and 12dp right, so the centre gap is 12dp, matching the outer edges.
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
          outRect.set(outerSpacing, outerSpacing, innerSpacing, 0);
        } else {
          outRect.set(innerSpacing, outerSpacing, outerSpacing, 0);
        }
      }
    });

    // Depends on jsonValid having been set by checkThemeJson, which the base constructor calls
    // just before initRecyclerView.
    adapter = new LaunchThemeRecycleAdapter(context, jsonValid, contentView, jsonString);

    recycleView.setAdapter(adapter);

    // The footer is bound to the grid before being handed to the adapter.
    Theme_Refresh_Footer footer = new Theme_Refresh_Footer(context);
    footer.setRecyclerView(recycleView);
    adapter.setFooter(footer);
  }

  @Override public final void checkThemeJson() {

    Log.e("ThemeStore", "LaunchThemeView-checkThemeJSON() jsonString =" + jsonString);
    // Only an active "Launch" slot marks the page valid and saves baseThemeJson under "ThemeBaseJson".
    jsonValid = ThemeStoreAPI.isSlotActive("Launch", jsonString);
    if (jsonValid) {
      // save current theme in local.
      StorageUtil.putValue("ThemeBaseJson", baseThemeJson);
    }
  }

  @Override public final String loadThemeJson() {
    // Returns null without a lookup when baseThemeJson is null.
    return baseThemeJson == null ? null : ThemeStoreAPI.getSetValue("Launch", baseThemeJson);
  }

  /**
   * The argument is stored as baseThemeJson and resolved again under "Launch". initData must run
   * before refreshThemeList.
   */
  @Override public final void reloadTheme(String baseThemeJson) {
    // Clears the loading indicator that the network receiver made visible when the fetch began.
    progressLayout.setVisibility(View.GONE);
    this.baseThemeJson = baseThemeJson;
    this.jsonString = ThemeStoreAPI.getSetValue("Launch", this.baseThemeJson);

    // Refreshes jsonValid from the new jsonString, and saves the new base JSON if the slot is
    // active, before the adapter is updated.
    checkThemeJson();
    adapter.initData();
    adapter.refreshThemeList(this.jsonString, jsonValid);
  }
}
