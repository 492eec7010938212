/*
 * Only fixes the two flags passed to CornerImageView, which does all of the corner drawing; both
 * constructors end in the same call.
 */
package com.belrerex.bud708090.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image view whose picture is drawn with its two top corners rounded; the bottom ones stay
 * square.
 */
public class TopCornerImageView extends CornerImageView {

    public TopCornerImageView(Context context) {
        this(context, null);
    }

    public TopCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs, true, false);
    }
}
