package com.calmedor.weightrecord.common.eventbus

import org.greenrobot.eventbus.EventBus

/**
 * A typed app-wide event (e.g. 11 reports deleted, 12 week report loaded) that posts itself.
 */
class CommonEvent(val type: Int) {

    fun post() {
        EventBus.getDefault().post(this)
    }
}
