/*
 * Maps a tree key "<id>-<variant>" to the name and drawable of one of three trees. The ids 1, 3
 * and 7 are not positions, so both lookups scan values() and compare each id's decimal string with
 * the key's first part. A second part of "1" picks the first name or drawable; any other second
 * part picks the second. A key whose id matches no tree gives "" from getName and 0 from getImage.
 */
package com.valritro.com.gzedu.enumBean;

import com.valritro.com.gzedu.R;

/**
 * Trees grown by focusing. Each has two variants; a tree key is "<id>-1" or "<id>-2".
 */
public enum FocusTreeEnum {
    SHAJI(1, R.drawable.tree_1_first, R.drawable.tree_1_second, "沙棘", "梭梭"),
    HUABANG(3, R.drawable.tree_3_first, R.drawable.tree_3_second, "花棒", "胡杨"),
    CEBAI(7, R.drawable.tree_7_first, R.drawable.tree_7_second, "侧柏", "樟子松");

    private final int id;
    private final int drawableurlfirst;
    private final int drawableurlSecond;
    private final String firstname;
    private final String secondname;

    FocusTreeEnum(int id, int drawableurlfirst, int drawableurlSecond, String firstname, String secondname) {
        this.id = id;
        this.drawableurlfirst = drawableurlfirst;
        this.drawableurlSecond = drawableurlSecond;
        this.firstname = firstname;
        this.secondname = secondname;
    }

    public int getId() {
        return id;
    }

    public int getDrawableurlfirst() {
        return drawableurlfirst;
    }

    public int getDrawableurlSecond() {
        return drawableurlSecond;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getSecondname() {
        return secondname;
    }

    /** Name of the tree variant of a key "<id>-<variant>". */
    public static String getName(String key) {
        // Example: "3-2" splits into ["3", "2"], matches HUABANG, and returns the second name, 胡杨.
        String[] parts = key.split("-");
        for (FocusTreeEnum t : values()) {
            if (String.valueOf(t.id).equals(parts[0])) {
                // Only the exact text "1" selects the first variant, so "7-9" still yields the
                // second name, 樟子松.
                return "1".equals(parts[1]) ? t.firstname : t.secondname;
            }
        }
        // No tree has the id, e.g. "2-1", so the result is the empty string.
        return "";
    }

    /** Drawable of the tree variant of a key "<id>-<variant>". */
    public static int getImage(String key) {
        String[] parts = key.split("-");
        for (FocusTreeEnum t : values()) {
            if (String.valueOf(t.id).equals(parts[0])) {
                // Same choice as getName: "1-1" gives tree_1_first, and any other second part
                // gives the second drawable.
                return "1".equals(parts[1]) ? t.drawableurlfirst : t.drawableurlSecond;
            }
        }
        // 0 is the no-match result, e.g. for "5-1".
        return 0;
    }
}
