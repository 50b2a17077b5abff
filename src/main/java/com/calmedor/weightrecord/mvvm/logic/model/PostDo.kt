package com.calmedor.weightrecord.mvvm.logic.model

/**
 * A danmu the user is posting, as the list shows it before the server's copy arrives. anonymous
 * is 1 for an anonymous post, 2 otherwise; weight and weightChange stay null when the weight is
 * not shared. createTime is in seconds.
 */
class PostDo {
    var id: Long? = null
    var text: String? = null
    var weight: Float? = null
    var weightChange: Float? = null
    var targetType: Int? = null
    var recordDay: Int? = null
    var sex: Int? = null
    var anonymous: Int? = null
    var createTime: Long? = null
    var userId: Int? = null
}
