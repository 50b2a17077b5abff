package com.calmedor.weightrecord.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;

/**
 * Login statistics: reports the login events and remembers the last login type
 * ("login_by_phone", "login_by_wechat" or "login_by_qq") so the login screen can mark it.
 */
public class EventStats {
    private static final String PREFS = "SURFACEPREFERENCE";
    private static final String LOGIN_TYPE_KEY = "last_login_type";
    private static final String LOGIN_PREFIX = "login_by_";

    public static void onEvent(String eventId) {
        AnalyticsTracker.INSTANCE.trackEvent(eventId);
        if (eventId != null && eventId.startsWith(LOGIN_PREFIX)) {
            getPreferences().edit().putString(LOGIN_TYPE_KEY, eventId).commit();
        }
    }

    /** The last login type; a user who never logged in counts as phone. */
    public static String getLoginType() {
        return getPreferences().getString(LOGIN_TYPE_KEY, "login_by_phone");
    }

    private static SharedPreferences getPreferences() {
        return MainApplication.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
