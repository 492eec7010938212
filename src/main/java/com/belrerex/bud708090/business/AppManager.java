/*
 * A lazily created singleton that tracks open activities so that a flow can be closed in one call.
 * The main activity is held apart and is never finished by it. addActivity prunes destroyed
 * entries before adding, so dead screens don't pile up. finishAllActivity finishes the rest and
 * then empties the list.
 */
package com.belrerex.bud708090.business;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every open screen (BaseActivity adds each one once it is created; the screens of a
 * multi-step flow add themselves too) so that they can be closed together, and the main screen.
 */
public class AppManager {

    private static AppManager sInstance;
    private final List<Activity> mActivities = new ArrayList<>();
    private Activity mMainActivity;

    public static AppManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppManager();
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        // Walks backwards so that removing an entry by index doesn't skip the entry after it.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (mActivities.get(i).isDestroyed()) {
                mActivities.remove(i);
            }
        }
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void addMainActivity(Activity activity) {
        mMainActivity = activity;
    }

    /**
     * Finishes every screen still open; the main screen stays.
     */
    public void finishAllActivity() {
        for (Activity activity : mActivities) {
            if (activity != mMainActivity && !activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }
}
