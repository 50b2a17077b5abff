package com.calmedor.weightrecord.common.analytics

import android.app.Application
import com.bytedance.applog.a_2
import org.json.JSONObject

/**
 * 埋点工具
 */
object AnalyticsTracker {

    fun setupWithApplication(application: Application, isDebug: Boolean) {
    }
    fun setup() {
    }

    /**
     * Any exception from sending is swallowed, so tracking never breaks the calling flow.
     * trackEventQuiet behaves the same.
     */
    fun trackEvent(eventId: String) {
        try {
            a_2.S(eventId)
        } catch (e: Exception) {
        }
    }

    fun trackEventQuiet(eventId: String) {
        try {
            a_2.S(eventId)
        } catch (e: Exception) {
        }
    }

    fun setPeopleVariables(peopleVariables: JSONObject?) {
    }

    /**
     * Unlike trackEvent, nothing in these report methods is caught, so a failure reaches the
     * caller.
     */
    fun reportSplashError(adType: String, errorCode: Int) {
        val jsonObject = JSONObject()
        jsonObject.put(EventNames.ERROR_CODE_STR, "$adType:$errorCode")
        a_2.U(EventNames.SPLASH_ACTIVITY_ERROR, jsonObject)
    }

    fun reportDanmakuPlay(time: Float, type: String) {
        val jsonObject = JSONObject()
        jsonObject.put(EventNames.DANMAKU_PLAY_TIME, time)
        jsonObject.put(EventNames.DANMAKU_PLAY_TYPE, type)
        a_2.U(EventNames.DANMAKU_PLAY, jsonObject)
    }

    fun reportPushSwitch(isOpne: Boolean) {
        val jsonObject = JSONObject()
        if (isOpne) jsonObject.put("pushswitch_open", "open") else jsonObject.put("pushswitch_close", "close")
        a_2.U(EventNames.PUSHSWITCH_CLICK, jsonObject)
    }
}
