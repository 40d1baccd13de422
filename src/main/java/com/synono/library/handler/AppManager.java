package com.synono.library.handler;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The stack of open activities: each base activity adds itself when created and pops itself when
 * destroyed; AppExit finishes every one still open.
 */
public class AppManager {

    private static AppManager instance;
    /**
     * The newest activity is on top. addActivity skips duplicates, so each activity appears at
     * most once.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    /**
     * Synchronized, so two threads asking at once still share one instance.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.push(activity);
        }
    }

    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * Finishes all activities on the stack, newest first, and empties it.
     */
    public void AppExit(Context context) {
        while (!activityStack.isEmpty()) {
            // Popped before finish(), so the activity's own later popActivity finds nothing to
            // remove, and the loop always ends.
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
