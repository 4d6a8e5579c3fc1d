/*
 * Theme store screen that builds one ViewPager page per enabled theme type ("Launch", "Applock")
 * from a theme JSON. It starts from the stored JSON, or the bundled default one when nothing is
 * stored. When the device is online it downloads route.json, looks up the key for this app's
 * package, downloads that key's JSON and hands it to the handler, which rebuilds the pages. If it
 * is offline, a request fails or no key is found, setupTabs builds the pages from the stored JSON
 * instead. The local button opens LocalThemeActivity with the current titles, and Back either
 * launches an action the caller passed in or finishes.
 */
package com.norvomex.module.themestore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.adapter.ThemeStoreAdapter;
import com.norvomex.module.themestore.base.BaseActivity;
import com.norvomex.module.themestore.itemview.ApplockThemeView;
import com.norvomex.module.themestore.itemview.LaunchThemeView;
import com.norvomex.module.themestore.main.ThemeStoreAPI;
import com.norvomex.module.themestore.util.Http;
import com.norvomex.module.themestore.util.StorageUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class ThemeStoreTabActivity extends BaseActivity
{
    private ThemeStoreAdapter adapter;
    /**
     * JSON that setupTabs builds its pages from; setupTabs replaces it with the default JSON when
     * its status is not enabled.
     */
    private String themeJson;
    /**
     * Theme types enabled in themeJson; setupTabs uses them as titles, and the handler falls back
     * to them when the downloaded JSON yields null.
     */
    private ArrayList<String> cachedTags;
    /**
     * Hidden once any set of pages has been built, and immediately when there is no network.
     */
    private View cacheLayout;
    private String applockIntentAction;

    private ArrayList<String> applockDefaultApkNames;
    private ImageView localButton;
    /**
     * Message code for a downloaded theme JSON; the handler reads the text under the "jsonString"
     * key.
     */
    private final int messageLoadJson = 17;


    @Override
    protected final void setupActionBar(ActionBar actionBar)
    {
        if (actionBar != null)
        {   
            actionBar.setTitle(R.string.com_norvomex_module_thememstore_string_theme_store);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.com_norvomex_module_themestore_drawable_icon);
        }
    }

    // 返回事件
    @Override
    public void onBackPressed()
    {
        // 传入了action时，启动该action对应的页面，否则finish自己
        if (!TextUtils.isEmpty(applockIntentAction))
        {
            // The intent is limited to this app's package, so only this app's components can
            // receive the action; the activity is not finished in this branch.
            Intent intent = new Intent();
            intent.setAction(applockIntentAction);
            intent.setPackage(this.getApplicationContext().getPackageName());
            startActivity(intent);
        }
        else
        {
            finish();
        }
    }

    @Override
    public final void initViews()
    {
        // 返回时启动的action
        applockIntentAction = getIntent().getStringExtra("applockIntentAction");
        // 内置apk文件集合
        applockDefaultApkNames = getIntent().getStringArrayListExtra("applock_default_apk_names");
        // 本地按钮
        localButton = (ImageView) findViewById(R.id.com_norvomex_module_themestore_id_local_bt);
        // The apk names extra is added only when the list is non-empty, so LocalThemeActivity sees
        // null otherwise and uses its constructor without names.
        localButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (applockDefaultApkNames != null && applockDefaultApkNames.size() != 0) {
                    startActivity(new Intent(ThemeStoreTabActivity.this,
                            LocalThemeActivity.class).putStringArrayListExtra("tags",  titles)
                            .putStringArrayListExtra("applock_default_theme_apk_names",  applockDefaultApkNames));
                } else {
                    startActivity(new Intent(ThemeStoreTabActivity.this,
                            LocalThemeActivity.class).putStringArrayListExtra("tags",  titles));
                }

            }
        });
        // Both lists must exist before setupTabs or the handler runs, because each of them clears
        // or reads them.
        views = new ArrayList<>();
        titles = new ArrayList<>();
        cacheLayout = findViewById(R.id.com_norvomex_module_themestore_mainactivity_cachelayout);

        // 读取本地缓存的Json
        cachedTags = new ArrayList<>();
        String defaultJson = ThemeStoreAPI.readDefaultThemeJson(this);
        // "nothing" marks that no JSON has been stored yet; in that case the default JSON is saved
        // so the next read finds real JSON.
        String storedJson = StorageUtil.getOrPutString("ThemeBaseJson", "nothing");
        // 如果存储的是默认值
        if (storedJson.equals("nothing"))
        {
            StorageUtil.putValue("ThemeBaseJson", defaultJson);
            themeJson = defaultJson;
        }
        else
        {
            themeJson = storedJson;
        }
        // 更新Tag
        cachedTags = (ArrayList<String>) ThemeStoreAPI.getEnabledThemeTypes(themeJson);
        // 判断是否联网，设置提示
        if (!Http.isNetworkAvailable(getApplicationContext()))
        {
            cacheLayout.setVisibility(View.GONE);
            setupTabs();
        }

        else
        // 联网时，执行请求
        {
            loadGroupJson();
        }
    }

    // 请求获取JSON组合文件route.json(规则文件)
    private void loadGroupJson()
    {
        // route.json maps packages to theme keys; a null key for this package means the pages are
        // built from the stored JSON.
        Http.get(ThemeStoreAPI.themeServerUrl + "route.json", new AsyncHttpResponseHandler()
        { 
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                Log.e("ThemeStore", "ThemeStoreTabAcitivyt-loadGroupJSON()-success result=" + new String(responseBody));
                // 调用API的方法返回当前包名对应的Key值
                String themeKey = ThemeStoreAPI.findThemeKeyForPackage(new String(responseBody), packageName);
                // 判断Key是否为空
                if (themeKey != null)
                {
                    // 调用请求JSON字符串的方法请求变主题JSON
                    loadJSONString(themeKey);
                }
                else
                {
                    setupTabs();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                Log.e("ThemeStore", "ThemeStoreTabAcitivyt-loadGroupJSON()-false");
                setupTabs();
            }
        });
    }

    // 请求获取JSON字符串，参数为对应的Key值
    private void loadJSONString(final String key)
    {
        // The key names the file directly; for example, key "abc" fetches themeServerUrl +
        // "abc.json".
        Http.get(ThemeStoreAPI.themeServerUrl + key + ".json", new AsyncHttpResponseHandler()
        {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                Log.e("ThemeStore", "ThemeStoreTabAcitivyt-loadJSONString()-success-result =" + new String(responseBody));
                // The downloaded text is passed to the handler as a message with code 17, and the
                // pages are built there.
                Message message = Message.obtain();
                message.what = messageLoadJson;
                Bundle bundle = new Bundle();
                bundle.putString("jsonString", new String(responseBody));
                message.setData(bundle);
                ThemeStoreTabActivity.this.handler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                Log.e("ThemeStore", "ThemeStoreTabAcitivyt-loadJSONString()-failed");
                // A failed download falls back to the pages built from the stored JSON.
                setupTabs();
            }
        });
    }

    /**
     * Message code that only rebuilds the pages from the stored JSON through setupTabs.
     */
    private final int messageRefresh = 18;
    // 收到主题JSON后按其内容重建Tab
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == messageLoadJson)
            {
                // getCharSequence returns the String that loadJSONString stored with putString.
                String jsonString = (String) msg.getData().getCharSequence("jsonString");
                if (jsonString == null)
                {
                    setupTabs();
                }
                else
                {
                    String cachedJson = StorageUtil.getOrPutString("ThemeBaseJson", "nothing");
                    if (!cachedJson.equals("nothing"))
                    {
                        if (cachedJson.equals(jsonString))
                        {
                         jsonString = cachedJson;
                        }
                    }
                    // A disabled download keeps the pages setupTabs builds from the stored JSON.
                    if (!ThemeStoreAPI.isStatusEnabled(jsonString))
                    {
                        setupTabs();
                        return;
                    }
                    // The downloaded JSON is enabled, so the old pages and titles are cleared and
                    // rebuilt from it; it is not written to storage here, so the next launch still
                    // starts from the stored JSON.
                    if (views.size() != 0)
                    {
                        views.clear();
                    }
                    if (titles.size() != 0)
                    {
                        titles.clear();
                    }
                    // If the downloaded JSON gives no type list, the cached tags are used instead.
                    titles = (ArrayList<String>) ThemeStoreAPI.getEnabledThemeTypes(jsonString);
                    if (titles == null)
                    {
                        titles = cachedTags;
                    }
                    // Same tag-to-page mapping as setupTabs, but each page is built from the
                    // downloaded JSON.
                    for (String tag : titles)
                    {
                        if (tag.equals("Launch"))
                        {
                            LaunchThemeView view = new LaunchThemeView(
                                    ThemeStoreTabActivity.this, jsonString);
                            views.add(view.contentView);
                        }
                        if (tag.equals("Applock"))
                        {
                            ApplockThemeView view = new ApplockThemeView(
                                    ThemeStoreTabActivity.this, jsonString);
                            views.add(view.contentView);
                        }

                    }
                    // With 0 or 1 page the tab strip is hidden, with 2 or 3 it is fixed, and with
                    // 4 or more it scrolls.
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
                    adapter = new ThemeStoreAdapter(views, titles);
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                    // The cache layout is hidden only after the new pages are attached.
                    cacheLayout.setVisibility(View.GONE);
                }
                // 刷新
            }
            else if (msg.what == messageRefresh)
            {
                setupTabs();
            }
        }
    };

    /**
     * Rebuilds the pages from themeJson and cachedTags. When the stored JSON's status is not
     * enabled, it first resets themeJson, cachedTags and the stored copy to the bundled default.
     */
    final void setupTabs()
    {
        if (views.size() != 0)
        {
            views.clear();
        }
        // This catches a stored JSON that was saved earlier with a status that is not enabled.
        if (!ThemeStoreAPI.isStatusEnabled(themeJson))
        {
            themeJson = ThemeStoreAPI.readDefaultThemeJson(this);
            cachedTags = (ArrayList<String>) ThemeStoreAPI.getEnabledThemeTypes(themeJson);
            StorageUtil.putValue("ThemeBaseJson", themeJson);
        }
        // After this assignment titles and cachedTags are the same list object, so clearing
        // titles, as the handler does, also empties cachedTags.
        titles = cachedTags;
        for (String tag : titles)
        {
            if (tag.equals("Launch"))
            {
                LaunchThemeView view = new LaunchThemeView(
                        ThemeStoreTabActivity.this, themeJson);
                views.add(view.contentView);
            }
            if (tag.equals("Applock"))
            {
                ApplockThemeView view = new ApplockThemeView(
                        ThemeStoreTabActivity.this, themeJson);
                views.add(view.contentView);
            }

        }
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
        // A new adapter is created on each rebuild; setAdapter comes before setupWithViewPager so
        // the tabs pick up these titles.
        adapter = new ThemeStoreAdapter(views, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        cacheLayout.setVisibility(View.GONE);
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.com_norvomex_module_themestore_layout_mainactivity;
    }

    @Override
    protected void onDestroy()
    {
        // The page views are cleared after the superclass teardown; System.gc only requests a
        // collection.
        super.onDestroy();
        System.gc();
        views.clear();
    }
}
