/*
 * Catches the IllegalArgumentException that ViewPager's intercept can throw during multi-touch, so
 * a zoom gesture on a page does not crash the screen.
 */
package com.belrerex.bud708090.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for zoomable pictures. Multi-touch zooming on a page can make ViewPager throw
 * IllegalArgumentException ("pointerIndex out of range") while intercepting; such an event is
 * then left to the page instead of crashing.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Not intercepting leaves this event with the page; later events are intercepted as
            // usual.
            return false;
        }
    }
}
