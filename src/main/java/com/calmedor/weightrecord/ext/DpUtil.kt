package com.calmedor.weightrecord.ext

import android.content.Context

/** dp to pixels, for callers that use the object form (DpUtil.dp2px(ctx, 15)). */
object DpUtil {
    @JvmStatic
    fun dp2px(context: Context, dp: Number): Float = dp.toFloat() * context.resources.displayMetrics.density
}
