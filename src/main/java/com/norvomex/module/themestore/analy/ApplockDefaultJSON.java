/*
 * Holds an app-lock default theme document as plain public fields, nested as set, then Applock,
 * then slot, then applock_themelist, then theme with its P1 list. No member has logic; each class
 * only carries values for ThemeStoreJsonParser.SimpleResult to fill or for callers to read. Values
 * that look numeric, such as count and version_code, are kept as strings, while state and status
 * are ints.
 */
package com.norvomex.module.themestore.analy;

import com.norvomex.module.themestore.util.ThemeStoreJsonParser;

import java.util.List;

public class ApplockDefaultJSON extends ThemeStoreJsonParser.SimpleResult {
    public String apps;

    public String name;

    public int status;

    public SetBean set;

    public static class SetBean {

        public ApplockBean Applock;

        public static class ApplockBean {
            public String photo;
            public int state;
            public String memo;
            public String group_name;
            public String name;
            public String type;
            public String photo_mark;
            public SlotBean slot;

            public static class SlotBean {

                public ApplockThemelistBean applock_themelist;

                /**
                 * Same descriptive fields as ApplockBean, plus setname, themeid and the theme
                 * list.
                 */
                public static class ApplockThemelistBean {
                    public String photo;
                    public int state;
                    public String memo;
                    public String group_name;
                    public String name;
                    public String type;
                    public String photo_mark;
                    public String setname;
                    /**
                     * Unlike the launcher variant, this themeid carries only a label.
                     */
                    public ThemeidBean themeid;
                    public ThemeBean theme;

                    public static class ThemeidBean {

                        public String label;
                    }

                    public static class ThemeBean {
                        /**
                         * Each P1 entry has the same fifteen fields, under the same names, as
                         * ApplockThemeItemDefaultJSON.
                         */
                        public List<P1Bean> P1;
                        public static class P1Bean {
                            public String photo;
                            public String memo;
                            public String name;
                            public String type;
                            public String photo_mark;
                            public String id;
                            public String time;
                            public String label;
                            public String apk;
                            public String version_name;
                            public String label_name;
                            public String apk_name;
                            public String count;
                            public String version_code;
                            public String apk_package;
                        }
                    }
                }
            }
        }
    }
}
