/*
 * Applock version of the local theme list: it supplies the layout, the "com.privacythemes.applock"
 * intent action and the preview file prefix and drawable name that BaseLocalView uses. Once local
 * data is loaded, it builds the adapter, passing a file count only when a custom list is in use.
 * saveThemeImage writes each theme's preview bitmap to the cache, or drops the package from
 * packageNames when no bitmap can be decoded.
 */
package com.norvomex.module.themestore.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;

import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.adapter.ApplockLocalRecycleAdapter;
import com.norvomex.module.themestore.base.BaseLocalView;
import com.norvomex.module.themestore.util.FileHelper;

import java.util.ArrayList;

public class ApplockLocalView extends BaseLocalView {

  public ApplockLocalView(Context context) {
    super(context);
  }

  public ApplockLocalView(Context context, ArrayList<String> fileNames) {
    super(context, fileNames);
  }

  @Override public final void onLocalLoaded() {
    // The constructor that takes a file count is chosen only when hasCustomList is set.
    if (hasCustomList){
        Log.e("applock_default_theme", "ApplockLocalView - 构造方法：文件名集合的size = " + fileNames.size());
        adapter = new ApplockLocalRecycleAdapter(context, packageNames, packageName,fileNames.size());
    }else  {
        adapter = new ApplockLocalRecycleAdapter(context, packageNames, packageName);
    }

    if (adapter != null){
        recyclerView.setAdapter(adapter);
        // The selection is copied after setAdapter, so the adapter starts with selectedIndex
        // highlighted.
        adapter.selectedPosition = selectedIndex;
    }
  }

  @Override public final void initViews() {
    rootView = LayoutInflater.from(context).inflate(R.layout.com_norvomex_module_themestore_layout_local_applock_view, null);
  }

  @Override public final void initData() {
    intentAction = "com.privacythemes.applock";
  }

  @Override public final String getPreviewFilePrefix() {
    return "applock_theme_preview";
  }

  @Override public final String getPreviewDrawableName() {
    return "theme_preview";
  }

  @Override public final void saveThemeImage(Context themeContext, String themeResName,
                                          String themePackageName) {
    // Uses the same prefix as getPreviewFilePrefix; for example, package "pkg.a" gives the file
    // name "applock_theme_previewpkg.a".
    String fileName = "applock_theme_preview" + themePackageName;
    Bitmap bitmap;

    // without a theme context the preview comes from this app's own drawables
    boolean customize = themeContext == null;

    if (customize) {
      // Here the package name itself is used as a drawable name in this app's resources.
      int resId = context.getResources()
          .getIdentifier(themePackageName, "drawable", context.getPackageName());
      bitmap = BitmapFactory.decodeResource(context.getResources(), resId);

    } else {
      int resId = themeContext.getResources()
          .getIdentifier(themeResName, "drawable", themeContext.getPackageName());
      bitmap = BitmapFactory.decodeResource(themeContext.getResources(), resId);
    }
    if (bitmap == null) {

        // Removes every entry equal to themePackageName; for example, in [a, b, b, c], removing b
        // at i=1 steps i back to 0, so the shifted second b is checked at i=1 again.
        for (int i = 0; i < packageNames.size(); i++) {
           if (packageNames.get(i).equals(themePackageName)) {
               packageNames.remove(i);
               i--;
           }
        }
    } else {
      FileHelper.saveBitmap(bitmap, fileName, cacheRoot);
      if (bitmap != null && !bitmap.isRecycled()) {
        // The bitmap is recycled once it has been saved, which frees its pixel memory; it must not
        // be used after this point.
        bitmap.recycle();
      }
    }
  }

}
