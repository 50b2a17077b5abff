package com.calmedor.weightrecord.ext

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** dp to pixels for this context's display. */
fun Context.dp(value: Number): Float = value.toFloat() * resources.displayMetrics.density

/** A colour resource resolved against this context's theme. */
fun Context.color(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)
