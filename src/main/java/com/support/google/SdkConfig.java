/*
 * Keeps one process-wide configuration: the country group that applies to the device, plus the ad,
 * promoted-app, payment, tracking and social settings parsed from that group's JSON. init does its
 * work only once. It picks a group and reads that group's config from the SdkCache copy or through
 * loadFromAsset, accepts the config only when its stored token equals computeToken over its
 * values, and then passes it to applyConfig. applyConfig clears and refills most public maps and
 * lists. loadFromStream later replaces the cached group list and reports whether the chosen group
 * changed.
 */
package com.support.google;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Pair;
import android.util.SparseArray;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public static final class AppEntry {
        public String name;
        public String packageName;
        public String icon;
        public String banner;
        public String summary;
        public String cover;
        public String desc;
        public String url;
        public String action;
        public int appId;

        /**
         * Any exception from getPackageInfo, such as the package not being found, counts as
         * uninstalled; applyConfig keeps only apps for which this returns true.
         */
        public final boolean isUninstalled(PackageManager packageManager) {
            try {
                packageManager.getPackageInfo(this.packageName, 0);
                return false;
            } catch (Exception e) {
                return true;
            }
        }

        /**
         * url is used only when its trimmed length exceeds 5 characters, and it is returned
         * untrimmed; for example "abc" or a null url falls back to packageName.
         */
        public final String getLink() {
            return url != null && url.trim().length() > 5 ? url : packageName;
        }
    }
    /**
     * The true defaults survive only when the "cache" object is absent; once it is present, each
     * missing key reads as false through optBoolean.
     */
    public static final class CacheConfig {
        public boolean banner = true;
        public boolean nativeEnabled = true;
        public boolean full = true;
        public boolean video = true;
        public CacheConfig(JSONObject json) {
            if (json != null) {
                banner = json.optBoolean("banner");
                full = json.optBoolean("full");
                video = json.optBoolean("video");
                nativeEnabled = json.optBoolean("native");
            }
        }
    }

    public static final class TrackConfig {
        public String api;
        public String id;
        /**
         * A null object leaves api and id null, while a present object with a missing key gives an
         * empty string from optString.
         */
        public TrackConfig(JSONObject json) {
            if (json != null) {
                api = json.optString("api");
                id = json.optString("id");
            }
        }
    }

    public static final class PaymentConfig {
        public static final class PaymentFee {
            public String name;
            public boolean repeatable;
        }

        public String name;
        public String key;
        public HashMap<String, PaymentFee> feeMap = new HashMap<String, PaymentFee>(6);

        /**
         * Only the first key the iterator yields becomes the provider name. Its object supplies
         * "key" plus one fee for each child object, and scalar children such as "key" are skipped
         * because optJSONObject returns null. For example,
         * {"p":{"key":"k","f1":{"feename":"Gold","repeat":1}}} gives name "p", key "k" and a
         * repeatable fee f1. An empty object makes next() throw; the throw is caught, leaving name
         * null and feeMap empty.
         */
        public PaymentConfig(JSONObject json) {
            if (json != null) {
                try {
                    Iterator<String> iter = json.keys();
                    name = iter.next();
                    JSONObject cfg = json.optJSONObject(name);
                    key = cfg.optString("key");

                    iter = cfg.keys();
                    while (iter.hasNext()) {
                        String feeId = iter.next();
                        JSONObject fee = cfg.optJSONObject(feeId);
                        if (fee != null) {
                            PaymentFee f = new PaymentFee();
                            f.name = fee.optString("feename");
                            f.repeatable = (fee.optInt("repeat") == 1);
                            feeMap.put(feeId, f);
                            SdkLog.log("Payment#fee " + feeId + " feename " + f.name);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static final class SnsConfig {
        public String api;
        public String inviteUrl;
        public String invitePreviewUrl;
        public String likeUrl;
        public String leaderBoardUrl;

        /**
         * Unlike the other readers, this constructor has no null check, so it needs an object;
         * applyConfig builds it only when "sns" exists.
         */
        public SnsConfig(JSONObject json) {
            api = json.optString("api");
            inviteUrl = json.optString("invite_url");
            invitePreviewUrl = json.optString("invite_preview_url");
            likeUrl = json.optString("like_url");
            leaderBoardUrl = json.optString("leader_board_url");
        }
    }

    /**
     * These are cache keys derived in init; a non-null configKey is what makes later init calls do
     * nothing.
     */
    String configKey;
    private String groupKey;
    /**
     * Every selectGroup call sets this, including to null when no group matched; loadFromStream
     * compares the new group against its earlier name and version.
     */
    GroupConfig selectedGroup;

    public static final class AdPosition {
        public static final class AdSlot {
            public AdSlot(String name) {
                this.name = name;
            }
            public String id;
            public int count;
            public int width;
            public int height;
            public boolean realTime;
            public int timeout;
            public String name;
            public String slotId;
        }
        public ArrayList<AdSlot> slots = new ArrayList<AdSlot>();
        public int maxCount;
        public boolean greenStyle;
        public String order;
        public int hide;
    }

    final class GroupConfig {
        public String name;
        public int version;
        public String countries;

        /**
         * Country codes are joined with a trailing comma, so ["US","GB"] becomes "US,GB,", which
         * selectGroup searches with contains. A missing "v" throws inside the try, which leaves
         * version at 0 while countries is already set.
         */
        public GroupConfig(String name, JSONObject json) {
            this.name = name;
            try {
                JSONArray codes = json.optJSONArray("countries");
                if (codes != null) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < codes.length(); i++) {
                        sb.append(codes.getString(i)).append(",");
                    }
                    countries = sb.toString();
                } else {
                    countries = "";
                }
                version = json.getInt("v");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps an id to every group added for it, in insertion order and with duplicates kept.
     */
    public SparseArray<ArrayList<Integer>> groupItems = new SparseArray<ArrayList<Integer>>();

    /**
     * Synchronized so that concurrent adds cannot both create a list for the same id; the two
     * readers below are not synchronized.
     */
    public final synchronized void addGroupItem(int id, int group) {
        ArrayList<Integer> items = groupItems.get(id);
        if (items == null) {
            items = new ArrayList<Integer>();
            groupItems.put(id, items);
        }
        items.add(group);
    }

    /**
     * Returns null, not an empty list, for an id that was never added, while groupItemCount gives
     * 0 in that case.
     */
    public final ArrayList<Integer> getGroupItems(int id) {
        return groupItems.get(id);
    }

    public final int groupItemCount(int id) {
        ArrayList<Integer> items = groupItems.get(id);
        return items == null ? 0 : items.size();
    }

    public ArrayList<Integer> moreAppIds = new ArrayList<Integer>();
    public ConcurrentHashMap<String, ArrayList<Pair<String,String>>> bannerAds = new ConcurrentHashMap<String, ArrayList<Pair<String,String>>>();
    public ConcurrentHashMap<String, ArrayList<Pair<String,String>>> videoAds = new ConcurrentHashMap<String, ArrayList<Pair<String,String>>>();
    public ConcurrentHashMap<String, ArrayList<Pair<String,String>>> fullAds = new ConcurrentHashMap<String, ArrayList<Pair<String,String>>>();
    public ConcurrentHashMap<String, AdPosition> nativeSlots = new ConcurrentHashMap<String, AdPosition>();
    public HashMap<String, String> adPositions = new HashMap<String, String>();
    public ArrayList<String> domains = new ArrayList<String>();
    /**
     * Keyed by each "apps" entry's key parsed as an int, and holds only apps that are not
     * installed on this device.
     */
    public SparseArray<AppEntry> apps = new SparseArray<AppEntry>();
    /**
     * Kept from an earlier applyConfig call when a later config has no "data" object.
     */
    public String dataJson;
    public JSONObject data;
    public String shareUrl;
    public String uid;
    public SnsConfig snsConfig;
    public TrackConfig trackConfig;
    public PaymentConfig paymentConfig;
    public CacheConfig cacheConfig;
    public int apiVersion;
    public int pubVersion;
    public int appId;

    // flattens all leaf values of a JSON tree into a list
    private static ArrayList<String> collectValues(Object obj, ArrayList<String> out) {
        if (out == null)
            out = new ArrayList<String>();
        if (obj instanceof JSONArray) {
            JSONArray o = (JSONArray) obj;
            int n = o.length();
            for (int i = 0; i < n; i++) {
                try {
                    collectValues(o.get(i), out);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (obj instanceof JSONObject) {
            JSONObject o = (JSONObject) obj;
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                try {
                    collectValues(o.get(keys.next()), out);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Leaf values, including JSONObject.NULL as "null", are added through toString; keys
            // are never collected.
            out.add(obj.toString());
        }
        return out;
    }

    /**
     * Neither order nor keys affect the result. For {"b":"x","a":[2,"y"]} the leaves are "x", "2"
     * and "y", sorted to "2", "x", "y", and the MD5 input is the package name followed by "_" and
     * "2xy". Moving a value under a different key therefore gives the same token.
     */
    public static String computeToken(JSONObject data) {
        ArrayList<String> values = collectValues(data, null);
        Collections.sort(values, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });
        StringBuffer sb = new StringBuffer();
        sb.append(SdkEnv.env().packageName);
        sb.append("_");
        for (String s : values)
            sb.append(s);

        return SdkEnv.md5(sb.toString());
    }

    public final void init(Context context) {
        if (configKey == null) {
            // Including versionCode gives each app version its own cache files, so data cached by
            // another version is not read.
            String postfix = SdkEnv.env().packageName + SdkEnv.env().versionCode;
            configKey = SdkEnv.md5("config_" + postfix);
            groupKey = SdkEnv.md5("group_" + postfix);
            SdkLog.log("config file: " + configKey);
            SdkLog.log("group file: " + groupKey);

            // A cached group file marks that a config was cached before; without it, everything
            // comes from loadFromAsset.
            if (SdkCache.cache().has(groupKey, false)) {
                String text = SdkCache.cache().readText(groupKey, false, false);
                try {
                    JSONObject obj = new JSONObject(text);
                    // A bad group file is only logged, and reading the cached config still goes
                    // ahead.
                    selectGroup(obj);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                try {
                    String cfgText = SdkCache.cache().readText(configKey, false, false);
                    JSONObject config = new JSONObject(cfgText);
                    data = config.getJSONObject("data");
                    String tokenInFile = config.getString("token");
                    String tokenComputed = computeToken(data);
                    // A token mismatch leaves data null with no fallback, so applyConfig changes
                    // nothing. Only an exception, such as an unreadable file or a missing "data"
                    // or "token" key, falls through to loadFromAsset.
                    if (tokenInFile.equals(tokenComputed)) {
                        SdkLog.log("Config#read from cache success");
                    }
                    else {
                        data = null;
                        SdkLog.log("error: " + tokenInFile + " : " + tokenComputed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        data = loadFromAsset();
                        SdkLog.log("Config#read from asset success");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        data = null;
                    }
                }
            } else {
                data = loadFromAsset();
            }

            // data is the token-checked object, or null when no valid one was found; in that case
            // applyConfig returns at once.
            applyConfig(context, data);
        }
    }

    private JSONObject loadFromAsset() {
        // Reads text that holds "groups" plus one object per group, picks a group, and caches both
        // the group list and the chosen group's object under the keys init reads. Caching happens
        // before the token check, so init checks the cached copy again on its own. Any failure,
        // including selectGroup finding no group, ends in the catch and returns null.
        String text = SdkCache.cache().readSecureText(configKey, true, false);
        JSONObject data = null;
        try {
            JSONObject json = new JSONObject(text);
            JSONObject groups = json.getJSONObject("groups");
            GroupConfig group = selectGroup(groups);
            SdkCache.cache().cache(groupKey, groups.toString().getBytes(), false);
            json = json.getJSONObject(group.name);
            String str = json.toString();
            SdkCache.cache().cache(configKey, str.getBytes(), false);
            data = json.getJSONObject("data");
            String tokenInFile = json.getString("token");
            String tokenComputed = computeToken(data);
            if (!tokenInFile.equals(tokenComputed)) {
                data = null;
                SdkLog.log("error: " + tokenInFile + " : " + tokenComputed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    // returns true when the selected group changed or got a newer version
    public final boolean loadFromStream(InputStream groups) {
        String text = SdkCache.readText(groups);
        try {
            SdkLog.log("SdkConfig#sync group " + text);
            if (text != null) {
                JSONObject json = new JSONObject(text);
                // selectedGroup must already be set, normally by init; if it is null, the
                // exception is caught and false is returned.
                int oldVer = selectedGroup.version;
                String oldName = selectedGroup.name;
                selectGroup(json);
                SdkCache.cache().cache(groupKey, json.toString().getBytes(), false);
                // Suppose the old group is "eu" at version 3. A new list that chooses "eu" at
                // version 4, or "us" at any version, gives true; "eu" at version 3 or lower gives
                // false. The new list has been cached by this point either way.
                return oldVer < selectedGroup.version || !oldName.equals(selectedGroup.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The "default" key names the fallback group, and every other key must map to a group object,
     * or getJSONObject throws to the caller. A group whose countries string contains the device
     * country code wins; when several do, HashMap order decides which one.
     */
    private GroupConfig selectGroup(JSONObject json) throws JSONException {
        HashMap<String, GroupConfig> groups = new HashMap<String, SdkConfig.GroupConfig>();
        String defaultName = "";

        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals("default")) {
                defaultName = json.getString(key);
            } else {
                JSONObject obj = json.getJSONObject(key);
                groups.put(key, new GroupConfig(key, obj));
            }
        }
        String code = SdkEnv.getCountryCode();
        SdkLog.log("config#c code: " + code);
        GroupConfig group = null;
        for (String name : groups.keySet()) {
            GroupConfig cfg = groups.get(name);
            if (cfg.countries.contains(code)) {
                group = cfg;
                break;
            }
        }
        // Falls back to the default group, and to null when there is no default or the default
        // names an unknown group.
        if (group == null)
            group = groups.get(defaultName);
        if (group == null) {
            SdkLog.log("Config#no group found");
        } else {
            SdkLog.log("Config#group " + group.name);
        }
        this.selectedGroup = group;
        return group;
    }

    /**
     * A null config returns at once and keeps every earlier value. Otherwise domains, apps and
     * moreAppIds are always rebuilt, while the ad maps and cacheConfig change only when "ads" is
     * present.
     */
    final void applyConfig(Context context, JSONObject config) {
        if (config == null)
            return;

        // Missing scalars take defaults: v_api 5, v_pub 1, appid 0 and uid "0".
        apiVersion = config.optInt("v_api", 5);
        pubVersion = config.optInt("v_pub", 1);
        appId = config.optInt("appid", 0);
        shareUrl = config.optString("share");
        uid = config.optString("uid", "0");
        trackConfig = new TrackConfig(config.optJSONObject("track"));
        paymentConfig = new PaymentConfig(config.optJSONObject("payment"));
        JSONObject data = config.optJSONObject("data");
        if (data != null)
            dataJson = data.toString();

        String domainsString = config.optString("domain");
        domains.clear();
        if (domainsString != null) {
            // Domains are stored trimmed and in reverse of their listed order: "a.com, b.com"
            // gives ["b.com", "a.com"].
            String[] strings = domainsString.split(",");
            for (int i = strings.length - 1; i >= 0; i--) {
                String domain = strings[i].trim();
                domains.add(domain);
            }
        }

        apps.clear();
        JSONObject jsonApps = config.optJSONObject("apps");
        if (jsonApps != null) {
            Iterator<String> keys = jsonApps.keys();
            PackageManager pm = context.getPackageManager();
            while (keys.hasNext()) {
                try {
                    String appKey = keys.next();
                    AppEntry app = new AppEntry();
                    JSONObject jsonApp = jsonApps.getJSONObject(appKey);
                    app.name = jsonApp.optString("name");
                    app.summary = jsonApp.optString("summary");
                    app.packageName = jsonApp.optString("package");
                    app.icon = jsonApp.optString("icon");
                    app.banner = jsonApp.optString("banner");
                    app.cover = jsonApp.optString("cover");
                    app.desc = jsonApp.optString("desc");
                    app.url = jsonApp.optString("url");
                    app.action = jsonApp.optString("action");
                    app.appId = jsonApp.optInt("appid");

                    // Installed apps are skipped, and a key that is not an integer makes parseInt
                    // throw, which drops only that entry.
                    if (app.isUninstalled(pm)) {
                        apps.put(Integer.parseInt(appKey), app);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String more = config.optString("more");
        moreAppIds.clear();
        // This must run after apps is filled, because membership in apps decides which ids stay.
        // Unparsable ids are ignored, so "3, 7,x" with only app 3 kept gives [3].
        if (more != null) {
            String[] strings = more.split(",");
            for (String s : strings) {
                String idText = s.trim();
                try {
                    Integer id = Integer.parseInt(idText);
                    if (apps.get(id) != null) {
                        moreAppIds.add(id);
                    }
                } catch (Exception e) {
                }
            }
        }

        JSONObject adsConfig = config.optJSONObject("ads");
        if (adsConfig != null) {
            // A missing "cache" object gives a CacheConfig with every flag true.
            cacheConfig = new CacheConfig(adsConfig.optJSONObject("cache"));
            JSONObject adpos = adsConfig.optJSONObject("adpos");
            adPositions.clear();
            SdkLog.log("Config#obj " + adpos);
            if (adpos != null) {
                Iterator<String> keys = adpos.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    SdkLog.log("Config#adpos " + key);
                    adPositions.put(key, adpos.optString(key));
                }
            }

            // Each parser clears its map first, so any section missing from "ads" ends up empty.
            parseNativeSlots(adsConfig.optJSONObject("native"));
            parsePairs(adsConfig.optJSONObject("banner"), bannerAds);
            parsePairs(adsConfig.optJSONObject("full"), fullAds);
            parsePairs(adsConfig.optJSONObject("video"), videoAds);
        }

        if (config.has("sns")) {
            snsConfig = new SnsConfig(config.optJSONObject("sns"));
        }
    }

    /**
     * Builds a map from group name to (id, value) pairs; for example {"main":{"x1":"abc"}} gives
     * "main" mapped to [("x1","abc")]. Each group's value must be an object.
     */
    private static void parsePairs(JSONObject obj, ConcurrentHashMap<String, ArrayList<Pair<String, String>>> out) {
        out.clear();
        if (obj != null) {
            Iterator<String> groupNames = obj.keys();
            while (groupNames.hasNext()) {
                String group = groupNames.next();
                JSONObject items = obj.optJSONObject(group);
                Iterator<String> ids = items.keys();
                ArrayList<Pair<String, String>> pairs = new ArrayList<Pair<String,String>>();
                while (ids.hasNext()) {
                    String id = ids.next();
                    pairs.add(new Pair<String, String>(id, items.optString(id)));
                }
                out.put(group, pairs);
            }
        }
    }

    /**
     * Each position object carries its own settings, with max_count defaulting to 1 and greenStyle
     * true only when green_style equals 1.
     */
    private void parseNativeSlots(JSONObject slotsJson) {
        nativeSlots.clear();
        if (slotsJson != null) {
            Iterator<String> posItr = slotsJson.keys();
            while (posItr.hasNext()) {
                String key = posItr.next();
                JSONObject json = slotsJson.optJSONObject(key);
                if (json != null) {
                    AdPosition position = new AdPosition();
                    position.maxCount = json.optInt("max_count", 1);
                    position.greenStyle = (json.optInt("green_style", 0) == 1);
                    position.order = json.optString("order");
                    position.hide = json.optInt("hide");

                    // The keys are scanned again and only object values become slots, so scalar
                    // settings such as max_count are skipped here.
                    Iterator<String> slotItr = json.keys();
                    while (slotItr.hasNext()) {
                        String slotName = slotItr.next();
                        JSONObject data = json.optJSONObject(slotName);
                        if (data != null) {
                            AdPosition.AdSlot slot = new AdPosition.AdSlot(slotName);
                            slot.id = data.optString("id");
                            slot.count = data.optInt("count");
                            slot.width = data.optInt("width");
                            slot.height = data.optInt("height");
                            slot.slotId = data.optString("slotid");
                            slot.realTime = data.optBoolean("real_time");
                            // The configured value is scaled by 1000 for millisecond use, so a
                            // missing timeout gives 10 * 1000 = 10000.
                            slot.timeout = data.optInt("timeout", 10) * 1000;
                            position.slots.add(slot);
                        }
                    }
                    nativeSlots.put(key, position);
                }
            }
        }
    }

    public final String getDataJson() {
        // Callers get "{}" when no config with a "data" object has ever been applied.
        return dataJson == null ? "{}" : dataJson;
    }
}
