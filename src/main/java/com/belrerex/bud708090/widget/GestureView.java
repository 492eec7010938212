/*
 * Reports horizontal flings made anywhere over its area without taking touches from its children.
 * dispatchTouchEvent hands each event to a GestureDetector before normal dispatch, and the
 * detector's onFling keeps only long, mostly horizontal flings and calls the listener once for
 * each fling it accepts. Because onInterceptTouchEvent never claims events, children still scroll
 * and click as before while the flings are being watched.
 */
package com.belrerex.bud708090.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A FrameLayout that watches every touch passing through it for a horizontal fling and reports
 * its direction, while its children still receive all touches as usual.
 */
public class GestureView extends FrameLayout {
    /**
     * Created in init, which both constructors call, so it is set before any touch can arrive.
     */
    private GestureDetector mGestureDetector;
    private OnFlingListener mOnFlingListener;
    private int mMinFlingDistance;

    public GestureView(Context context) {
        super(context);
        init(context);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Four times the device touch slop in pixels: a slop of 8 px asks for at least 32 px of
        // horizontal travel.
        mMinFlingDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Without a start event there is no distance to measure, and without a listener
                // there is nothing to report, so the fling is left unhandled.
                if (e1 == null || mOnFlingListener == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Only a mostly horizontal fling that travelled far enough counts; vertical
                // flings belong to the paging list inside.
                if (Math.abs(dx) < mMinFlingDistance || Math.abs(dx) <= Math.abs(dy)
                        || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // Example: dx = -120 and dy = 30, with a faster horizontal than vertical speed, is
                // a left fling; dx = +120 with the same dy is a right one.
                if (dx < 0) {
                    mOnFlingListener.onLeftFling();
                } else {
                    mOnFlingListener.onRightFling();
                }
                // dispatchTouchEvent ignores this result, so an accepted fling never keeps the
                // event from reaching the children.
                return true;
            }
        });
    }

    public void setOnFlingListener(OnFlingListener onFlingListener) {
        this.mOnFlingListener = onFlingListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the children do; it never consumes them.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Keeps the rest of a gesture that no child took, so flings over empty space are seen too.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public interface OnFlingListener {
        void onLeftFling();

        void onRightFling();
    }
}
