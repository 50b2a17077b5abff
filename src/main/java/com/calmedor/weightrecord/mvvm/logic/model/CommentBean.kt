/*
 * Serializable holder for one comment: its author, the danmu it belongs to and any reply target.
 * Every field is nullable and starts as null.
 */
package com.calmedor.weightrecord.mvvm.logic.model

import java.io.Serializable

class CommentBean : Serializable {
    var id: Int? = null
    var userId: Int? = null
    var text: String? = null
    var userName: String? = null
    var avatar: String? = null
    var createTime: Int? = null
    var danmuId: Long? = null
    var danmuUserId: Int? = null
    var danmuText: String? = null
    var replyUserId: Int? = null
    var replyText: String? = null
    var replyUserName: String? = null
    var anonymous: Int? = null
}
