/*
 * Posts runnables to a handler on the main looper. Even when called from the main thread, the
 * runnable is queued rather than run at once.
 */
package com.belrerex.bud708090.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class ThreadUtil {

    private static Handler sHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        sHandler.post(runnable);
    }
}
