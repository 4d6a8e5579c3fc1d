/*
 * Drives a pull-to-refresh theme list. The constructor stores the initial JSON and whether it is
 * online content, lets the subclass initialise, then configures the XRefreshView with auto
 * refresh. The first refresh replays that stored content through refreshThemeList. Each later
 * refresh searches route.json for this app's key and downloads that key's file for
 * onContentLoaded. Load-more replays the stored content again. Each outcome posts a message whose
 * handling closes the refresh or load-more state and always calls notifyDataSetChanged.
 */
package com.norvomex.module.themestore.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.norvomex.module.themestore.R;
import com.norvomex.module.themestore.main.ThemeStoreAPI;
import com.norvomex.module.themestore.util.Http;
import com.norvomex.module.themestore.view.Theme_Refresh_Header;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public abstract class BaseThemeRecycleAdapter extends BaseRecyclerAdapter {

  public Context context;
  /**
   * Message codes for the handler; any code, even one not listed here, ends in
   * notifyDataSetChanged.
   */
  public static int MSG_NOTIFY = 17;
  public static int MSG_REFRESH_SUCCESS = 18;
  public static int MSG_REFRESH_FAILED = 19;
  public static int MSG_LOAD_MORE_SUCCESS = 20;
  public static int MSG_LOAD_MORE_FAILED = 21;
  public static int MSG_NO_MORE_DATA = 22;
  /**
   * Starts at 1; nothing here changes it.
   */
  public int page = 1;
  public boolean useOnlineJson;
  public XRefreshView refreshView;
  public Boolean firstLoad = true;
  public String jsonContent;

  public Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == MSG_NOTIFY) {
        // only notify the data change
      } else if (msg.what == MSG_REFRESH_SUCCESS) {
        refreshView.stopRefresh(true);
      } else if (msg.what == MSG_REFRESH_FAILED) {
        refreshView.stopRefresh(false);
      } else if (msg.what == MSG_LOAD_MORE_SUCCESS) {
        refreshView.stopLoadMore(true);
      } else if (msg.what == MSG_LOAD_MORE_FAILED) {
        refreshView.stopLoadMore(false);
      } else if (msg.what == MSG_NO_MORE_DATA) {
        // No more data ends the load as failed and tells the user with a toast.
        refreshView.stopLoadMore(false);
        Toast.makeText(context, R.string.com_norvomex_module_thememstore_string_no_more_data,
            Toast.LENGTH_SHORT).show();
      }
      notifyDataSetChanged();
    }
  };

  public final String getDefaultSetJson(String setName) {
    // Reads the bundled default theme JSON and returns the part that ThemeStoreAPI.getSetValue
    // selects for setName.
    String defaultJson = ThemeStoreAPI.readDefaultThemeJson(context);
    return ThemeStoreAPI.getSetValue(setName, defaultJson);
  }

  private void loadRequestJSON() {
    final String packageName = context.getApplicationContext().getPackageName();
    // Two requests run in sequence: route.json is searched for this app's package to get a key,
    // then the key's own file supplies the content.
    String url = ThemeStoreAPI.themeServerUrl + "route.json";
    Http.get(url, new AsyncHttpResponseHandler() {
      @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.e("ThemeStore",
            "BaseThemeRecycleAdapter-loadRequestJSON() responseBody =" + new String(responseBody));
        String key = ThemeStoreAPI.findThemeKeyForPackage(new String(responseBody), packageName);
        if (key != null) {
          // themeServerUrl must end with a slash. For example, base .../data/ with key k gives
          // .../data/k.json.
          String urlStr = ThemeStoreAPI.themeServerUrl + key + ".json";
          Http.get(urlStr, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
              Log.e("ThemeStore",
                  "BaseThemeRecycleAdapter-loadContent() responseBody =" + new String(responseBody));
              String content = new String(responseBody);
              // This success path posts no refresh message, so onContentLoaded is responsible for
              // ending the refresh, for example by calling refreshThemeList.
              onContentLoaded(content);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                Throwable error) {
              handler.sendEmptyMessage(MSG_REFRESH_FAILED);
              Toast.makeText(context,
                  R.string.com_norvomex_module_thememstore_string_receive_data_failed,
                  Toast.LENGTH_SHORT).show();
            }
          });
        } else {
          // A route file with no key for this package counts as a failed refresh.
          handler.sendEmptyMessage(MSG_REFRESH_FAILED);
          Toast.makeText(context,
              R.string.com_norvomex_module_thememstore_string_receive_data_failed,
              Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
          Throwable error) {
        handler.sendEmptyMessage(MSG_REFRESH_FAILED);
        Toast.makeText(context,
            R.string.com_norvomex_module_thememstore_string_receive_data_failed,
            Toast.LENGTH_SHORT).show();
      }
    });
  }

  public final void refreshThemeList(String jsonObjectContent, Boolean useOnlineJSON) {
    Log.e("ThemeStore",
        "BaseThemeRecycleAdapter-refreshThemelist() jsonObjectContent =" + jsonObjectContent);
    Log.e("ThemeStore",
        "BaseThemeRecycleAdapter-refreshThemelist() useOnLineJSON =" + useOnlineJSON);
    // Stored so that onLoadMore can replay the same content from the same source.
    this.jsonContent = jsonObjectContent;
    this.useOnlineJson = useOnlineJSON;
    if (useOnlineJSON) {
      //Parse the given online JSON
      String itemJson = parseThemeJson(jsonObjectContent);
      applyThemeList(itemJson);
      // Both branches post MSG_REFRESH_SUCCESS, even when called from onLoadMore, so a load-more
      // posts this before MSG_LOAD_MORE_SUCCESS.
      handler.sendEmptyMessage(MSG_REFRESH_SUCCESS);
    } else {
      //Fall back to the local JSON
      applyThemeList(loadLocalJson());
      handler.sendEmptyMessage(MSG_REFRESH_SUCCESS);
    }
  }

  public abstract void applyThemeList(String itemsJson);

  public abstract String parseThemeJson(String jsonContent);

  public abstract void onContentLoaded(String content);

  public abstract String loadLocalJson();


  public abstract void initData();

  /**
   * 构造方法
   */
  public BaseThemeRecycleAdapter(Context context, Boolean useOnlineJson, View rootView,
      String jsonContent) {
    this.context = context;
    this.useOnlineJson = useOnlineJson;
    this.jsonContent = jsonContent;
    // initData runs before refreshView is found, so it cannot use refreshView; rootView must
    // contain the XRefreshView id.
    initData();
    this.refreshView = (XRefreshView) rootView.findViewById(R.id.com_norvomex_module_themestore_id_xrefreshview);

    refreshView.setPullLoadEnable(true);
    refreshView.setPullRefreshEnable(true);
    refreshView.setAutoLoadMore(false);
    refreshView.setAutoRefresh(true);
    refreshView.setPinnedTime(1000);
    refreshView.setCustomHeaderView(new Theme_Refresh_Header(context));
    refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
      @Override
      public final void onRefresh() {
        // The network check comes first, so without a connection even the first refresh fails
        // after one second, though that refresh may only use local JSON.
        if (!Http.isNetworkAvailable(BaseThemeRecycleAdapter.this.context)) {
          handler.sendEmptyMessageDelayed(MSG_REFRESH_FAILED, 1000L);
          return;
        }

        // firstLoad is cleared only after the replay, so only the first refresh that passes the
        // network check uses the constructor's content.
        if (firstLoad) {
          refreshThemeList(BaseThemeRecycleAdapter.this.jsonContent,
              BaseThemeRecycleAdapter.this.useOnlineJson);
          firstLoad = false;
        } else {
          //Always load online json file
          loadRequestJSON();
        }
      }

      @Override
      public final void onLoadMore() {
        // Replays the stored content and flag; applyThemeList reads the next page. The load ends
        // even when that page adds no item.
        refreshThemeList(BaseThemeRecycleAdapter.this.jsonContent,
            BaseThemeRecycleAdapter.this.useOnlineJson);
        handler.sendEmptyMessage(MSG_LOAD_MORE_SUCCESS);
      }
    });
  }
}
