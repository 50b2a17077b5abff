/*
 * Keeps a process-wide list of live activities, where the last entry is the most recently resumed.
 * Activities are added on create, moved to the end on resume and removed on destroy. The list
 * fills only while this object is registered with the Application as its lifecycle callbacks. A
 * main-looper Handler serves delayed posts and hops onto the UI thread.
 */
package com.calmedor.weightrecord.ui.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's running activities, in start order, kept through the Application's lifecycle callbacks.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack INSTANCE = new ActivityStack();

    /**
     * Order matters: getTopActivity reads the last element.
     */
    private final List<Activity> activities = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        // Null before any activity is created or after all are destroyed.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public Handler getHandler() {
        return handler;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, synchronously; from any other thread it is
        // queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void finishActivity(Activity activity) {
        // Null and already-finishing activities are skipped, so finishing the same activity twice
        // does nothing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Finishes every activity; the caller's own activity last. */
    public void exitApp(Activity caller) {
        // Iterates over a copy, since onActivityDestroyed removes entries from the list.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != caller) {
                finishActivity(activity);
            }
        }
        // The caller is finished after the loop, so it goes last; a null caller is skipped by
        // finishActivity.
        finishActivity(caller);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // the resumed activity is the top one
        if (activities.remove(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
