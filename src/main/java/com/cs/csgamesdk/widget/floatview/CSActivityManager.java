/*
 * Keeps one process-wide list of activities that add and remove themselves, so that finishAll can
 * finish every listed one and leave the list empty.
 */
package com.cs.csgamesdk.widget.floatview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The float panel activities that are open, so that closing the panel finishes each of them.
 */
public class CSActivityManager {

    private static CSActivityManager instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized CSActivityManager getInstance() {
        if (instance == null) {
            instance = new CSActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // The loop runs over a copy, so an activity whose finish leads to removeActivity cannot
        // change the list while it is being walked.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
