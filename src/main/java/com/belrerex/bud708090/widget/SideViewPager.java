/*
 * Adds nothing to ViewPager; both constructors only pass through, and the two-argument one is what
 * layout inflation uses.
 */
package com.belrerex.bud708090.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager under the tab strip of the mine page and a user's home page: one tab fragment per
 * page, turned by swiping sideways or by the tabs.
 */
public class SideViewPager extends ViewPager {

    public SideViewPager(Context context) {
        super(context);
    }

    public SideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
