/*
 * Drives CleanActivity end to end on Robolectric's fake external storage. Each test writes real
 * files with file(), grants or withholds the storage permissions, and waits through awaitScan
 * until the background scans post their results. The tests then deselect rows, start cleaning, and
 * check which files survive and what the counters, the dial and the result guide show. MediaIndex
 * is installed first because APKs are deleted through the media provider rather than directly.
 */
package com.security.manager.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.ivymobi.applock.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {
    /**
     * Granting both permissions lets the activity scan at once; the third test passes the same
     * array back through onRequestPermissionsResult instead.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Creates any missing parent folders and writes size zero bytes, so the file's length is
     * exactly size. CleanContainerTest reuses it.
     */
    static File file(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /** Idles the main looper until the three scans (run on their own threads) have shown the action. */
    static void awaitScan(CleanActivity activity) throws InterruptedException {
        // Bounded at 300 rounds: each sleeps 10 ms of real time so the scan threads can progress,
        // then moves the main looper on 100 ms so their posted results run. If the action is still
        // hidden after about 3 s, the assert below fails.
        for (int i = 0; i < 300 && activity.actionText.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, activity.actionText.getVisibility());
    }

    /**
     * Formats bytes the way the screen does, so the expected strings match whatever units and
     * locale Robolectric uses.
     */
    static String size(long bytes) {
        return Formatter.formatFileSize(RuntimeEnvironment.getApplication(), bytes);
    }

    @Test
    public void cleansTheSelectedJunkAndShowsTheGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(STORAGE);
        File ext = Environment.getExternalStorageDirectory();
        // The fixture holds residue of two absent packages (4000 under Android/data, 2000 under
        // Android/obb), a 300-byte cache file and a 100-byte indexed APK. Together they make 6400
        // bytes.
        File kept = file(new File(ext, "Android/data/com.gone.kept/files"), "a.bin", 4000);
        File gone = file(new File(ext, "Android/obb/com.gone.obb"), "main.obb", 2000);
        File cache = file(app.getCacheDir(), "c.tmp", 300);
        File apk = file(new File(ext, "Download"), "old.apk", 100);
        MediaIndex.install(apk);
        // A folder for the app's own package is present but must not count as residue, since that
        // package is installed.
        file(new File(ext, "Android/data/" + app.getPackageName()), "kept.db", 50); // installed: no residue

        CleanActivity activity =
                Robolectric.buildActivity(CleanActivity.class, new Intent(app, CleanActivity.class)).setup().get();
        awaitScan(activity);

        // Only com.gone.kept and com.gone.obb are listed; the app's own folder is left out.
        assertEquals(2, activity.uninstallContainer.items.size());
        assertEquals(1, activity.systemCacheContainer.items.size());
        assertEquals("old.apk", activity.apksContainer.items.get(0).name);
        assertEquals(size(6400), activity.countText.getText().toString());

        // unfold the residue list and deselect the kept folder's row
        activity.uninstallContainer.menuLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The residue order is not fixed, so the kept row is found by its name.
        int keptRow = "com.gone.kept".equals(activity.uninstallContainer.items.get(0).name) ? 0 : 1;
        activity.uninstallContainer.itemList.getChildAt(keptRow).performClick();
        // Deselecting the 4000-byte row leaves 6400 − 4000 = 2400.
        assertEquals(size(2400), activity.countText.getText().toString());

        Frames.pause(); // frames only as the clock moves on, so the dial turns at its pace
        activity.actionText.performClick();
        Frames.run(5000);
        // the three steps took 4.5 s, and the dial stopped with the last
        float turned = activity.cleanView.topImage.getRotation();
        // Five more seconds leave the rotation unchanged, which shows the dial animation ended
        // with the last step.
        Frames.run(5000);
        assertEquals(turned, activity.cleanView.topImage.getRotation(), 0f);
        assertTrue(kept.exists());
        assertFalse(gone.exists());
        assertFalse(cache.exists());
        assertFalse(apk.exists());
        // Only the deselected kept folder is left in the list; the cleaned residue row is dropped.
        assertEquals(1, activity.uninstallContainer.items.size());
        // The dial's progress text shows the cleaned total, 2000 + 300 + 100 = 2400.
        assertEquals(size(2400), ((TextView) activity.cleanView.findViewById(R.id.progress)).getText().toString());

        // the result panel: its guide offers boost and cool; a choice closes the screen
        assertEquals("Junk cleaned", ((TextView) activity.guideResult.findViewById(R.id.title)).getText().toString());
        // The guide holds two entries; the first entry's action must open RAMActivity and finish
        // this screen.
        LockGuideContainer guide = activity.guideResult.findViewById(R.id.guideContainer);
        assertEquals(2, guide.getChildCount());
        guide.getChildAt(0).findViewById(R.id.action).performClick();
        assertEquals(RAMActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Runs under Robolectric's native graphics mode, so cleaning with every list expanded is also
     * exercised with real drawing.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cleansWithAllListsUnfolded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(STORAGE);
        File ext = Environment.getExternalStorageDirectory();
        // Here both residue folders sit under Android/data: 4000 bytes to delete and 2000 bytes
        // kept.
        File residue = file(new File(ext, "Android/data/com.gone.app/files"), "a.bin", 4000);
        File kept = file(new File(ext, "Android/data/com.gone.kept/files"), "b.bin", 2000);
        File cache = file(app.getCacheDir(), "c.tmp", 300);
        File apk = file(new File(ext, "Download"), "old.apk", 100);
        MediaIndex.install(apk);
        CleanActivity activity =
                Robolectric.buildActivity(CleanActivity.class, new Intent(app, CleanActivity.class)).setup().get();
        awaitScan(activity);

        for (CleanContainer container : new CleanContainer[]{
                activity.uninstallContainer, activity.systemCacheContainer, activity.apksContainer}) {
            container.menuLayout.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        int keptRow = "com.gone.kept".equals(activity.uninstallContainer.items.get(0).name) ? 0 : 1;
        activity.uninstallContainer.itemList.getChildAt(keptRow).performClick();
        activity.actionText.performClick();
        // Frames are not paused in this test, so ten 1-second idles (10 s in all) give the
        // cleaning steps more than their time to finish.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertFalse(residue.exists());
        assertTrue(kept.exists());
        assertFalse(cache.exists());
        assertFalse(apk.exists());
        assertEquals("Junk cleaned", ((TextView) activity.guideResult.findViewById(R.id.title)).getText().toString());
        assertTrue(activity.guideResult.isShown());
    }

    @Test
    public void showsTheStorageAsksForItAndScansOnceBothAnswersArrive() throws Exception {
        // Registers 100 blocks, 20 free and 25 available. With ShadowStatFs's 4096-byte blocks,
        // "used" is (100 − 25) × 4096 = 307200 bytes over a total of 409600, so used is taken from
        // the available count, not the free count.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 25);
        // Without granted permissions or an intent, the activity can only show storage and ask for
        // access.
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        assertEquals(size(75 * 4096) + "/" + Formatter.formatShortFileSize(activity, 100 * 4096),
                activity.usedText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The permission request goes out with request code 1, which the later callback repeats.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Without permission nothing is scanned, so the action stays hidden.
        assertEquals(View.GONE, activity.actionText.getVisibility());

        // Both results are 0, PERMISSION_GRANTED, and the scan starts only once the answer for
        // both permissions has arrived.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{0, 0});
        awaitScan(activity);

        // The title acts as a back control and closes the screen.
        activity.findViewById(R.id.title).performClick();
        assertTrue(activity.isFinishing());
    }
}
