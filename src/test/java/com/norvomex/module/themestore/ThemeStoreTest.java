/*
 * Robolectric tests for the theme store. startStore goes through ThemeStoreBuilder and builds
 * ThemeStoreTabActivity from the intent it started, so the builder's extras reach the screen;
 * LocalThemeActivity is built directly with the same extras. Remote pages fetch JSON and previews
 * from Python's built-in HTTP server, run on a fixed local port over a folder of files.
 * startServer blocks until the port answers, and stopServer, always called from finally, ends it.
 * setOnline fakes the network state. waitFor alternates looper idling with real sleeps, because
 * loading runs off the main thread. Results are read from laid-out grid children, whose thumbnail
 * tags hold preview URLs or cached file paths.
 */
package com.norvomex.module.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.theme.ThemeManager;
import com.norvomex.module.themestore.activity.LocalThemeActivity;
import com.norvomex.module.themestore.activity.ThemeStoreTabActivity;
import com.norvomex.module.themestore.main.ThemeStoreAPI;
import com.norvomex.module.themestore.main.ThemeStoreBuilder;
import com.norvomex.module.themestore.util.StorageUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    /**
     * Base of the preview URLs. The grid stores such URLs as thumbnail tags, and previews() builds
     * the expected lists from this base.
     */
    private static final String PREVIEWS = "http://127.0.0.1:18437/previews/";
    private Application app;
    /**
     * The running server process; only one can run at a time, since the port is fixed.
     */
    private Process server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // both keep static state that would outlive the test's application
        for (Field f : new Field[] {StorageUtil.class.getDeclaredField("preferences"),
                ThemeManager.class.getDeclaredField("current")}) {
            // setAccessible lets the reflected fields be written whatever their access; null works
            // as the target because both fields are static.
            f.setAccessible(true);
            f.set(null, null);
        }
        // Every test starts on Wi-Fi; the offline test switches off first thing.
        setOnline(true);
    }

    @Test
    public void storeShowsTheServersThemesAndTapOpensTheStore() throws Exception {
        startServer();
        try {
            // Passes a back action and one default applock apk name. Both come back later: the
            // action on back, the name in the local page's extras.
            ThemeStoreTabActivity store = startStore("com.example.BACK", "applock_rose");
            // Expects two pages, with three themes on the second, the Applock page.
            waitFor(() -> store.views.size() == 2 && themes(store, 1).size() == 3);
            assertEquals(Arrays.asList("Launch", "Applock"), store.titles);
            assertEquals(View.VISIBLE, store.tabLayout.getVisibility());
            assertEquals(previews("aurora", "dusk", "frost"), themes(store, 1));
            View thumb = list(store, 1).getChildAt(0).findViewById(R.id.com_norvomex_module_themestore_id_theme_img_thumb);
            // Waits for the picture to load before the tap.
            waitFor(() -> ((android.widget.ImageView) thumb).getDrawable() instanceof BitmapDrawable);

            File themes = new File(Environment.getExternalStorageDirectory(), "Android/ivythemes");
            // The test creates the folder before the tap. The tap then writes a .txt named after
            // the theme package, holding this app's package name, and opens a view intent whose
            // data ends with that package id.
            themes.mkdirs();
            thumb.performClick();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertTrue(open.getDataString().endsWith("id=com.privacythemes.applock.aurora"));
            assertEquals(app.getPackageName(), new String(Files.readAllBytes(
                    new File(themes, "com.privacythemes.applock.aurora.txt").toPath())));

            // A downward drag from 100 to 700 refreshes the page; with nothing new, the toast says
            // so.
            drag(store.views.get(1), 100, 700);
            waitFor(() -> "Now is latest".equals(ShadowToast.getTextOfLatestToast()));

            // The local button passes the tab titles as "tags" and the default apk names on to
            // LocalThemeActivity.
            store.findViewById(R.id.com_norvomex_module_themestore_id_local_bt).performClick();
            Intent local = shadowOf(app).getNextStartedActivity();
            assertEquals(LocalThemeActivity.class.getName(), local.getComponent().getClassName());
            assertEquals(store.titles, local.getStringArrayListExtra("tags"));
            assertEquals(Arrays.asList("applock_rose"), local.getStringArrayListExtra("applock_default_theme_apk_names"));
            // Back starts the action given to startStore.
            store.onBackPressed();
            assertEquals("com.example.BACK", shadowOf(app).getNextStartedActivity().getAction());
        } finally {
            stopServer();
        }
    }

    @Test
    public void offlineStoreShowsWifiOffAndLoadsOnRetryWhenBack() throws Exception {
        // Offline before the store starts, so every page shows a retry view instead of its
        // content.
        setOnline(false);
        ThemeStoreTabActivity store = startStore(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, store.views.size());
        for (View page : store.views) {
            assertNotNull(page.findViewById(R.id.com_norvomex_module_thememstore_id_retry));
        }
        View page = store.views.get(1);
        // A retry while still offline only shows the toast and loads nothing.
        page.findViewById(R.id.com_norvomex_module_thememstore_id_retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        assertTrue(themes(store, 1).isEmpty());

        startServer();
        try {
            setOnline(true);
            // The same retry, once online with a server running, loads the page and removes its
            // retry view.
            page.findViewById(R.id.com_norvomex_module_thememstore_id_retry).performClick();
            waitFor(() -> themes(store, 1).size() == 3);
            assertNull(page.findViewById(R.id.com_norvomex_module_thememstore_id_retry));
        } finally {
            stopServer();
        }
        // Started with a null action, back just finishes.
        store.onBackPressed();
        assertTrue(store.isFinishing());
    }

    @Test
    public void localThemeTapStoresTheChoiceMovesTheMarkAndApplies() throws Exception {
        String theme = "com.privacythemes.applock.aurora", pkg = app.getPackageName();
        // Makes one applock theme look installed.
        resolveTheme(theme);
        // the previews of the given apk name and the installed theme were cached by an earlier visit
        File cache = previewCache();
        for (String name : new String[] {"applock_rose", theme}) {
            // Copies one picture into the cache under each name the page looks up: the fixed
            // prefix plus the apk name or the theme package.
            Files.copy(new File("stubs/theme-server/previews/ember.png").toPath(),
                    new File(cache, "applock_theme_preview" + name).toPath());
        }
        LocalThemeActivity local = Robolectric.buildActivity(LocalThemeActivity.class,
                new Intent(app, LocalThemeActivity.class)
                        .putStringArrayListExtra("tags", new ArrayList<>(Arrays.asList("Applock")))
                        .putStringArrayListExtra("applock_default_theme_apk_names",
                                new ArrayList<>(Arrays.asList("applock_rose")))).setup().get();
        RecyclerView grid = local.views.get(0).findViewById(R.id.com_norvomex_module_themestore_id_base_recycle);
        // Expects three cells in this order: the app's own package, the default apk name, then the
        // installed theme. Each is tagged with its cache path.
        waitFor(() -> grid.getChildCount() == 3);
        List<String> shown = new ArrayList<>();
        for (String name : new String[] {pkg, "applock_rose", theme}) {
            shown.add(cache + "/applock_theme_preview" + name);
        }
        assertEquals(shown, Arrays.asList(localThumb(grid, 0).getTag(), localThumb(grid, 1).getTag(),
                localThumb(grid, 2).getTag()));
        // With no stored choice, the first cell, the app itself, carries the mark.
        assertEquals(View.VISIBLE, mark(grid, 0));

        // Tapping the second cell applies the apk theme by file name, shows a toast, stores its
        // name under applock_launch in the _DB_ prefs, and moves the mark.
        localThumb(grid, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("applock_rose", ThemeManager.getCurrentThemeInfo().fileName);
        assertEquals("Theme applied", ShadowToast.getTextOfLatestToast());
        assertEquals("applock_rose", app.getSharedPreferences("_DB_", 0).getString("applock_launch", null));
        assertEquals(View.GONE, mark(grid, 0));
        assertEquals(View.VISIBLE, mark(grid, 1));

        // An installed theme is applied by package name instead.
        localThumb(grid, 2).performClick();
        assertEquals(theme, ThemeManager.getCurrentThemeInfo().packageName);
    }

    @Test
    public void aThemeDroppedWhileCachingLeavesTheMarkOnTheCurrentOne() throws Exception {
        String theme = "com.privacythemes.applock.aurora", gone = "com.privacythemes.applock.gone";
        // Sets up two installed themes, with the first stored as current. Only its preview is
        // cached, so the other is dropped while caching.
        resolveTheme(theme);
        resolveTheme(gone);
        app.getSharedPreferences("_DB_", 0).edit().putString("applock_launch", theme).commit();
        File preview = new File(previewCache(), "applock_theme_preview" + theme);
        Files.copy(new File("stubs/theme-server/previews/ember.png").toPath(), preview.toPath());
        LocalThemeActivity local = Robolectric.buildActivity(LocalThemeActivity.class, new Intent(app, LocalThemeActivity.class)
                .putStringArrayListExtra("tags", new ArrayList<>(Arrays.asList("Applock")))).setup().get();
        RecyclerView grid = local.views.get(0).findViewById(R.id.com_norvomex_module_themestore_id_base_recycle);
        // Two cells remain, the app itself and the cached theme, and the cached theme keeps the
        // mark.
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals(preview.getPath(), localThumb(grid, 1).getTag());
        assertEquals(View.VISIBLE, mark(grid, 1));

        // a recycled row bound to a theme whose preview is not cached shows no picture
        waitFor(() -> ((android.widget.ImageView) localThumb(grid, 0)).getDrawable() != null);
        preview.delete();
        // Binds the first row by hand to position 1 after its file was deleted; the old picture
        // must not stay.
        grid.getAdapter().onBindViewHolder(grid.getChildViewHolder(grid.getChildAt(0)), 1);
        assertNull(((android.widget.ImageView) localThumb(grid, 0)).getDrawable());
    }

    @Test
    public void endOfListLoadsP1ThenP2ThenNoMoreData() throws Exception {
        // Page one gives two themes, the next page one more, and a third pull finds no further
        // page.
        ThemeStoreTabActivity store = startStore(null);
        waitFor(() -> store.views.size() == 2 && !themes(store, 1).isEmpty());
        assertEquals(previews("aurora", "dusk"), themes(store, 1));
        // An upward drag from 300 to 20 at the list's end asks for the next page.
        drag(store.views.get(1), 300, 20);
        waitFor(() -> themes(store, 1).size() == 3);
        assertEquals(previews("aurora", "dusk", "ember"), themes(store, 1));
        drag(store.views.get(1), 300, 20);
        waitFor(() -> "No more data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, themes(store, 1).size());
    }

    @Test
    public void installedThemesAndType0AreLeftOut() throws Exception {
        // Installed theme packages are left out of the remote list, leaving dusk alone.
        for (String name : new String[] {"com.privacythemes.applock.aurora", "com.privacythemes.applock.ember"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        ThemeStoreTabActivity store = startStore(null);
        waitFor(() -> store.views.size() == 2 && !themes(store, 1).isEmpty());
        assertEquals(previews("dusk"), themes(store, 1));
        // P2 adds nothing, yet the next pull reaches the end
        drag(store.views.get(1), 300, 20);
        shadowOf(Looper.getMainLooper()).idle();
        drag(store.views.get(1), 300, 20);
        waitFor(() -> "No more data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(previews("dusk"), themes(store, 1));
    }

    @Test
    public void serverDownOrDisabledBuildsThePagesFromTheStoredJson() throws Exception {
        // Starts from the app's bundled default JSON, sets the Launch tab's state to 0, and stores
        // the result under ThemeBaseJson, where the store reads it.
        JSONObject stored = new JSONObject(ThemeStoreAPI.readDefaultThemeJson(app));
        stored.getJSONObject("set").getJSONObject("Launch").put("state", 0);
        app.getSharedPreferences("_DB_", 0).edit().putString("ThemeBaseJson", stored.toString()).commit();
        ThemeStoreTabActivity store = startStore(null);
        // Only the Applock page remains, and with a single page the tab strip is hidden.
        waitFor(() -> store.views.size() == 1 && !themes(store, 0).isEmpty());
        assertEquals(Arrays.asList("Applock"), store.titles);
        assertEquals(View.GONE, store.tabLayout.getVisibility());
        assertEquals(previews("aurora", "dusk"), themes(store, 0));

        // Serves a temp folder instead: the same route file, plus the applock theme file with its
        // first matching status changed from 1 to 0.
        File dir = Files.createTempDirectory("theme-server").toFile();
        Files.copy(new File("stubs/theme-server/route.json").toPath(), new File(dir, "route.json").toPath());
        Files.write(new File(dir, "applock_theme.json").toPath(), new String(Files.readAllBytes(
                new File("stubs/theme-server/applock_theme.json").toPath())).replaceFirst("\"status\": 1", "\"status\": 0").getBytes());
        startServer(dir);
        try {
            // The store still builds exactly one Applock page with themes.
            ThemeStoreTabActivity disabled = startStore(null);
            waitFor(() -> !disabled.views.isEmpty() && !themes(disabled, 0).isEmpty());
            assertEquals(Arrays.asList("Applock"), disabled.titles);
            assertEquals(1, disabled.views.size());
        } finally {
            stopServer();
        }
    }

    /**
     * Turns bare theme names into the full preview URLs the grid tags carry, in the given order.
     */
    private static List<String> previews(String... names) {
        List<String> urls = new ArrayList<>();
        for (String name : names) {
            urls.add(PREVIEWS + name + ".png");
        }
        return urls;
    }

    /** An installed theme package, as the local page finds them. */
    private void resolveTheme(String name) {
        // The local page finds installed themes by resolving the shared action; the activity name
        // only has to be present.
        ResolveInfo resolved = new ResolveInfo();
        resolved.activityInfo = new ActivityInfo();
        resolved.activityInfo.packageName = name;
        resolved.activityInfo.name = name + ".Preview";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.privacythemes.applock"), resolved);
    }

    /** The folder where the local page caches the previews. */
    private File previewCache() throws Exception {
        // Builds the cache path from external storage, a hidden themestore folder, the package
        // name and its version code. It must match where the local page looks, or the copied
        // previews are not found.
        String pkg = app.getPackageName();
        File cache = new File(Environment.getExternalStorageDirectory() + "/.android/.themestore/." + pkg
                + app.getPackageManager().getPackageInfo(pkg, 0).versionCode);
        cache.mkdirs();
        return cache;
    }

    private static View localThumb(RecyclerView grid, int i) {
        return grid.getChildAt(i).findViewById(R.id.com_norvomex_module_themestore_id_local_img_thumb);
    }

    /**
     * Visibility of the selection mark in cell i: VISIBLE on the current theme, GONE elsewhere.
     */
    private static int mark(RecyclerView grid, int i) {
        return grid.getChildAt(i).findViewById(R.id.com_norvomex_module_themestore_id_local_select_item).getVisibility();
    }

    private ThemeStoreTabActivity startStore(String action, String... apkNames) {
        // The builder starts the activity from the application. The captured intent builds the
        // real screen, so null actions and varargs names arrive as the builder packs them.
        ThemeStoreBuilder.startThemeStore(app, action, apkNames);
        return Robolectric.buildActivity(ThemeStoreTabActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
    }

    private static RecyclerView list(ThemeStoreTabActivity store, int page) {
        return store.views.get(page).findViewById(R.id.com_norvomex_module_themestore_id_base_recycle);
    }

    /** The preview URLs the page's grid shows, in order. */
    private static List<String> themes(ThemeStoreTabActivity store, int page) {
        // Reads only laid-out children, so the list holds what is on screen, not the adapter's
        // whole data.
        RecyclerView list = list(store, page);
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View thumb = list.getChildAt(i).findViewById(R.id.com_norvomex_module_themestore_id_theme_img_thumb);
            // Rows without a thumbnail view are skipped.
            if (thumb != null) {
                urls.add((String) thumb.getTag());
            }
        }
        return urls;
    }

    private static void drag(View view, float fromY, float toY) {
        // Sends down, a halfway move, a move to the end and up, 10 ms apart at x = 100; 300 to 20
        // gives 300, 160, 20, 20. A larger fromY drags the content up toward the list's end, and a
        // smaller one pulls it down to refresh.
        long t = SystemClock.uptimeMillis();
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Runs up to 500 rounds of idling plus 20 ms of sleep, about 10 s. This lets background
        // loads finish and their posts run, and the last call asserts, so a timeout fails the
        // test.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** Wi-Fi connected or no network connected (Robolectric's own infos carry no type name). */
    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Indexed by type, which works because TYPE_MOBILE is 0 and TYPE_WIFI is 1. Mobile is
        // always reported disconnected, and Wi-Fi follows online.
        String[] names = {"MOBILE", "WIFI"};
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            boolean on = online && type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, on, on);
            ReflectionHelpers.setField(info, "mTypeName", names[type]);
            shadowOf(cm).setNetworkInfo(type, info);
        }
    }

    private void startServer() throws Exception {
        startServer(new File("stubs/theme-server"));
    }

    private void startServer(File dir) throws Exception {
        // Binds to loopback only and discards its output, so no unread pipe can block it.
        server = new ProcessBuilder("python3", "-m", "http.server", "--bind", "127.0.0.1", "18437")
                .directory(dir).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls the port up to 101 times, 50 ms apart, about 5 s in all. The probe socket is
        // closed at once, and the last failure is rethrown.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", 18437)) {
                return;
            } catch (java.io.IOException e) {
                if (i == 100) throw e;
                Thread.sleep(50);
            }
        }
    }

    private void stopServer() throws Exception {
        // Waits for the process to exit, so the port is free before the next test binds it.
        server.destroy();
        server.waitFor();
    }
}
