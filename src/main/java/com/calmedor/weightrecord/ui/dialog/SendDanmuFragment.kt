package com.calmedor.weightrecord.ui.dialog

import android.view.View

/**
 * The danmu post dialog under the name the feed and the star sky use: [DanmuPostDialogFragment]
 * with its post listener told as onSend(view, content, weight, anonymous, sex).
 */
class SendDanmuFragment : DanmuPostDialogFragment() {

    interface OnSendListener {
        fun onSend(view: View?, content: String, isShare: Boolean, isShareWeight: Boolean, isShareFood: Boolean)
    }

    fun setOnSendListener(listener: OnSendListener) {
        setOnPostListener(object : OnPostListener {
            override fun onPost(v: View?, content: String, weight: Boolean, anonymous: Boolean, sex: Boolean) {
                listener.onSend(v, content, weight, anonymous, sex)
            }
        })
    }
}
