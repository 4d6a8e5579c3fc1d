/*
 * Provides the shared base for the online theme pages, which turn a base theme JSON into one
 * slot's JSON and show it in a list. The constructor drives every subclass hook in a fixed order:
 * loadThemeJson, inflateContentView, checkThemeJson and then initRecyclerView. When there is no
 * network, it adds a retry view and registers networkReceiver for the "load_action" broadcast that
 * the retry button sends. On that broadcast with a network present, the receiver first downloads
 * route.json to find this app's theme key, then downloads that key's JSON and passes the body to
 * reloadTheme.
 */
package com.norvomex.module.themestore.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.main.ThemeStoreAPI;
import com.norvomex.module.themestore.util.FileHelper;
import com.norvomex.module.themestore.util.Http;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Base_Theme_View {
    /**
     * Used for views, toasts, broadcasts and receiver registration, both in the constructor and
     * later in the receiver.
     */
    public Context context;

    /**
     * Slot JSON text returned by loadThemeJson; it is null when loadThemeJson returns null.
     */
    public String jsonString;

    public FileHelper fileHelper;

    public String baseThemeJson;

    // Added to the content view when network is off.
    public View wifiOffView;

    /**
     * Parsed form of jsonString; it stays null when jsonString is null or is not valid JSON.
     */
    public JSONObject themeJson;

    // the view to show when load data online;
    public LinearLayout progressLayout;

    public LayoutInflater inflater;

    /**
     * Set by checkThemeJson before initRecyclerView runs, so the adapter is built with the checked
     * value.
     */
    public Boolean jsonValid = false;
    
    /**
     * Root created by inflateContentView; it must be a ViewGroup because the wifi-off view is
     * added to it directly.
     */
    public View contentView;

    public abstract void inflateContentView();

    public abstract void initRecyclerView();

    public abstract void checkThemeJson();

    public abstract String loadThemeJson();

    public abstract void reloadTheme(String baseThemeJson);

    /**
     * Does nothing if the wifi-off view was never created or has no parent, so it can be called
     * repeatedly.
     */
    public final void removeWifiOffView() {
        if (wifiOffView != null && wifiOffView.getParent() != null) {
            ViewGroup wifiParent = (ViewGroup) wifiOffView.getParent();
            wifiParent.removeView(wifiOffView);
        }
    }

    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "load_action" broadcast sent by the retry button is handled; any other
            // intent is ignored.
            if (intent != null && intent.getAction().equals("load_action")) {

                if (Http.isNetworkAvailable(Base_Theme_View.this.context)) {
                    removeWifiOffView();
                    progressLayout.setVisibility(View.VISIBLE);

                    // The receiver is unregistered before the request starts, so later
                    // "load_action" broadcasts no longer reach this view.
                    Base_Theme_View.this.context.unregisterReceiver(networkReceiver);

                    Http.get(ThemeStoreAPI.themeServerUrl + "route.json",
                            new AsyncHttpResponseHandler() {

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    Toast.makeText(Base_Theme_View.this.context,
                                            R.string.com_norvomex_module_thememstore_string_receive_data_failed,
                                            Toast.LENGTH_LONG).show();
                                    progressLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                    String jsonString = new String(response);
                                    // route.json is searched for the entry matching this app's
                                    // package name; a null key means no theme is listed for it.
                                    String key = ThemeStoreAPI.findThemeKeyForPackage(jsonString,
                                            Base_Theme_View.this.context.getApplicationContext().getPackageName());

                                    if (key != null) {
                                        Http.get(
                                                ThemeStoreAPI.themeServerUrl + key + ".json",
                                                new AsyncHttpResponseHandler() {

                                                    @Override
                                                    public void onSuccess(int statusCode,
                                                                          Header[] headers, byte[] responseBody) {
                                                        String jsonString = new String(responseBody);
                                                        // The downloaded body goes in as the baseThemeJson
                                                        // argument, and subclasses store it as baseThemeJson.
                                                        reloadTheme(jsonString);
                                                    }

                                                    @Override
                                                    public void onFailure(int statusCode,
                                                                          Header[] headers, byte[] responseBody, Throwable error) {
                                                        Toast.makeText(
                                                                Base_Theme_View.this.context,
                                                                R.string.com_norvomex_module_thememstore_string_receive_data_failed,
                                                                Toast.LENGTH_LONG).show();
                                                        progressLayout.setVisibility(View.GONE);
                                                    }
                                                });

                                    } else {
                                        Toast.makeText(
                                                Base_Theme_View.this.context,
                                                R.string.com_norvomex_module_thememstore_string_receive_data_failed,
                                                Toast.LENGTH_LONG).show();
                                        progressLayout.setVisibility(View.GONE);
                                    }

                                }
                            });

                } else {
                    // no network.
                    Toast.makeText(Base_Theme_View.this.context, R.string.com_norvomex_module_thememstore_string_no_connected,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Order matters: baseThemeJson is set before loadThemeJson reads it, inflater before
     * inflateContentView uses it, and contentView must exist before the wifi-off view and progress
     * bar are attached or looked up.
     */
    public Base_Theme_View(final Context context, String baseThemeJson) {
        this.context = context;
        this.baseThemeJson = baseThemeJson;
        // The subclass hook reads the baseThemeJson assigned just above; a null result skips
        // parsing.
        jsonString = loadThemeJson();

        if (jsonString != null) {
            try {
                themeJson = new JSONObject(jsonString);
            } catch (JSONException e) {
                // On a parse error, the stack trace is printed and themeJson keeps its default
                // null.
                e.printStackTrace();
            }
        } else {
            themeJson = null;
        }

        inflater = LayoutInflater.from(context);

        inflateContentView();

        if (Http.isNetworkAvailable(this.context)) {
            removeWifiOffView();

            try {
                // unregisterReceiver throws when the receiver is not registered, and that
                // exception is swallowed here.
                this.context.unregisterReceiver(networkReceiver);
            } catch (Exception e) {
                // the receiver was not registered
            }
        } else {
            // Inflated without a parent so that it can be added to contentView.
            wifiOffView = LayoutInflater.from(this.context).inflate(
                    R.layout.com_norvomex_module_themestore_layout_wifioff, null);
            wifiOffView
                    .findViewById(R.id.com_norvomex_module_thememstore_id_retry)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Base_Theme_View.this.context.sendBroadcast(new Intent(
                                    "load_action"));
                        }
                    });

            ((ViewGroup) contentView).addView(wifiOffView);
            IntentFilter filter = new IntentFilter();
            filter.addAction("load_action");

            // From here on, networkReceiver stays registered until a "load_action" broadcast
            // arrives while the network is available.
            this.context.registerReceiver(networkReceiver, filter);
        }
        progressLayout = (LinearLayout) contentView
                .findViewById(R.id.com_norvomex_module_themestore_id_cache_theme_progressbar_layout);

        fileHelper = new FileHelper(this.context.getApplicationContext());

        // Must run before initRecyclerView so that jsonValid is current when the adapter is
        // created.
        checkThemeJson();

        initRecyclerView();
    }

}
