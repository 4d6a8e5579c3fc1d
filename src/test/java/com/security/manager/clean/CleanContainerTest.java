/*
 * Exercises CleanContainer on its own, using the empty containers of a CleanActivity that was
 * denied storage. Items are added by hand with declared sizes. The first test follows how row and
 * header ticks move the activity's total count and the container's selectedSize. The second test
 * runs cleanSelected with a recording listener and checks which items and files remain, which
 * sizes are reported and when the finish callback fires.
 */
package com.security.manager.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.security.manager.clean.clean.CleanItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanContainerTest {
    CleanActivity activity;
    /**
     * Sizes are recorded in the order onItemCleaned reports them; failed or skipped items add
     * nothing.
     */
    final List<Long> cleaned = new ArrayList<>();
    /**
     * Counts onCleanFinished calls, so a finish that is posted rather than immediate shows up only
     * after the looper runs.
     */
    int finished;
    final CleanContainer.ICleanListener listener = new CleanContainer.ICleanListener() {
        @Override
        public void onItemCleaned(long size) {
            cleaned.add(size);
        }

        @Override
        public void onCleanFinished() {
            finished++;
        }
    };

    @Before
    public void setUp() {
        // no storage permission: nothing is scanned, the containers start empty
        activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
    }

    /**
     * The size is the declared one, not the file's length; a folder item can carry the sum of its
     * contents.
     */
    static CleanItem item(File f, long size) {
        return new CleanItem(f.getName(), f.getAbsolutePath(), size);
    }

    void assertCount(long bytes) {
        assertEquals(CleanActivityTest.size(bytes), activity.countText.getText().toString());
    }

    @Test
    public void theCountFollowsEachSelection() {
        CleanContainer c = activity.uninstallContainer;
        File dir = Environment.getExternalStorageDirectory();
        c.addItem(item(new File(dir, "a"), 4000));
        c.addItem(item(new File(dir, "b"), 2000));
        activity.systemCacheContainer.addItem(item(new File(dir, "c"), 1000));
        // The count sums the selected items of every container: 4000 + 2000 + 1000 = 7000.
        assertCount(7000);
        c.menuLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View rowA = c.itemList.getChildAt(0);
        View rowB = c.itemList.getChildAt(1);

        // Deselecting b drops 2000, giving 5000. The header tick clears because no longer every
        // item is selected.
        rowB.performClick();
        assertCount(5000);
        assertFalse(c.statusImage.isSelected());
        rowB.performClick();
        assertCount(7000);
        assertTrue(c.statusImage.isSelected());

        // the header tick drops and adds each item once
        c.statusImage.performClick();
        // Unticking the header drops 6000 and leaves 1000 from the cache container; selectedSize
        // falls to 0.
        assertCount(1000);
        assertEquals(0, c.selectedSize);
        // Row a alone brings back 4000, giving 5000. The header stays off while b is unselected.
        rowA.performClick();
        assertCount(5000);
        assertFalse(c.statusImage.isSelected());
        // Ticking the header now adds only b. a is not counted twice, so the total is back to 7000
        // and selectedSize is 6000.
        c.statusImage.performClick();
        assertCount(7000);
        assertEquals(6000, c.selectedSize);

        // totals past 2 GB
        activity.apksContainer.addItem(item(new File(dir, "d.apk"), 3_000_000_000L));
        assertCount(3_000_007_000L);
    }

    @Test
    public void cleaningKeepsUnselectedAndFailedItemsAndDropsTheDeleted() throws Exception {
        // Installed with no paths; the APK part below adds one path by hand.
        MediaIndex index = MediaIndex.install();
        File ext = Environment.getExternalStorageDirectory();
        File junk = new File(ext, "junk");
        // The junk folder holds sub/x (30 bytes) and y (20 bytes), which the 50 declared for its
        // item matches.
        File nested = CleanActivityTest.file(new File(junk, "sub"), "x", 30);
        File top = CleanActivityTest.file(junk, "y", 20);
        File kept = CleanActivityTest.file(new File(ext, "kept"), "z", 10);
        CleanContainer cache = activity.systemCacheContainer;
        cache.addItem(item(junk, 50));
        CleanItem unselected = item(kept.getParentFile(), 10);
        cache.addItem(unselected);
        // The item is shared with the container, so clearing its flag after addItem still excludes
        // it.
        unselected.selected = false;
        CleanItem locked = item(new File("/proc/version"), 1); // not even root deletes it
        cache.addItem(locked);

        cache.cleanSelected(listener);
        assertFalse(nested.exists());
        assertFalse(top.exists());
        assertTrue(kept.exists());
        // The deleted folder is dropped; the unselected item and the one that failed to delete
        // stay, in their original order.
        assertEquals(List.of(unselected, locked), cache.items);
        // Only the 50 bytes that were really deleted are reported; the failed item reports
        // nothing.
        assertEquals(List.of(50L), cleaned);
        assertEquals(0, finished);
        // The finish is posted, not called directly; 1.5 s of looper time is enough for it to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, finished);

        // APKs go through the media index: one it does not list is not deleted and stays
        File indexed = CleanActivityTest.file(ext, "a.apk", 5);
        File unindexed = CleanActivityTest.file(ext, "b.apk", 7);
        // Only a.apk is indexed, so only its delete through the provider matches a row.
        index.paths.add(indexed.getAbsolutePath());
        activity.apksContainer.addItem(item(indexed, 5));
        activity.apksContainer.addItem(item(unindexed, 7));
        activity.apksContainer.cleanSelected(listener);
        assertFalse(indexed.exists());
        assertTrue(unindexed.exists());
        assertEquals("b.apk", activity.apksContainer.items.get(0).name);
        assertEquals(1, activity.apksContainer.items.size());
        // The 5 bytes are appended after the earlier 50; b.apk reports nothing.
        assertEquals(List.of(50L, 5L), cleaned);

        // an empty container finishes at once
        activity.uninstallContainer.cleanSelected(listener);
        // The count reaches 2 without idling the looper. The APK clean's finish has not run yet,
        // while the empty container calls onCleanFinished synchronously.
        assertEquals(2, finished);
    }
}
