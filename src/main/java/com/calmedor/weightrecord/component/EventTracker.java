package com.calmedor.weightrecord.component;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;
import com.calmedor.weightrecord.common.bean.UmengTrace;
import com.umeng.airec.RecAgent;

import org.json.JSONObject;

import java.util.Map;

/**
 * Event reporting for screens: plain events go to {@link AnalyticsTracker}, behaviours on
 * recommended danmu go to the AIRec agent under their scene biz id (e.g. 101 list, 103 detail).
 */
public class EventTracker {

    public static void onEvent(String eventId) {
        AnalyticsTracker.INSTANCE.trackEvent(eventId);
    }

    /** An event with string properties, e.g. the visible row range of the home list. */
    public static void onEvent(String eventId, Map<String, String> properties) {
        try {
            AppLog.onEventV3(eventId, new JSONObject(properties));
        } catch (Exception e) {
            // Tracking never breaks the calling flow, as in AnalyticsTracker.trackEvent.
        }
    }

    public static void trackEvent(String eventId) {
        AnalyticsTracker.INSTANCE.trackEvent(eventId);
    }

    public static void track(String eventId) {
        AnalyticsTracker.INSTANCE.trackEvent(eventId);
    }

    /** Reports a behaviour on a recommended item; items without a trace are not from AIRec. */
    public static void onRecEvent(Context context, UmengTrace umengTrace, RecAgent.BHV_EVT_TYPE type, int bizId) {
        if (umengTrace == null) {
            return;
        }
        RecAgent.recordBehavior(umengTrace.getTrace_id(), umengTrace.getTrace_info(), type, String.valueOf(bizId));
    }

    public static void reportBehavior(Context context, UmengTrace umengTrace, RecAgent.BHV_EVT_TYPE type, int bizId) {
        onRecEvent(context, umengTrace, type, bizId);
    }

    public static void trackBehavior(Context context, UmengTrace umengTrace, RecAgent.BHV_EVT_TYPE type, int bizId) {
        onRecEvent(context, umengTrace, type, bizId);
    }

    public static void trackUmengEvent(Context context, UmengTrace umengTrace, RecAgent.BHV_EVT_TYPE type, int bizId) {
        onRecEvent(context, umengTrace, type, bizId);
    }
}
