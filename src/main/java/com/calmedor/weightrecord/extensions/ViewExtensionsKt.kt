/*
 * Small extensions forward to DensityUtils, ContextCompat and ToastUtil, switch a View's
 * visibility, and print a Float as plain decimal text without trailing zeros.
 */
package com.calmedor.weightrecord.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.calmedor.weightrecord.component.DensityUtils
import com.yunmai.library.util.ToastUtil

import java.math.BigDecimal

/**
 * View扩展函数
 */

// Context 扩展
fun Context.dpToPx(dp: Number): Float = DensityUtils.dpToPxFloat(this, dp.toFloat())

fun Float.dpToPxInt(): Int = DensityUtils.dpToPxInt(this)

fun Context.getColor(@ColorRes color: Int): Int = ContextCompat.getColor(this, color)

fun Context.getDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

// View 扩展
fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

// Context Toast 扩展
fun Context.showToastRes(resId: Int) {
    ToastUtil.showToastRes(resId, this)
}

fun Context.showToast(message: String) {
    ToastUtil.showToast(message, this)
}

// Context dp转换扩展
fun Context.dpToPxFloat(dp: Number): Float = DensityUtils.dpToPxFloat(this, dp.toFloat())

// Float 转换扩展
fun Float.toPlainString(): String {
    // Building from toString keeps the float's short decimal form, so 1.10f gives "1.1" rather
    // than its full binary value. stripTrailingZeros turns 20.0 into 2E+1, and toPlainString then
    // prints it as "20".
    val bigDecimal = BigDecimal(this.toString())
    val stripped = bigDecimal.stripTrailingZeros()
    return stripped.toPlainString()
}
