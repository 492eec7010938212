/*
 * Lists the main screen's tabs as enum constants, and their declaration order is the order
 * values() returns. Each constant carries a title, a drawable resource id and the fragment class
 * that a tab host can instantiate for it.
 */
package com.belrerex.bud708090.utils;

import com.belrerex.bud708090.R;
import com.belrerex.bud708090.ui.fragment.CircleFragment;
import com.belrerex.bud708090.ui.fragment.ConversationFragment;
import com.belrerex.bud708090.ui.fragment.HiFragment;
import com.belrerex.bud708090.ui.fragment.HomeFragment2;
import com.belrerex.bud708090.ui.fragment.MineFragment;
import com.belrerex.bud708090.ui.fragment.RecommendTabFragment;

/**
 * The main screen's tabs, in order: title, icon and fragment of each.
 */
public enum TABINFO {
    HOME("首页", R.drawable.tab_home, HomeFragment2.class),
    RECOMMEND("动态", R.drawable.tab_recommend, RecommendTabFragment.class),
    CIRCLE("圈子", R.drawable.tab_circle, CircleFragment.class),
    MESSAGE("消息", R.drawable.tab_message, ConversationFragment.class),
    MINE("我的", R.drawable.tab_mine, MineFragment.class),
    /**
     * HI uses the same drawable as the MESSAGE tab.
     */
    HI("打招呼", R.drawable.tab_message, HiFragment.class);

    private final String title;
    private final int image;
    /**
     * An unbounded Class, so each constant can name a different fragment type.
     */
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
