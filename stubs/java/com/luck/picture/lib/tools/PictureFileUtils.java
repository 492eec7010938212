/** Stand-in for the PictureSelector library's file helper (not served): clears the picker's cache folder. */
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {

    /** Folder under the app's cache dir where a picker keeps its temporary crop/compress copies. */
    private static final String CACHE_DIR = "picture_selector";

    private PictureFileUtils() {
    }

    /** Deletes everything inside <cacheDir>/picture_selector (the folder itself stays). */
    public static void deleteCacheDirFile(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            delete(file);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
