/*
 * Draws a three-part ring over a RelativeLayout's children, with each part's share and color set
 * from XML attributes or from setPercent. dispatchDraw draws the children first, then rotates the
 * canvas so that arcs start at the top and draws the three arcs clockwise one after another. The
 * third arc takes whatever angle the first two leave, and startAngle goes back to zero at the end
 * of each draw.
 */
package com.calmedor.weightrecord.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.calmedor.weightrecord.R

class PercentDietRelativeLayout @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attributeSet) {

    /**
     * Running start angle of the next arc; it is only valid during a single dispatchDraw.
     */
    private var startAngle: Float = 0f
    private val totalAngle = 360f

    var firstPercent = 0f
    var secondPercent = 0f
    var thirdPercent = 0f

    var firstColor = Color.RED
    var secondColor = Color.BLUE
    var thirdColor = Color.YELLOW

    var strokeWidth = 24f

    /**
     * Shared by all three arcs; only its color changes between them.
     */
    var percentPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        val typeArray = context.obtainStyledAttributes(attributeSet, R.styleable.PercentDietRelativeLayout)
        firstPercent = typeArray.getFloat(1, 0f)
        secondPercent = typeArray.getFloat(3, 0f)
        thirdPercent = typeArray.getFloat(6, 0f)
        firstColor = typeArray.getColor(0, Color.RED)
        secondColor = typeArray.getColor(2, Color.BLUE)
        thirdColor = typeArray.getColor(5, Color.YELLOW)

        // The stroke width must be read before initPaint, which copies it into the paint.
        strokeWidth = typeArray.getDimension(4, 24f)
        typeArray.recycle()
        initPaint(context)
    }

    private fun initPaint(context: Context) {
        percentPaint.style = Paint.Style.STROKE
        percentPaint.isAntiAlias = true
        percentPaint.strokeWidth = strokeWidth
    }


    /**
     * Shares are fractions of the full circle: 0.25 sweeps 90 degrees.
     */
    fun setPercent(firstPercent: Float, secondPercent: Float, thirdPercent: Float) {
        this.firstPercent = firstPercent
        this.secondPercent = secondPercent
        this.thirdPercent = thirdPercent
        invalidate()
    }


    /**
     * Drawing after super.dispatchDraw puts the ring on top of the child views.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)


        // Rotating by -90 degrees moves angle 0 from the right side to the top. The pivot uses
        // width for both coordinates, so the ring is laid out as a square of side width.
        canvas.rotate(-90f, width / 2f, width / 2f)


        // The bounds are inset by half the stroke, so the thick stroke stays inside the view.
        val diameter = RectF(
            strokeWidth / 2, strokeWidth / 2,
            width - strokeWidth / 2, width - strokeWidth / 2
        )

        var sweep: Float

        sweep = 360f * firstPercent

        percentPaint.color = firstColor

        canvas.drawArc(diameter, startAngle, sweep, false, percentPaint)
        startAngle += sweep


        percentPaint.color = secondColor
        sweep = 360f * secondPercent
        canvas.drawArc(diameter, startAngle, sweep, false, percentPaint)
        startAngle += sweep


        percentPaint.color = thirdColor
        // Fills the rest of the circle. Example: shares 0.3 and 0.5 sweep 108 and 180 degrees,
        // leaving 72 for the third color.
        sweep = totalAngle - startAngle
        canvas.drawArc(diameter, startAngle, sweep, false, percentPaint)

        // Reset so that the next draw starts again at the top.
        startAngle = 0f

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    fun reset() {}

}
