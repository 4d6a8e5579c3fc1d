/*
 * Base for the adapters of locally installed themes. It keeps the item strings, the host package,
 * an optional default-theme count and a selection that starts at -1, and it reports the item count
 * straight from items. Both constructors also compute cacheDir, the same preview cache folder that
 * BaseLocalView builds.
 */
package com.norvomex.module.themestore.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLocalRecycleAdapter extends BaseRecyclerAdapter {

  public int defaultThemeCount;
  public List<String> items = new ArrayList<>();
  public Context context;
  public String hostPackageName;
  public int selectedPosition = -1;
  public String cacheDir;


  public BaseLocalRecycleAdapter(Context context, List<String> items,
      String hostPackageName) {
    this.context = context;
    this.items = items;
    this.hostPackageName = hostPackageName;
    try {
      // The folder name joins the package name and the version code, so each app version gets its
      // own cache. For package a.b at version 7 this gives <external
      // storage>/.android/.themestore/.a.b7/ with a trailing slash. If the package lookup fails,
      // cacheDir stays null.
      cacheDir = Environment.getExternalStorageDirectory() + "/.android/.themestore/."
          + context.getPackageName()
          + context.getPackageManager().getPackageInfo(
          context.getPackageName(), 0).versionCode + "/";
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  public BaseLocalRecycleAdapter(Context context, List<String> items,
      String hostPackageName, int defaultThemeCount) {
    this.context = context;
    this.items = items;
    this.hostPackageName = hostPackageName;
    this.defaultThemeCount = defaultThemeCount;
    try {
      cacheDir = Environment.getExternalStorageDirectory() + "/.android/.themestore/."
          + context.getPackageName()
          + context.getPackageManager().getPackageInfo(
          context.getPackageName(), 0).versionCode + "/";
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  @Override
  public final int getAdapterItemCount() {
    // items must not be null, since each constructor replaces the initial empty list with the
    // caller's.
    return items.size();
  }


}
