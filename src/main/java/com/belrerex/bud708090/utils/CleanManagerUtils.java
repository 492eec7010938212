/*
 * Sums and empties the app's internal and external cache folders, both taken from the Context. The
 * size path walks each tree with getFolderSize and formats the byte total with getFormatSize. The
 * clear path hands each folder to deleteDir, which removes the contents but keeps the folders
 * themselves.
 */
package com.belrerex.bud708090.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and clears the app's cache folders.
 */
public class CleanManagerUtils {

    /**
     * The size of the internal and external cache folders, formatted.
     */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can be null when external storage is unavailable, and getFolderSize
        // counts null as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /**
     * Deletes what the folder holds (the folder itself stays); a plain file is deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        // A child folder is emptied first because File.delete only removes an
                        // empty folder. Its result is ignored, and the child.delete() below then
                        // fails if anything is left.
                        deleteDir(child);
                    }
                    if (!child.delete()) {
                        // The first child that can't be removed stops the walk and makes the call
                        // return false; the children after it stay.
                        return false;
                    }
                }
            }
            return true;
        }
        return dir.delete();
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // A folder that can't be listed gives null and counts as 0, while its children each add
        // their own size recursively.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * A byte count as B, KB, MB or GB with two decimals.
     */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit reaches TB. For example, 1536
        // gives 1.5 with unit 1, printed as "1.50KB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        if (unit == 0) {
            // Sizes under 1024 have no decimals, e.g. 500 gives "500B".
            return (long) size + units[0];
        }
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
