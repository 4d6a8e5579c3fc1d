/*
 * Holds a launcher default theme document as descriptive fields with slot and launch_themelist
 * nested inside. It mirrors ApplockBean in ApplockDefaultJSON but has no theme list, and its
 * themeid adds an id beside the label.
 */
package com.norvomex.module.themestore.analy;

import com.norvomex.module.themestore.util.ThemeStoreJsonParser;

public class LaunchDefaultJSON extends ThemeStoreJsonParser.SimpleResult {

    public String photo;
    public int state;
    public String memo;
    public String group_name;
    public String name;
    public String type;
    public String photo_mark;
    public SlotBean slot;

    public static class SlotBean {

        public LaunchThemelistBean launch_themelist;

        public static class LaunchThemelistBean {

            public String photo;
            public int state;
            public String memo;
            public String group_name;
            public String name;
            public String type;
            public String photo_mark;
            public String setname;
            public ThemeidBean themeid;

            public static class ThemeidBean {

                public String label;
                public String id;
            }
        }
    }
}
