/*
 * Watches its own height so it can tell the listener when the window is resized, as when the soft
 * keyboard opens or closes. onSizeChanged skips the first layout, and every later height change
 * posts one onChange call that runs after the current layout pass.
 */
package com.belrerex.bud708090.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout of the chat screens. When its height changes after the first layout (the soft
 * keyboard opened or closed and the window was resized), it tells the listener.
 */
public class MyLinearLayout extends LinearLayout {

    private OnInputListener mOnInputListener;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        // May be null or replaced at any time; the posted runnable reads the field only when it
        // runs.
        this.mOnInputListener = onInputListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, which is not a keyboard change. The listener runs after
        // this layout pass, so it may scroll or resize children.
        if (oldh != 0 && h != oldh && mOnInputListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the listener may have been cleared between posting and
                    // running.
                    if (mOnInputListener != null) {
                        mOnInputListener.onChange();
                    }
                }
            });
        }
    }

    public interface OnInputListener {
        void onChange();
    }
}
