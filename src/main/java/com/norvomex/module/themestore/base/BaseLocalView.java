/*
 * Builds the grid of locally installed themes and caches a preview image for each. After the
 * subclass runs initData and initViews, initLocalThemes gathers package names from activities
 * answering intentAction, any custom file names and this app's own package, reverses them and
 * picks the current theme's index. If every preview file already exists, it calls onLocalLoaded at
 * once. Otherwise loadThread writes the missing previews, drops packages that have none, and posts
 * message 288 so the handler re-selects the theme, calls onLocalLoaded and hides the progress
 * layout. Messages 289 and 290 show and dismiss a loading dialog.
 */
package com.norvomex.module.themestore.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.launcher3.theme.ThemeInfo;
import com.android.launcher3.theme.ThemeManager;
import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.util.DensityUtil;
import com.norvomex.module.themestore.util.FileHelper;
import com.norvomex.module.themestore.util.GetData;
import com.norvomex.module.themestore.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseLocalView {
  public AlertDialog dialog;
  public AlertDialog.Builder dialogBuilder;
  public Context context;
  public String packageName;
  public List<String> packageNames;
  public ArrayList<String> fileNames;
  public String intentAction;
  /**
   * Set only when the first constructor gets a non-empty list; it decides whether the current
   * theme is matched by file name or by package name.
   */
  public Boolean hasCustomList = false;
  public BaseLocalRecycleAdapter adapter;
  public int selectedIndex;
  public String cachePath;
  public String cacheRoot;
  public View rootView;
  public RecyclerView recyclerView;
  public LinearLayout progressView;
  public LinearLayout progressLayout;

  //custom handler to handle the message
  public Handler handler = new Handler() {
    // Messages run on the looper of the thread that built this view, since the Handler is created
    // without a looper argument.
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // local theme images cached
        case 288:
          // the load may have dropped packages, so the current theme's index is found again
          selectCurrentTheme();
          onLocalLoaded();
          progressLayout.setVisibility(View.GONE);
          break;

        // show the loading dialog
        case 289:
          progressView = (LinearLayout) LayoutInflater.from(context).inflate(
              R.layout.com_norvomex_module_themestore_layout_local_view_progress, null);
          dialogBuilder = new AlertDialog.Builder(context);
          dialogBuilder.setTitle(R.string.com_norvomex_module_thememstore_string_local);
          dialogBuilder.setMessage(R.string.com_norvomex_module_thememstore_string_load_local_theme);
          dialogBuilder.setView(progressView);
          dialog = dialogBuilder.create();
          dialog.setCanceledOnTouchOutside(false);
          dialog.show();
          break;

        // hide the loading dialog
        case 290:
          // Assumes an earlier 289 message has already created dialog.
          dialog.dismiss();
          break;
      }
    }
  };

  /**
   * caches the preview images of the themes
   */
  public Thread loadThread = new Thread(new Runnable() {
    // A Thread can be started only once, so each view loads previews at most once; initLocalThemes
    // starts it only when isCacheComplete finds a missing file.
    @Override public void run() {
      // iterate over a copy, saveThemeImage may remove entries
      for (String packageName : new ArrayList<>(packageNames)) {
        if (!new File(cachePath + getPreviewFilePrefix() + packageName).exists()) {
          saveThemeImage(getContextForPackage(packageName), getPreviewDrawableName(), packageName);
        }
      }
      // Sent only after every package is handled, so the handler sees the final packageNames.
      handler.sendEmptyMessage(288);
    }
  });

  /**
   * when local theme images loaded
   */
  public abstract void onLocalLoaded();

  /**
   * when local theme view init
   */
  public abstract void initViews();

  /**
   * initialise subclass data such as the intent action
   */
  public abstract void initData();

  /**
   * get the file name prefix of the cached theme previews
   */
  public abstract String getPreviewFilePrefix();

  /**
   * get the name of the preview drawable in each theme package
   */
  public abstract String getPreviewDrawableName();

  /**
   * context of the given theme package, or of this app
   */
  public final Context getContextForPackage(String packageName) {
    // This app's own package and an empty name both use the view's context. Any other package gets
    // a package context so its resources can be read. An uninstalled package yields null, which
    // saveThemeImage treats as a package to drop.
    Context context = this.context;
    try {
      if (!packageName.equals(context.getPackageName()) && !packageName.equals("")) {
        context = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      context = null;
    }
    return context;
  }

  /**
   * Looks up drawableName in the package's own resources, decodes it and writes it to the cache.
   * When there is no context or no decoded image, every occurrence of packageName is removed from
   * packageNames instead, so the grid never lists a theme without a preview.
   */
  public void saveThemeImage(Context context, String drawableName, String packageName) {
    int imgId = context == null ? 0
        : context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    String path = getPreviewFilePrefix() + packageName;
    if (context == null) {
      for (int j = 0; j < packageNames.size(); j++) {
        if (packageNames.get(j).equals(packageName)) {
          packageNames.remove(j);
          // Stepping back after a removal keeps the next element from being skipped, so duplicates
          // are all removed, for example a package that was both resolved and passed in fileNames.
          j--;
        }
      }
    } else {
      Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgId);
      if (bitmap == null) {
        // no preview drawable in this package
        for (int j = 0; j < packageNames.size(); j++) {
          if (packageNames.get(j).equals(packageName)) {
            packageNames.remove(j);
            j--;
          }
        }
      } else {
        // Written under cacheRoot at getPreviewFilePrefix() + packageName. This is the same file that
        // loadThread and isCacheComplete look for under cachePath, which is cacheRoot plus a
        // slash.
        FileHelper.saveBitmap(bitmap, path, cacheRoot);
        if (bitmap != null && !bitmap.isRecycled()) {
          // The bitmap is only needed to write the file, so its pixels are freed right after
          // saving.
          bitmap.recycle();
        }
      }
    }
  }

  public BaseLocalView(Context context, ArrayList<String> fileNames) {
    this.context = context;
    this.fileNames = fileNames;
    Log.e("applock_default_theme", "BaseLoalView - 构造方法：文件名集合 = " + fileNames);
    // Set before initData and initViews run, so subclasses can already see whether a custom list
    // was given.
    if (this.fileNames != null && this.fileNames.size() != 0) {
      hasCustomList = true;
    }
    packageName = context.getApplicationContext().getPackageName();
    // initData must set intentAction and initViews must set rootView, because initLocalThemes uses
    // both.
    initData();
    initViews();
    initLocalThemes();
  }

  public BaseLocalView(Context context) {
    this.context = context;
    packageName = context.getApplicationContext().getPackageName();
    initData();
    initViews();
    initLocalThemes();
  }

  private void initLocalThemes() {
    try {
      // cachePath ends with a slash and cacheRoot does not; both stay null if this app's package
      // info cannot be read.
      cachePath = Environment.getExternalStorageDirectory() + "/.android/.themestore/."
          + context.getPackageName()
          + context.getPackageManager().getPackageInfo(
          context.getPackageName(), 0).versionCode + "/";
      cacheRoot = Environment.getExternalStorageDirectory() + "/.android/.themestore/."
          + context.getPackageName()
          + context.getPackageManager().getPackageInfo(
          context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    Log.e("themestoreTAG", "进入本地launch init()");
    packageNames = new ArrayList<>();
    addResolvedThemes();
    if (hasCustomList) {
      for (String str : fileNames) {
        packageNames.add(str);
      }
    }
    packageNames.add(packageName);
    //Recycleview
    recyclerView = (RecyclerView) rootView.findViewById(R.id.com_norvomex_module_themestore_id_base_recycle);
    recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
    recyclerView.setHasFixedSize(true);
    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The left column gets 12dp outside and 6dp inside, and the right column the reverse, so
        // the 6dp plus 6dp gap between columns equals the 12dp outer margins. Every row gets 12dp
        // above and nothing below.
        int spacing = DensityUtil.dpToPx(context, 12.0F);
        int spacing_middle = DensityUtil.dpToPx(context, 6.0F);
        int position = parent.getChildAdapterPosition(view);
        int column = position % 2;
        if (column == 0) {
          outRect.set(spacing, spacing, spacing_middle, 0);
        } else {
          outRect.set(spacing_middle, spacing, spacing, 0);
        }
      }
    });

    progressLayout = (LinearLayout) rootView.findViewById(R.id.com_norvomex_module_themestore_id_local_cache_progressbar_layout);
    // Reversing puts this app's package first, then the custom names backwards, then the resolved
    // packages backwards; resolved [a, b], custom [c] and own p turn [a, b, c, p] into [p, c, b,
    // a].
    Collections.reverse(packageNames);
    // Selection happens before the cache check because the path with a complete cache calls
    // onLocalLoaded right away.
    selectCurrentTheme();
    if (!isCacheComplete()) {
      progressLayout.setVisibility(View.VISIBLE);
      loadThread.start();
    } else {
      onLocalLoaded();
    }
  }

  private void selectCurrentTheme() {
    // With a custom list the current theme is matched by file name, otherwise by package name.
    // When ThemeManager has no current theme, StorageUtil.getOrPutString is read under this
    // package's key, with the own package name passed along.
    String key = GetData.getThemeKeyForPackage(packageName);
    ThemeInfo themeInfo = ThemeManager.getCurrentThemeInfo();
    String curTheme;
    if (hasCustomList) {
      if (themeInfo == null) {
        curTheme = StorageUtil.getOrPutString(key, packageName);
      } else {
        curTheme = themeInfo.fileName;
      }
    } else {
      if (themeInfo == null) {
        curTheme = StorageUtil.getOrPutString(key, packageName);
      } else {
        curTheme = themeInfo.packageName;
      }
    }
    // selectedIndex becomes the first match, or 0 if nothing matches; for [p, c, b, a] and current
    // theme b it is set to 0, then 0, then 2. An empty list leaves the previous value.
    for (int i = 0; i < packageNames.size(); i++) {
      if (packageNames.get(i).equals(curTheme)) {
        selectedIndex = i;
        break;
      } else {
        selectedIndex = 0;
      }
    }
  }

  private Boolean isCacheComplete() {
    // True for an empty list; false as soon as one preview file is missing.
    Boolean complete = true;
    for (String packageName : packageNames) {
      if (!new File(cachePath + getPreviewFilePrefix() + packageName).exists()) {
        complete = false;
        break;
      }
    }
    return complete;
  }

  /**
   * adds the packages of the activities answering the intent action
   */
  private void addResolvedThemes() {
    PackageManager pm = context.getPackageManager();
    Intent intent = new Intent(intentAction);
    List<ResolveInfo> resolveThemes = pm.queryIntentActivities(intent,
        PackageManager.MATCH_ALL);
    Log.e("themestoreTAG", "进入本地launch addThemeIMG resolveThemes.size =" + resolveThemes.size());
    // One entry is added per matching activity, so a package with several such activities appears
    // several times.
    for (ResolveInfo resolveInfo : resolveThemes) {
      try {
        packageNames.add(resolveInfo.activityInfo.packageName);
      } catch (OutOfMemoryError err) {
        // An OutOfMemoryError while adding ends the whole process.
        System.exit(0);
      }
    }
  }
}
