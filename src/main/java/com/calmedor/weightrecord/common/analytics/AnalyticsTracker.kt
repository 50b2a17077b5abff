/*
 * Reports analytics events through AppLog.onEventV3, by name alone or with a JSONObject of
 * properties keyed by constants from EventNames. Each report method builds a new property object
 * on each call, so no state is kept between calls.
 */
package com.calmedor.weightrecord.common.analytics

import android.app.Application
import com.bytedance.applog.AppLog
import org.json.JSONObject

/**
 * 埋点工具
 */
object AnalyticsTracker {

    fun setupWithApplication(application: Application, isDebug: Boolean) {
    }
    fun setup() {
    }

    fun trackEvent(eventId: String) {
        try {
            AppLog.onEventV3(eventId)
        } catch (e: Exception) {
        }
    }

    fun trackEventQuiet(eventId: String) {
        try {
            AppLog.onEventV3(eventId)
        } catch (e: Exception) {
        }
    }

    fun setPeopleVariables(peopleVariables: JSONObject?) {
    }

    fun reportSplashError(adType: String, errorCode: Int) {
        val jsonObject = JSONObject()
        // The ad type and code share one string property, so adType "banner" with errorCode 3 is
        // sent as "banner:3"; no try wraps this call, so its exceptions reach the caller.
        jsonObject.put(EventNames.ERROR_CODE_STR, "$adType:$errorCode")
        AppLog.onEventV3(EventNames.SPLASH_ACTIVITY_ERROR, jsonObject)
    }

    fun reportDanmakuPlay(time: Float, type: String) {
        val jsonObject = JSONObject()
        jsonObject.put(EventNames.DANMAKU_PLAY_TIME, time)
        jsonObject.put(EventNames.DANMAKU_PLAY_TYPE, type)
        AppLog.onEventV3(EventNames.DANMAKU_PLAY, jsonObject)
    }

    fun reportPushSwitch(isOpne: Boolean) {
        val jsonObject = JSONObject()
        // The flag picks the key as well as the value: true sends {"pushswitch_open":"open"} and
        // false sends {"pushswitch_close":"close"}.
        if (isOpne) jsonObject.put("pushswitch_open", "open") else jsonObject.put("pushswitch_close", "close")
        AppLog.onEventV3(EventNames.PUSHSWITCH_CLICK, jsonObject)
    }
}
