/*
 * Serializable holder for a like's state, position and type; type defaults to 0.
 */
package com.calmedor.weightrecord.mvvm.logic.model

import java.io.Serializable

class LikeDto : Serializable {
    var state: Int? = null
    var position: Int? = null
    var type: Int? = 0
}
