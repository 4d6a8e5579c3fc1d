/*
 * Shows locally available themes as pages in a ViewPager, one page per theme type listed in the
 * "tags" intent extra. When that extra is absent or empty, the types come from the bundled default
 * theme JSON instead. Each "Launch" tag becomes a LaunchLocalView page and each "Applock" tag an
 * ApplockLocalView page. The Applock page gets the default apk names from the intent when there
 * are any.
 */
package com.norvomex.module.themestore.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.adapter.ThemeStoreAdapter;
import com.norvomex.module.themestore.base.BaseActivity;
import com.norvomex.module.themestore.itemview.ApplockLocalView;
import com.norvomex.module.themestore.itemview.LaunchLocalView;
import com.norvomex.module.themestore.main.ThemeStoreAPI;

import java.util.ArrayList;

public class LocalThemeActivity extends BaseActivity
{
    private ThemeStoreAdapter adapter;
    /**
     * Filled from the "applock_default_theme_apk_names" extra and null when the caller did not
     * send it; setupTabs then picks the ApplockLocalView constructor without names.
     */
    public ArrayList<String> applockApkNames;

    @Override
    protected final void setupActionBar(ActionBar actionBar)
    {
        if (actionBar != null)
        {
            actionBar.setTitle(R.string.com_norvomex_module_thememstore_string_local);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        // The action-bar up arrow behaves like Back; every other item goes to the superclass,
        // whose result is returned.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }

        else
        {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public final void initViews()
    {
        views = new ArrayList<>();
        titles = getIntent().getStringArrayListExtra("tags");
        Log.e("ThemeStore", "LocalThemeActivity-checkTagList() prevs =" + titles);
		if (titles == null || titles.size() == 0)
		{
            // Intent中没有Tag时，从默认主题Json中读取
            Log.e("themestoreTAG", "mTagList =" + titles);
			// Falling back to the bundled default JSON lets the screen still build pages when it
			// is opened without tags.
			String json = ThemeStoreAPI.readDefaultThemeJson(this);
			titles = (ArrayList<String>) ThemeStoreAPI.getEnabledThemeTypes(json);
		}

        // 取出默认文件集合
        applockApkNames = getIntent().getStringArrayListExtra("applock_default_theme_apk_names");
        Log.e("applock_default_theme", "LocalThemeActivity - 构造方法：文件名集合 = " + applockApkNames);
		// 设置Tab
        setupTabs();
    }

    private void setupTabs()
    {
        // Pages are added in tag order, and tags other than "Launch" and "Applock" add no page.
        for (String tag : titles)
        {
            if (tag.equals("Launch"))
            {
                Log.e("themestoreTAG", "tag =" + tag);
                LaunchLocalView view = new LaunchLocalView(this);
                views.add(view.rootView);
            }
            if (tag.equals("Applock"))
            {
                if (applockApkNames != null && applockApkNames.size() != 0)
                {
                    ApplockLocalView applockLocalView = new ApplockLocalView(this, applockApkNames);
                    views.add(applockLocalView.rootView);
                }
                else
                {
                    ApplockLocalView view = new ApplockLocalView(this);
                    views.add(view.rootView);
                }

            }
        }
        // With 0 or 1 page the tab strip is hidden, with 2 or 3 it is fixed, and with 4 or more it
        // scrolls; for example, tags [Launch, Applock] give 2 pages, so the strip is visible and
        // fixed.
        if (views.size() < 2)
        {
            tabLayout.setVisibility(View.GONE);
        }
        else
        {
            tabLayout.setVisibility(View.VISIBLE);
            if (views.size() >= 4)
            {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
            else
            {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        }
        // The adapter is set before setupWithViewPager so that the tabs are created from this
        // adapter's pages and titles.
        adapter = new ThemeStoreAdapter(views, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }
    @Override
    public final int getLayoutId()
    {
        return R.layout.com_norvomex_module_themestore_layout_local_activity;
    }
}
