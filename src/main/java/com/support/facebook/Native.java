/*
 * Supplies Facebook native ads through NativeAdProvider in two ways. A pooled adManager, created
 * by init and possibly loaded there, hands out ads in turn through nextAd. Separate one-off
 * requests from loadAd report to a listener. init must run first, because the other methods use
 * adManager and the slot settings it stores. shownCount links nextAd, hasMoreAds and resetCount,
 * and adCount starts pooled loading again whenever adManager.d is false.
 */
package com.support.facebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.facebook.ads.a.f_2;
import com.facebook.ads.a_2;
import com.facebook.ads.c;
import com.facebook.ads.d;
import com.facebook.ads.l;
import com.facebook.ads.l$1;
import com.facebook.ads.o;
import com.support.google.SdkConfig;
import com.support.google.ads.AdTracker;
import com.support.google.ads.NativeAdData;
import com.support.google.ads.NativeAdProvider;
import com.support.google.ads.view.NativeAdView;

import java.util.EnumSet;

public class Native implements NativeAdProvider {
	private o adManager;
	String adKey, adName;
	/**
	 * timeoutMs comes from slot.timeout, which SdkConfig stores already multiplied by 1000.
	 */
	int shownCount, timeoutMs;
	String unitId;
	
	@Override
	public void init(Context context, final String name, String key, SdkConfig.AdPosition.AdSlot slot, final boolean autoLoad) {
		this.adKey = key;
		this.adName = name;
		this.unitId = slot.id;
		this.timeoutMs = slot.timeout;
		adManager = new o(context, slot.id, slot.count);
		// These callbacks only log and track the load outcome; the loaded ads stay in adManager
		// for nextAd.
		adManager.c = new o.a() {
			@Override
			public final void a() {
				SdkLog.log("Native#facebook ok: " + adManager.a());
				AdTracker.event("AD_Native", "load-success", name + " - fb manager - ");
			}
			@Override
			public final void a(c error) {
				SdkLog.log("Native#facebook error: " + error.h);
				AdTracker.event("AD_Native", "load-fails", name + " - fb manager - " + error.g + " - ");
			}
		};
		// Real-time slots, or a false autoLoad, skip loading here; adCount starts it later.
		if (!slot.realTime && autoLoad) {
			AdTracker.event("AD_Native", "load-start", name + " - fb manager - onCreate - ");
			SdkLog.log("Native#facebook start...");
			adManager.a(l.b.d);
		}
	}

	@Override
	public NativeAdData nextAd() {
		// The count rises even when null is returned below, so hasMoreAds can turn false without
		// any ad being shown.
		shownCount += 1;
		l ad;
		if (adManager.a.size() == 0) {
			ad = null;
		} else {
			// nextAd only ever increases the cursor b_3. With 3 loaded ads, cursors 0 to 2 return
			// the ads themselves, and cursor 3 returns ad 0 again through new l(ad), since 3 % 3 =
			// 0 and 3 >= 3.
			int index = adManager.b_3;
			adManager.b_3 = index + 1;
			ad = adManager.a.get(index % adManager.a.size());
			// once every loaded ad was handed out, reused ones go out as new instances
			if (index >= adManager.a.size()) {
				ad = new l(ad);
			}
		}
		// With no loaded ad there is nothing to hand out.
		if (ad == null) {
			return null;
		}
		try {
			// A failure in ad.e() is only logged, and the ad is still returned.
			ad.e();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new FacebookNativeAd(adKey, this.adName, ad);
	}

	@Override
	public int adCount() {
		if (!adManager.d) {
			SdkEnv.post(new Runnable() {
				@Override
				public void run() {
					// The state is checked again because it may change between posting the
					// runnable and running it.
					if (!adManager.d) {
						AdTracker.event("AD_Native", "load-start", adName + " - fb manager - size - ");
						SdkLog.log("Native#facebook restart...");
						adManager.a(l.b.d);
					}
				}
			});
		}
		return adManager.a();
	}

	@Override
	public boolean hasMoreAds() {
		// Because nextAd wraps around, this count, not the list cursor, ends a round until
		// resetCount is called.
		return shownCount < adManager.a();
	}

	@Override
	public void resetCount() {
		shownCount = 0;
	}
	

	@Override
	public void loadAd(final int layoutId, final View container, final NativeAdData.LoadListener listener) {
		SdkLog.log("Native#facebook start load");
		// The success, error and timeout callbacks all share this flag; whichever sets loaded
		// first reaches the listener, and the later ones are ignored.
		final LoadFlag flag = new LoadFlag();
		// Each call makes a new request that is separate from the pooled adManager, so the
		// once-only guard below does not fire from here.
		final l adRequest = new l(SdkEnv.context(), this.unitId);
		adRequest.e = new d() {
			@Override
			public void a() {
			}
			
			@Override
			public void a(a_2 ad) {
				if (!flag.loaded) {
					flag.loaded = true;
					SdkLog.log("Native#facebook ok");
					FacebookNativeAd adData = new FacebookNativeAd(adKey, adName, adRequest);
					View v;
					// A supplied container must be a NativeAdView for the cast; it is cleared and
					// rebound instead of a new view being created from layoutId.
					if (container != null) {
						clearView(container);
						((NativeAdView) container).bind(adData, true, null);
						v = container;
					} else {
						v = NativeAdView.create(SdkEnv.context(), layoutId, true, adData, null);
					}
					listener.onNativeAdLoadSuccess(v);
				}
			}
				
			@Override
			public void a(c error) {
				SdkLog.log("Native#facebook error: " + error.h);
				if (!flag.loaded) {
					flag.loaded = true;
					listener.onNativeAdLoadFails();
				}
			}
		};
		EnumSet<l.b> nativeTypes = l.b.d;
        if (adRequest.h) {
            throw new IllegalStateException("loadAd cannot be called more than once");
        }
        adRequest.l_2 = System.currentTimeMillis();
        adRequest.h = true;
        f_2 mediationService = f_2.NATIVE_UNKNOWN;
        adRequest.g = new com.facebook.ads.a.i(adRequest.b_3, adRequest.c_3, mediationService, null, l.a_4, true);
        adRequest.g.a(new l$1(adRequest, nativeTypes));
        adRequest.g.b();
		// report a failure if nothing arrived within the slot's timeout
		SdkEnv.postDelay(new Runnable() {
			@Override
			public void run() {
				// With the default of 10000 ms, a success that arrives after 12 s finds loaded
				// already set and never reaches the listener.
				if (!flag.loaded) {
					flag.loaded = true;
					listener.onNativeAdLoadFails();
				}
			}
		}, timeoutMs);
	}
	
	@Override
	public View createView(final int layoutId, final boolean shouldClick, final NativeAdData adData, final NativeAdData.ViewListener config) {
		return NativeAdView.create(SdkEnv.env().context, layoutId, shouldClick, adData, config);
	}


	public View createViewInGroup(final int layoutId, final ViewGroup group,
			final boolean shouldClick, final NativeAdData adData, final NativeAdData.ViewListener config) {
		return NativeAdView.createInGroup(SdkEnv.env().context, group, layoutId, shouldClick, adData, config);
	}

	@Override
	public void clearView(View layout) {
		if (layout instanceof NativeAdView) {
			NativeAdView container = (NativeAdView) layout;
			container.clear();
		}
	}
	
    /**
     * A mutable holder, because anonymous callbacks can capture only final locals yet must change
     * this shared state.
     */
    private final class LoadFlag {
    	boolean loaded;
    }
}
