/*
 * Record of one scan result as handed to ICleanCallback.onItemFound. The size is in bytes, summed
 * over all files for a folder.
 */
package com.security.manager.clean.clean;

/**
 * One piece of junk found by a scan: a file or folder with its size. Items start selected.
 */
public class CleanItem {
    public String name;
    public String path;
    public long size;
    public boolean selected = true;

    public CleanItem(String name, String path, long size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }
}
