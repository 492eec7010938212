/*
 * Reuses the clipping in CornerImageView with only the bottom flag set.
 */
package com.belrerex.bud708090.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image view whose picture is drawn with its two bottom corners rounded; the top ones stay
 * square.
 */
public class BottomCornerImageView extends CornerImageView {

    public BottomCornerImageView(Context context) {
        this(context, null);
    }

    public BottomCornerImageView(Context context, AttributeSet attrs) {
        // false keeps the top corners square, and true rounds the bottom ones.
        super(context, attrs, false, true);
    }
}
