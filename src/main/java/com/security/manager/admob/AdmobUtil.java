/*
 * Keeps a cache of loaded AdMob native ads keyed by placement id and hands them out as inflated
 * template views. init reads the placement list from the SDK's extra data into nativeItems. Once
 * MobileAds finishes initializing, it requests an ad for every item whose status is 0. Each
 * success stores the ad in loadedAds and posts true to loadState, and each failure resets the item
 * to 0 and schedules a retry ten seconds later. inflateLoadedAd consumes one cached ad, marks its
 * item 0 again and immediately requests replacements, so the cache refills after every use.
 */
package com.security.manager.admob;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.android.client.AndroidSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.security.manager.admob.template.NativeTemplateStyle;
import com.security.manager.admob.template.TemplateView;
import com.security.manager.lib.BaseApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdmobUtil {

    /**
     * Holds at most one ready ad per placement: an entry is removed when it is shown, and
     * loadNativeAd makes no request for a placement that already has one.
     */
    public Map<String, NativeAd> loadedAds = new HashMap();
    /**
     * Kept in the order the placements appear in the extra data; this order, not the priority
     * field, decides which cached ad inflateLoadedAd shows first.
     */
    public List<NativeItem> nativeItems = new ArrayList<>();
    /**
     * Created with no looper argument, so retries run on the looper of the thread that first calls
     * getInstance.
     */
    public Handler handler = new Handler();

    /**
     * Receives true after each successful load, and false when a show request finds no listed ad
     * and the cache is empty.
     */
    public MutableLiveData<Boolean> loadState = new MutableLiveData<>();

    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadPendingAds();
        }
    };

    public static AdmobUtil instance;

    /**
     * Builds the shared instance on first call; the second null check inside the lock keeps two
     * racing threads from each creating one.
     */
    public static AdmobUtil getInstance() {
        if (instance == null) {
            synchronized (AdmobUtil.class) {
                if (instance == null) {
                    instance = new AdmobUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Walks nativeItems in order and takes the first placement with a cached ad. For example, with
     * items A and B where only B is cached, B's ad is removed and shown in a white-background
     * template, and B goes back to status 0. Returns null when nothing is cached or inflation
     * throws.
     */
    public synchronized View inflateLoadedAd(int layoutId) {
        if(loadedAds.size() == 0) {
            return null;
        }
        try {
            for (NativeItem item : nativeItems) {
                if (loadedAds.containsKey(item.placement)) {
                    NativeAd ad = loadedAds.remove(item.placement);
                    if (ad != null) {
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().setMainBackground(new ColorDrawable(Color.WHITE)).build();
                        TemplateView template = (TemplateView) View.inflate(BaseApp.a(), layoutId, null);
                        template.setStyles(styles);
                        template.setNativeAd(ad);
                        // Status 0 makes the finally block below request a fresh ad for this
                        // placement.
                        item.status = 0;
                        return template;
                    }
                }
            }
            // Reached only when no listed item had a cached ad.
            if(loadedAds.size() <= 0) {
                loadState.l(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the successful return above, so each consumed ad is
            // replaced right away.
            loadPendingAds();
        }
        return null;
    }

    public void init(Context context) {
        // Must run before initialization completes, since the completion callback loads only the
        // items already listed.
        loadPlacements();
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadPendingAds();
            }
        });
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTestDeviceIds(Arrays.asList("F3AA2725AA3DA747EB97A1CF0EB2FC90"))
                .build());
    }

    public final void loadPendingAds() {
        if (nativeItems != null && nativeItems.size() > 0) {
            for (NativeItem item : nativeItems) {
                // Skips items that are loading (2) or cached (1), so repeated calls do not stack
                // duplicate requests.
                if (item.status == 0) {
                    loadNativeAd(BaseApp.a(), item);
                }
            }
        }
    }

    public void loadNativeAd(Context context, final NativeItem item) {
        Log.e("SDK native", "start native-->" + item.toString());
        // A cached ad for this placement is kept until shown, and no second request is made.
        if (loadedAds.containsKey(item.placement)) {
            return;
        }
        // Marked loading before the request so loadPendingAds leaves it alone until a callback
        // sets 1 or 0.
        item.status = 2;
        Log.e("SDK native", "start load-->" + item.toString());
        AdLoader adLoader = new AdLoader.Builder(context, item.placement)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        Log.e("SDK native", "native loaded");
                        item.status = 1;
                        loadedAds.put(item.placement, nativeAd);
                        loadState.l(true);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("SDK native", "native load error");
                        item.status = 0;
                        // Resetting to 0 first lets the delayed refresh pick this item up again.
                        scheduleRefresh();
                    }
                })
                .build();
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList("F3AA2725AA3DA747EB97A1CF0EB2FC90"))
                        .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void addLoadObserver(Observer<Boolean> observer) {
        loadState.i(observer);
    }

    public final void scheduleRefresh() {
        // Dropping the pending task first merges several failures into one retry, run 10 000 ms
        // after the latest failure.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 10 * 1000);
    }

    public final void loadPlacements() {
        try {
            // Expects an object whose native array holds entries shaped like {p:{placement:id}}.
            // Any parse error, including a missing array, is caught, and the items added before it
            // are kept.
            JSONObject jsonObject = new JSONObject(AndroidSdk.getExtraData());
            JSONArray array = jsonObject.optJSONArray("native");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = array.optJSONObject(i);
                String id = item.optJSONObject("p").optString("placement");
                // Entries with an empty placement are skipped but still count toward the priority
                // numbering.
                if (id != null && !id.equals("")) {
                    NativeItem nativeItem = new NativeItem();
                    // Earlier entries get higher numbers: with three entries the priorities are 3,
                    // 2 and 1.
                    nativeItem.priority = length - i;
                    nativeItem.placement = id;
                    nativeItem.status = 0;
                    nativeItems.add(nativeItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            for (NativeItem item : nativeItems) {
                Log.e("SDK native", "nativeItems-->" + item.toString());
            }
        }
    }

    /**
     * Inner, non-static class, so each item holds a reference to its AdmobUtil.
     */
    public class NativeItem {
        public String placement;
        public int priority;
        public int status;//0-加载失败；1-加载成功；2-加载中；

        @Override
        public String toString() {
            // Logs placement under the label id and priority under the label widget.
            return "NativeItem{" +
                    "id='" + placement + '\'' +
                    ", widget=" + priority +
                    ", status=" + status +
                    '}';
        }
    }

    /**
     * NativeView calls this on detach and after it has shown an ad.
     */
    public void removeLoadObserver(Observer<Boolean> observer) {
        loadState.m(observer);
    }
}
