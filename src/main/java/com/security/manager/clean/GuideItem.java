/*
 * Plain holder with public fields. The three ids are resource ids, set in the constructor and open
 * to change afterwards.
 */
package com.security.manager.clean;

/**
 * One entry of the guide: its type (1 boost, 2 cool, 3 clean) and the icon, title and action text.
 */
public class GuideItem {
    public int type;
    public int iconResId;
    public int titleResId;
    public int actionResId;

    public GuideItem(int type, int iconResId, int titleResId, int actionResId) {
        this.type = type;
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.actionResId = actionResId;
    }
}
