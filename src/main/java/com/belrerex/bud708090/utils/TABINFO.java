package com.belrerex.bud708090.utils;

/**
 * The main screen's tabs, in order: title, icon and fragment of each.
 */
public enum TABINFO {
    ;

    private final String title;
    private final int image;
    private final Class<?> clz;

    TABINFO(String title, int image, Class<?> clz) {
        this.title = title;
        this.image = image;
        this.clz = clz;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }

    public Class<?> getClz() {
        return clz;
    }
}
