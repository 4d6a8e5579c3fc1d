/*
 * Sets up the shared screen for theme-store activities in a fixed order. It loads the server base
 * URL from an asset properties file into ThemeStoreAPI.themeServerUrl and initialises StorageUtil.
 * It then inflates the subclass layout, installs the toolbar, hands the action bar to the subclass
 * and looks up the tab bar and pager. Subclasses supply the layout id, the action bar setup and
 * the views. initViews runs last, so tabLayout, viewPager and packageName are already set when it
 * runs.
 */
package com.norvomex.module.themestore.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.main.ThemeStoreAPI;
import com.norvomex.module.themestore.util.StorageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public abstract class BaseActivity extends AppCompatActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ArrayList<String> titles;
    public ArrayList<View> views;
    public String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init config properties
        Properties properties = new Properties();
        // The config is read before any view is built, because initViews may create adapters
        // that build request URLs from ThemeStoreAPI.themeServerUrl.
        try (InputStream inputStream = getAssets().open("raw/theme_config.properties")) {
            properties.load(inputStream);
            properties.getProperty("firebaseio_url");
            // A missing key leaves themeServerUrl null, since the fallback below runs only on
            // IOException.
            ThemeStoreAPI.themeServerUrl = properties.getProperty("firebaseio_url");
        }catch (IOException e){
            e.printStackTrace();
            ThemeStoreAPI.themeServerUrl = "https://themes.example/data/";
        }
        StorageUtil.init(this);
        // The layout must be set before every findViewById below, or those lookups return null.
        setContentView(getLayoutId());
        //设置toolbar,actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupActionBar(getSupportActionBar());
        packageName = getApplicationContext().getPackageName();
        //设置顶部Tablayout
        tabLayout = (TabLayout) findViewById(R.id.com_norvomex_module_themestore_id_tablayout);
        viewPager = (ViewPager) findViewById(R.id.com_norvomex_module_themestore_id_theme_viewpager);
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        // views is never assigned here, so a subclass must set it before the activity is
        // destroyed, otherwise clear() throws.
        views.clear();
    }

    public abstract void initViews();

    protected abstract void setupActionBar(ActionBar actionBar);

    public abstract int getLayoutId();
}
