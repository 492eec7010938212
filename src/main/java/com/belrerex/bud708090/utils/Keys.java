/*
 * Holds the SharedPreferences file name that AppUserUtil and SPUtils share.
 */
package com.belrerex.bud708090.utils;

public class Keys {

    public static final String SP_NAME = "bud708090";
}
