/*
 * Holds the normal and selected image resource IDs for one tab.
 */
package com.norvomex.ui.tabcontainer;

public class TabItemEntity {
    public int normalImageRes;
    public int selectedImageRes;
}
