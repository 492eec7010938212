/*
 * Measures itself square by passing its width constraint as the height constraint.
 */
package com.belrerex.bud708090.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view as high as it is wide.
 */
public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact width of 300 px makes the height spec exactly 300 px too, so the view is
        // 300x300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
