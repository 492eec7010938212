/*
 * Shows a toast that is long only when the requested millis exceed 2000 and short otherwise; the
 * value is used for nothing else.
 */
package com.belrerex.bud708090.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * A short message for about the given time.
 */
public class ToastUtils {

    public static void showToastSmall(Activity activity, String msg, int millis) {
        Toast.makeText(activity, msg, millis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
