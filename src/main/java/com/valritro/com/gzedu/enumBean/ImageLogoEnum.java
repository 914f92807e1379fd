package com.valritro.com.gzedu.enumBean;

import com.valritro.com.gzedu.R;

/**
 * Icons of a check-in target, two per row; a saved logo is "<id>-1" or "<id>-2".
 */
public enum ImageLogoEnum {
    BOOK(1, R.drawable.logo_1_first, R.drawable.logo_1_second),
    SPORT(2, R.drawable.logo_2_first, R.drawable.logo_2_second),
    MUSIC(3, R.drawable.logo_3_first, R.drawable.logo_3_second),
    SLEEP(4, R.drawable.logo_4_first, R.drawable.logo_4_second);

    private final int id;
    private final int drawableurlfirst;
    private final int drawableurlSecond;

    ImageLogoEnum(int id, int drawableurlfirst, int drawableurlSecond) {
        this.id = id;
        this.drawableurlfirst = drawableurlfirst;
        this.drawableurlSecond = drawableurlSecond;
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

    /** The logo whose id is type (the part before "-" of a saved logo). */
    public static ImageLogoEnum getImageLogoEnumByType(String type) {
        for (ImageLogoEnum e : values()) {
            if (String.valueOf(e.id).equals(type)) {
                return e;
            }
        }
        return null;
    }
}
