/*
 * Reads and writes single values in the SharedPreferences file named by Keys.SP_NAME, the same
 * file AppUserUtil uses. Each setter opens its own editor and calls apply, so the value is
 * readable at once and written to disk asynchronously.
 */
package com.belrerex.bud708090.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    public static void setSP(Context context, String key, int value) {
        SharedPreferences.Editor et = context.getSharedPreferences(Keys.SP_NAME, Context.MODE_PRIVATE).edit();
        et.putInt(key, value);
        et.apply();
    }

    /**
     * An int argument binds to the int overload, so a long is stored only when the argument is a
     * long, such as 5L; reading a key with a getter of a different type throws ClassCastException.
     */
    public static void setSP(Context context, String key, long value) {
        SharedPreferences.Editor et = context.getSharedPreferences(Keys.SP_NAME, Context.MODE_PRIVATE).edit();
        et.putLong(key, value);
        et.apply();
    }

    public static void setSP(Context context, String key, String value) {
        SharedPreferences.Editor et = context.getSharedPreferences(Keys.SP_NAME, Context.MODE_PRIVATE).edit();
        et.putString(key, value);
        et.apply();
    }

    /**
     * The Boolean is unboxed for putBoolean, so null throws NullPointerException; the Boolean
     * default in the matching getSP behaves the same way.
     */
    public static void setSP(Context context, String key, Boolean value) {
        SharedPreferences.Editor et = context.getSharedPreferences(Keys.SP_NAME, Context.MODE_PRIVATE).edit();
        et.putBoolean(key, value);
        et.apply();
    }

    public static int getSP(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(Keys.SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static long getSP(Context context, String key, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(Keys.SP_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    public static String getSP(Context context, String key, String defaultValue) {

        SharedPreferences sp = context.getSharedPreferences(Keys.SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static boolean getSP(Context context, String key, Boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(Keys.SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

}
