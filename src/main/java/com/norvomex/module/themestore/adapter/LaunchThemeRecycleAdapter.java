/*
 * Supplies the paged list of downloadable launcher themes to a RecyclerView built on
 * BaseThemeRecycleAdapter. The list JSON is cached in StorageUtil under "LaunchThemeListJSON",
 * where "nomore" means nothing is stored. loadLocalJson seeds the cache from the default "Launch"
 * set, and parseThemeJson and onContentLoaded replace it when newer JSON differs. applyThemeList
 * appends one "launch_themelist" page per call to themeItems, skipping installed themes and those
 * of type "0". initData creates or clears themeItems and must run before pages are applied, rows
 * are bound or items are counted. Tapping a row writes a theme file for the chosen package and
 * opens it in the store.
 */
package com.norvomex.module.themestore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.analy.LaunchThemeItemDefaultJSON;
import com.norvomex.module.themestore.base.BaseThemeRecycleAdapter;
import com.norvomex.module.themestore.main.ThemeStoreAPI;
import com.norvomex.module.themestore.util.FileHelper;
import com.norvomex.module.themestore.util.Http;
import com.norvomex.module.themestore.util.PackageUtil;
import com.norvomex.module.themestore.util.StorageUtil;
import com.norvomex.module.themestore.util.ThemeStoreJsonParser;
import com.norvomex.module.themestore.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchThemeRecycleAdapter extends BaseThemeRecycleAdapter {
    /**
     * Themes currently listed, appended page by page; null until initData runs.
     */
    private List<LaunchThemeItemDefaultJSON> themeItems;

    public LaunchThemeRecycleAdapter(Context context, Boolean useOnlineJson, View rootView ,String jsonContent) {
        super(context, useOnlineJson, rootView, jsonContent);
    }

    @Override
    public final void applyThemeList(String json) {
        Log.e("ThemeStore","LaunchThemeAdapter-setThemeJSON()-json =" + json);
        // With page 0 this asks for "P0", and each successful call moves the counter on by one.
        String pageIndex = "P" + String.valueOf(page);
        try {
            // A missing "slot", "launch_themelist", "theme" or page key throws JSONException, so
            // running past the last page is handled by the catch block.
            JSONArray themeJsonArray = new JSONObject(json).getJSONObject("slot").getJSONObject("launch_themelist")
                    .getJSONObject("theme").getJSONArray(pageIndex);
            if (themeJsonArray != null) {
                page++;
                for (int n = 0; n < themeJsonArray.length(); n++) {
                    JSONObject themeObject = themeJsonArray.getJSONObject(n);
                    ThemeStoreJsonParser.getInstance();
                    LaunchThemeItemDefaultJSON themeItem = ThemeStoreJsonParser.parse(themeObject.toString(), LaunchThemeItemDefaultJSON.class);
                    // 如果桌面的主题属于已经安装的直接不显示
                    if (!PackageUtil.isPackageInstalled(context, themeItem.apk_package)  && !themeItem.type.equals("0")) {
                        // Each kept theme posts its own load-more message, so the handler can
                        // receive several messages for a single page.
                        this.themeItems.add(themeItem);
                        handler.sendEmptyMessage(MSG_LOAD_MORE_SUCCESS);
                    }
                }
            } else {
                handler.sendEmptyMessage(MSG_NO_MORE_DATA);
                refreshView.setLoadComplete(true);
            }
        } catch (JSONException e) {
            // Parse errors and a missing page both end loading in the same way.
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_NO_MORE_DATA);
            refreshView.setLoadComplete(true);
        }
    }

    @Override
    public final String parseThemeJson(String originalThemeJson) {
        // The result always equals originalThemeJson; storage is rewritten only when it holds
        // "nomore" or a different string.
        String currentThemeJson;
        String storedJson = StorageUtil.getOrPutString("LaunchThemeListJSON", "nomore");
        if (!storedJson.equals("nomore")) {
            if (storedJson.equals(originalThemeJson)) {
                currentThemeJson = storedJson;
            } else {
                currentThemeJson = originalThemeJson;
                StorageUtil.putValue("LaunchThemeListJSON", currentThemeJson);
            }
        } else {
            currentThemeJson = originalThemeJson;
            StorageUtil.putValue("LaunchThemeListJSON", currentThemeJson);
        }
        return currentThemeJson;
    }

    @Override
    public final String loadLocalJson() {
        // The first call finds "nomore", fetches the default "Launch" set and stores it, so later
        // calls reuse the stored copy.
        String currentJson = StorageUtil.getOrPutString("LaunchThemeListJSON", "nomore");
        String initJson;
        if (currentJson.equals("nomore")) {
            initJson = getDefaultSetJson("Launch");
            StorageUtil.putValue("LaunchThemeListJSON", initJson);
        } else {
            initJson = currentJson;
        }
        return initJson;
    }

    @Override
    public final void initData() {
        // Clearing keeps the existing list object while dropping every item before a reload.
        if (themeItems == null) {
            themeItems = new ArrayList<>();
        } else {
            themeItems.clear();
        }
    }

    @Override
    public final void onContentLoaded(String contentJSON) {
        Log.e("ThemeStore","LaunchThemeRecycleAdapter-handleOnRefresh() contentJSON =" + contentJSON);
        // The stored list is compared with the "Launch" part of the new content, not with the full
        // content.
        String json = StorageUtil.getOrPutString("LaunchThemeListJSON", "nomore");
        String cutJson = ThemeStoreAPI.getSetValue("Launch", contentJSON);
        // If the slot is not active, a failure toast is shown, refresh failure is reported, and
        // storage keeps the old lists.
        if (ThemeStoreAPI.isSlotActive("Launch", cutJson)) {
            if (!json.equals("nomore")) {
                // Equal strings mean the list is current, so no reload happens and the refresh is
                // reported as successful.
                if (json.equals(cutJson)) {
                    Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_now_is_latest, Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(MSG_REFRESH_SUCCESS);
                } else {
                    // New data is saved as both the cut list and the full content under
                    // "ThemeBaseJson", then the list is rebuilt from the cut list.
                    StorageUtil.putValue("LaunchThemeListJSON", cutJson);
                    StorageUtil.putValue("ThemeBaseJson", contentJSON);
                    Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_get_data, Toast.LENGTH_SHORT).show();
                    refreshThemeList(cutJson, useOnlineJson);
                }
            } else {
                // When nothing has been stored yet, the new set is always saved and loaded.
                StorageUtil.putValue("LaunchThemeListJSON", cutJson);
                StorageUtil.putValue("ThemeBaseJson", contentJSON);
                Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_get_data, Toast.LENGTH_SHORT).show();
                refreshThemeList(cutJson,useOnlineJson);
            }
        } else {
            Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_get_data_failed, Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessage(MSG_REFRESH_FAILED);
        }
    }

    class LaunchThemeViewHolder extends RecyclerView.ViewHolder {
        public MyImageView thumb;

        public LaunchThemeViewHolder(View view) {
            super(view);
            thumb = (MyImageView) view.findViewById(R.id.com_norvomex_module_themestore_id_theme_img_thumb);
        }
    }

    @Override
    public final RecyclerView.ViewHolder getViewHolder(View view) {
        return new LaunchThemeViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.com_norvomex_module_themestore_layout_theme_viewitem, parent, false);
        return new LaunchThemeViewHolder(view);
    }

    @Override
    public final void bindItemView(RecyclerView.ViewHolder viewHolder, final int position) {
        LaunchThemeViewHolder launchThemeViewHolder = (LaunchThemeViewHolder) viewHolder;

        // Clicks look up the theme at the bound position when tapped; failures while writing the
        // file or opening the store are printed and ignored.
        launchThemeViewHolder.thumb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String packageName = themeItems.get(position).apk_package;
                    // The theme file pairs this app's package name with the chosen theme package
                    // before the store opens.
                    new FileHelper(context.getApplicationContext()).writeThemeFile(context.getPackageName(), packageName);
                    PackageUtil.openInStore(context, packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Unlike the app-lock list, there is no null check here, so themeItems must already exist
        // when rows are bound.
        String photos = this.themeItems.get(position).photo;
        String photoMarks = this.themeItems.get(position).photo_mark;
        Log.e("ThemeStore","LaunchThemeRecycleAdapter-onBindViewHolder() prevs =" + photos);
        Log.e("ThemeStore","LaunchThemeRecycleAdapter-onBindViewHolder() marks =" + photoMarks);
        // The preview address is the value stored under "launch_preview" in the item's photo and
        // photo_mark fields.
        String previewUrl = Http.lookupValueByKey(photos, photoMarks, "launch_preview");

        if (launchThemeViewHolder != null) {
            try {
                if (launchThemeViewHolder.thumb != null) {
                    launchThemeViewHolder.thumb.displayImage(previewUrl);
                }
            } catch (OutOfMemoryError e) {
                // Running out of memory while displaying a preview ends the process with exit
                // status 0.
                System.exit(0);
            }
        }
        // This log line runs on every bind, whether or not a preview was found.
        Log.i("no prev ", "theme has no jsonArray ---------------- ");
    }

    @Override
    public final int getAdapterItemCount() {
        // Reports only the themes kept so far, not the total in the source JSON.
        return this.themeItems.size();
    }
}
