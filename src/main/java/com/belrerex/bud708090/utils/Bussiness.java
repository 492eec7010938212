/*
 * Keeps one shared pair of parallel lists for options and another pair for category options, so
 * other code can store them once and read them later. The setters keep the given list references,
 * and each getter returns null until its setter has run.
 */
package com.belrerex.bud708090.utils;

import java.util.List;

public class Bussiness {

    private static Bussiness sBussiness;

    private List<String> options;

    private List<String> categorys;
    private List<Integer> categoryIds;

    private List<Integer> ids;

    private Bussiness() {
    }

    /**
     * Creates the single instance on first use, checking again inside the lock.
     */
    public static Bussiness getInstans() {
        if (sBussiness == null) {
            synchronized (Bussiness.class) {
                if (sBussiness == null) {
                    sBussiness = new Bussiness();
                }
            }
        }

        return sBussiness;
    }

    public List<String> getOptions() {
        return options;
    }

    public List<Integer> getIds() {
        return ids;
    }

    /**
     * Stores both lists together so each option lines up with the id at the same index.
     */
    public void setOptions(List<String> options, List<Integer> ids) {
        this.options = options;
        this.ids = ids;
    }

    /**
     * Pairs category names with category ids by index, the same way as setOptions.
     */
    public void setCategoryOptions(List<String> options, List<Integer> ids) {
        categorys = options;
        this.categoryIds = ids;
    }


    public List<String> getOptionsCategory() {
        return categorys;
    }

    public List<Integer> getCategoryIds() {
        return categoryIds;
    }
}
