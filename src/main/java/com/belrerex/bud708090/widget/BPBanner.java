/*
 * Adds no behaviour to Banner. Its two constructors let it be built in code or inflated from XML,
 * and the code that uses it does all of its setup.
 */
package com.belrerex.bud708090.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

/**
 * The album banner at the top of a user's home page: the Banner as the layout inflates it; the
 * page sets its loader, style, animation and images.
 */
public class BPBanner extends Banner {

    public BPBanner(Context context) {
        super(context);
    }

    public BPBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
