package com.calmedor.weightrecord.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.calmedor.weightrecord.R

/**
 * The icon of a like type: 1 to 5, the emoji order of EmojiPop. Other types have no icon (null).
 */
object LikeIconHelper {

    private val LIKE_ICONS = intArrayOf(
        R.drawable.like_type_1, R.drawable.like_type_2, R.drawable.like_type_3,
        R.drawable.like_type_4, R.drawable.like_type_5
    )

    @JvmStatic
    fun getLikeDrawable(context: Context, likeType: Int?): Drawable? =
        if (likeType != null && likeType in 1..LIKE_ICONS.size) ContextCompat.getDrawable(context, LIKE_ICONS[likeType - 1]) else null
}
