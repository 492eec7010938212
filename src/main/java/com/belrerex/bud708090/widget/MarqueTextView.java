/*
 * Single-line text view that scrolls overflowing text as a marquee that never stops.
 */
package com.belrerex.bud708090.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 跑马灯控件
 */
public class MarqueTextView extends AppCompatTextView {

    public MarqueTextView(Context context) {
        this(context, null);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All constructors end in this three-argument form, so initView runs once for views built
        // in code and for views inflated from XML.
        initView();
    }

    private void initView() {
        setMarqueeRepeatLimit(-1); // 无限轮播
        setEllipsize(TextUtils.TruncateAt.MARQUEE);  // 设置很长的时候, 会在两边显示跑马灯
        // Marquee ellipsizing only takes effect on a single line.
        setSingleLine();
    }

    /**
     * 始终视为获得焦点, 使跑马灯持续滚动
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
