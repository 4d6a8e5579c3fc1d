/*
 * Backs the "media" authority with an in-memory path set. install registers it with Robolectric's
 * content resolver, and delete reads the path from the first selection argument.
 */
package com.security.manager.clean;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for the device's media index ("media" provider) in tests: it holds the indexed paths
 * and, like the device's, a delete by "_data = ?" removes the matching row and its file, and
 * matches nothing (0) for a path that was never indexed.
 */
public class MediaIndex extends ContentProvider {
    /**
     * The set is public, so a test can index a file created after install.
     */
    public final Set<String> paths = new HashSet<>();

    public static MediaIndex install(File... indexed) {
        MediaIndex index = new MediaIndex();
        for (File f : indexed) {
            index.paths.add(f.getAbsolutePath());
        }
        ShadowContentResolver.registerProviderInternal("media", index);
        return index;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // The uri and selection text are ignored. Because && short-circuits, an unlisted path
        // never reaches File.delete. A listed path leaves the set even when its file cannot be
        // deleted, and then 0 is returned.
        return paths.remove(args[0]) && new File(args[0]).delete() ? 1 : 0;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String s, String[] a) {
        return 0;
    }
}
