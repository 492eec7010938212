/*
 * Reads the running app's own package info for its version code and name. If the package is not
 * found, the code falls back to 0 and the name to an empty string.
 */
package com.belrerex.bud708090.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version, from the package manager.
 */
public class VersionManager {

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
