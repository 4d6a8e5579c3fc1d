/*
 * Shows the online Applock theme page: it resolves the "Applock" entry of the base theme JSON and
 * shows the themes in a two-column grid with a refresh footer. The base constructor calls the
 * hooks in order, so jsonString and jsonValid are set before the adapter is built from them.
 * reloadTheme replaces the base JSON after a download and pushes the new slot JSON and its
 * validity into the existing adapter.
 */
package com.norvomex.module.themestore.itemview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.adapter.ApplockThemeRecycleAdapter;
import com.norvomex.module.themestore.base.Base_Theme_View;
import com.norvomex.module.themestore.main.ThemeStoreAPI;
import com.norvomex.module.themestore.util.DensityUtil;
import com.norvomex.module.themestore.util.StorageUtil;
import com.norvomex.module.themestore.view.Theme_Refresh_Footer;

public class ApplockThemeView extends Base_Theme_View {

  private RecyclerView recycleView;
  private ApplockThemeRecycleAdapter adapter;

  public ApplockThemeView(Context context, String baseThemeJson) {
    super(context, baseThemeJson);
  }

  @Override public final void inflateContentView() {
    contentView = inflater.inflate(R.layout.com_norvomex_module_themestore_layout_theme_applock_view, null);
  }

  @Override public final void initRecyclerView() {
    recycleView = (RecyclerView) contentView.findViewById(R.id.com_norvomex_module_themestore_id_base_recycle);
    recycleView.setLayoutManager(new GridLayoutManager(context, 2));
    recycleView.setHasFixedSize(true);
    recycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                           RecyclerView.State state) {
        // Sizes are converted from dp on each call, so the spacing follows the screen density.
        int outerSpacing = DensityUtil.dpToPx(context, 12f);
        int innerSpacing = DensityUtil.dpToPx(context, 6f);

        // Even positions form the left column. A left item gets 12dp on the left and 6dp on the
        // right, and a right item gets the mirror image, giving 12dp at both outer edges and
        // 6+6=12dp between the columns, with 12dp on top and none below.
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
          outRect.set(outerSpacing, outerSpacing, innerSpacing, 0);
        } else {
          outRect.set(innerSpacing, outerSpacing, outerSpacing, 0);
        }
      }
    });

    // Built from jsonValid and jsonString, which the base constructor has already filled through
    // loadThemeJson and checkThemeJson.
    adapter = new ApplockThemeRecycleAdapter(context, jsonValid, contentView, jsonString);

    recycleView.setAdapter(adapter);

    Theme_Refresh_Footer footer = new Theme_Refresh_Footer(context);
    footer.setRecyclerView(recycleView);
    adapter.setFooter(footer);
  }

  @Override public final void checkThemeJson() {

    Log.e("ThemeStore", "ApplockThemeView-checkThemeJSON() jsonString =" + jsonString);
    // Only a JSON whose "Applock" slot is active marks the page valid and stores baseThemeJson under
    // "ThemeBaseJson".
    jsonValid = ThemeStoreAPI.isSlotActive("Applock", jsonString);
    if (jsonValid) {
      // save current theme in local.
      StorageUtil.putValue("ThemeBaseJson", baseThemeJson);
    }
  }

  @Override public final String loadThemeJson() {
    // A null baseThemeJson skips the lookup and yields null JSON.
    return baseThemeJson == null ? null : ThemeStoreAPI.getSetValue("Applock", baseThemeJson);
  }

  /**
   * The argument becomes the new baseThemeJson and is looked up again under "Applock". The adapter is
   * reset before the list is refreshed.
   */
  @Override public final void reloadTheme(String baseThemeJson) {
    // Hides the progress bar that the network receiver showed when the download started.
    progressLayout.setVisibility(View.GONE);
    this.baseThemeJson = baseThemeJson;
    this.jsonString = ThemeStoreAPI.getSetValue("Applock", this.baseThemeJson);

    // Recomputes jsonValid, and may store baseThemeJson, before the adapter reads either value.
    checkThemeJson();
    adapter.initData();
    adapter.refreshThemeList(this.jsonString, jsonValid);
  }
}
