/*
 * Serializable record of a comment's content, time and id, all nullable.
 */
package com.calmedor.weightrecord.mvvm.logic.model

import java.io.Serializable

class CommentSaveBean : Serializable {
    var content: String? = null
    var time: Long? = null
    var id: String? = null
}
