package com.valritro.com.gzedu.enumBean;

/**
 * Card colours of a check-in target, two shades per row (Color.parseColor strings).
 */
public enum ColorEnum {
    GREEN("#2fc0bc", "#8fd9b6"),
    BLUE("#4a90e2", "#9cc3f0"),
    ORANGE("#f5a623", "#fbc6a9"),
    RED("#e8575b", "#f29ca0");

    private final String colorFirst;
    private final String colorSecond;

    ColorEnum(String colorFirst, String colorSecond) {
        this.colorFirst = colorFirst;
        this.colorSecond = colorSecond;
    }

    public String getColorFirst() {
        return colorFirst;
    }

    public String getColorSecond() {
        return colorSecond;
    }
}
