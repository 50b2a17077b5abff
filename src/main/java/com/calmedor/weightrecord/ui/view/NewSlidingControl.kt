/*
 * Draws a horizontal bar divided into count colored segments, with a title above each segment and
 * numeric scale labels below the segment boundaries. setData supplies colors, titles, labels and
 * the count and triggers a redraw; onDraw computes all geometry from the current size on each
 * pass. When needExtension is set, the bar is narrowed and shifted so that labels centered on the
 * first and last boundaries still fit inside the view. The first segment is rounded on the left,
 * the last on the right, and a single segment is rounded on both ends.
 */
package com.calmedor.weightrecord.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.component.SizeUtils
import com.calmedor.weightrecord.util.DensityUtils
import java.util.ArrayList
import kotlin.math.max
import kotlin.math.ceil

open class NewSlidingControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    def: Int = 0
) : View(context, attrs, def) {
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var count = 0
    private var moveWidth = 0f
    private lateinit var colorArray: Array<Long>
    private lateinit var titleArray: Array<String>
    private lateinit var indicatorList: ArrayList<String>
    /**
     * When true, indicatorList needs count + 1 entries, one for each boundary including both ends;
     * when false, label i sits at the right edge of segment i.
     */
    private var needExtension: Boolean = false
    private fun getTextHeight(p: Paint): Float {
        val fm = p.fontMetrics
        return ceil(fm.descent.toDouble() - fm.ascent.toDouble()).toFloat()
    }

    private fun measureTextWidth(str: String, p: Paint): Float {
        return p.measureText(str, 0, str.length)
    }

    /**
     * colorArray and titleArray need at least count entries. No copies are made, so later changes
     * to the passed objects show on the next draw.
     */
    fun setData(
        colorArray: Array<Long>,
        titleArray: Array<String>,
        count: Int,
        indicatorList: ArrayList<String>,
        needExtension: Boolean
    ) {
        this.colorArray = colorArray
        this.titleArray = titleArray
        this.count = count
        this.indicatorList = indicatorList
        this.needExtension = needExtension
        invalidate()
    }

    fun reset() {}

    /**
     * 获取移动的距离
     */
    fun getmoveWidth(): Float {
        return moveWidth
    }

    override fun onDraw(canvas: Canvas) {

        super.onDraw(canvas)
        isFocusable = true
        viewWidth = getWidth().toFloat()
        viewHeight = getHeight().toFloat()

        // Width of one segment before any room is set aside for edge labels; with count 0 the loop
        // below does not run.
        var a = viewWidth / count //a：每个刻度的宽度，需要动态调整
        val paint = Paint()
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.textSize = SizeUtils.sp2px(11f)
        var nButton =
            if (needExtension) {
                // Half of the wider end label is kept free on each side. Example: width 300, count
                // 3, end labels 20 and 30 px wide give extensionWidth 30, a = 90, and segments
                // starting at f = 15.
                var firstWidth = measureTextWidth(indicatorList.get(0), paint)
                var lastWidth = measureTextWidth(indicatorList.get(count), paint)
                val extensionWidth = max(firstWidth, lastWidth)
                //首尾刻度文字需要留出位置
                a = (viewWidth - extensionWidth) / count
                extensionWidth
            } else 0f
        var f = nButton / 2;
        val nStatusBarHeight = DensityUtils.dp2px(context, 8f)
        // Centers the 8 dp bar vertically; titles sit above it and labels below it.
        val padding: Float = (viewHeight - nStatusBarHeight) / 2
        val nMargin = DensityUtils.dp2px(context, 4f)
        val nTextMargin = DensityUtils.dp2px(context, 12f)

        val defaultTextColor = getContext().getResources().getColor(R.color.color_999999)

        // Draws the label for the final boundary, which the loop below never reaches. With the
        // example numbers it is centered at 3 × 90 + 15 = 285.
        if (needExtension && indicatorList.size > count) {
            var start=count*a+f
            paint.color = defaultTextColor
            var content="" + indicatorList[count]
            // Whole numbers printed from floats lose their trailing ".0", so "60.0" is shown as
            // "60".
            if (content.endsWith(".0")) {
                content = content.removeSuffix(".0")
            }
            var textStart = start - measureTextWidth(content, paint) / 2f
            canvas.drawText(
                content,
                textStart,
                padding + nStatusBarHeight + nTextMargin - paint.ascent(),
                paint
            )
        }

        // Each pass draws the segment's label, its title and then its colored shape.
        for (i in 0..count - 1) {
            var left = i * a + f
            var right = left + a
            var bottom = padding + nStatusBarHeight
            paint.shader = null
            if (indicatorList.size > i && indicatorList[i] != null) {
                paint.color = defaultTextColor
                // The text size is set again because the title below changes it, and the next
                // segment's label must not inherit that size.
                paint.textSize = SizeUtils.sp2px(11f)
                var content="" + indicatorList[i]
                if (content.endsWith(".0")) {
                    content = content.removeSuffix(".0")
                }
                // With needExtension the label is centered on the segment's left boundary; without
                // it, on the right boundary. Example: segments 100 px wide put the labels at 100,
                // 200, 300.
                canvas.drawText(
                    content,
                    if (needExtension) left - measureTextWidth(
                        content,
                        paint
                    ) / 2f else right - measureTextWidth(content, paint) / 2f,
                    padding + nStatusBarHeight + nTextMargin - paint.ascent(),
                    paint
                )
            }
            if (titleArray[i] != null) {
                paint.color = defaultTextColor;
                paint.textSize = SizeUtils.dp2px(11f)
                canvas.drawText(
                    titleArray[i],
                    left + a / 2f - measureTextWidth(titleArray[i], paint) / 2f,
                    padding - nTextMargin,
                    paint
                )
            }

            // Colors are stored as Long so ARGB values such as 0xFFFF0000 fit; toInt keeps the
            // 32-bit color.
            paint.color = colorArray[i].toInt()

            var rectF = RectF(left, padding, right, bottom);
            var path = Path()
            // Each rounded end is a cubic curve through the two corners of one side, which bulges
            // that end by half the bar height.
            if (count == 1) {
                path.moveTo(rectF.left + rectF.height() / 2f, rectF.top)
                path.lineTo(rectF.right - rectF.height() / 2f, rectF.top)
                path.cubicTo(
                    (rectF.right), rectF.top,
                    rectF.right, rectF.bottom,
                    rectF.right - rectF.height() / 2f,
                    rectF.bottom
                )
                path.lineTo(rectF.left + rectF.height() / 2f, rectF.bottom)
                path.cubicTo(
                    (rectF.left), rectF.bottom,
                    rectF.left,
                    rectF.top,
                    rectF.left + rectF.height() / 2f,
                    rectF.top
                );
            } else {
                if (i == 0) {
                    path.moveTo(rectF.left + rectF.height() / 2f, rectF.top);
                    path.lineTo(rectF.right, rectF.top);
                    path.lineTo(rectF.right, rectF.bottom);
                    path.lineTo(rectF.left + rectF.height() / 2f, rectF.bottom);
                    path.cubicTo(
                        (rectF.left), rectF.bottom,
                        rectF.left,
                        rectF.top,
                        rectF.left + rectF.height() / 2f,
                        rectF.top
                    );
                } else if (i == count - 1) {
                    path.moveTo(rectF.left + rectF.height() / 2f, rectF.top);
                    path.lineTo(rectF.right - rectF.height() / 2f, rectF.top);
                    path.cubicTo(
                        (rectF.right), rectF.top,
                        rectF.right, rectF.bottom,
                        rectF.right - rectF.height() / 2f,
                        rectF.bottom
                    );
                    path.lineTo(
                        rectF.left,
                        rectF.bottom
                    );
                    path.lineTo(rectF.left, rectF.top);
                } else {
                    // Middle segments extend 1 px past each side, so they overlap their neighbours
                    // and leave no gap between fills.
                    var lineWidth = 1;
                    path.moveTo(rectF.left - lineWidth, rectF.top);
                    path.lineTo(rectF.right + lineWidth, rectF.top);
                    path.lineTo(rectF.right + lineWidth, rectF.bottom);
                    path.lineTo(rectF.left - lineWidth, rectF.bottom);
                    path.lineTo(rectF.left - lineWidth, rectF.top);
                }
            }

            canvas.drawPath(path, paint)
        }


    }

    companion object {
        const val BAR_HEIGHT_DP = 8f
        const val MARGIN_DP = 4f
        const val TEXT_MARGIN_DP = 12f
    }
}
