package com.belrerex.bud708090.business;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of a multi-step flow (register, reset password, record and publish) so that
 * they can be closed together once the flow ends, and the main screen.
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
        mActivities.add(activity);
    }

    public void addMainActivity(Activity activity) {
        mMainActivity = activity;
    }

    /**
     * Finishes every flow screen still open; the main screen stays.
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
