// Stand-in for ByteDance AppLog (com.bytedance.applog.AppLog): no analytics service here, so the
// events are written to logcat and the latest ones kept in memory.
package com.bytedance.applog;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class AppLog {
    private static final String TAG = "AppLog";
    private static final int MAX_EVENTS = 200;
    private static final List<String> EVENTS = new ArrayList<>();
    private static volatile String userUniqueId;

    private AppLog() {
    }

    public static void onEventV3(String event) {
        onEventV3(event, null);
    }

    public static void onEventV3(String event, JSONObject params) {
        String entry = params == null ? event : event + " " + params;
        Log.d(TAG, entry);
        synchronized (EVENTS) {
            if (EVENTS.size() == MAX_EVENTS) {
                EVENTS.remove(0);
            }
            EVENTS.add(entry);
        }
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static String getUserUniqueID() {
        return userUniqueId;
    }

    /** The latest events, each as "name" or "name {params}", oldest first. */
    public static List<String> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
