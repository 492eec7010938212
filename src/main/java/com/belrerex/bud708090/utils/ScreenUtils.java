/*
 * Gives the display width in pixels, read from the context's resource display metrics.
 */
package com.belrerex.bud708090.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
