/*
 * Draws a horizontal rounded bar whose filled part grows, with an animation, toward a loaded count
 * out of a total. setProgress stores both numbers and starts a ValueAnimator that moves
 * animatedProgress from its current value to the new count. Each animation frame stores the value
 * and posts a redraw. onDraw paints the full track first, then a gradient stroke from the left end
 * up to the animated fraction of the width. Colors are read from the ColorProgressBar styleable at
 * construction, and both stroke widths are reset from the view height on every draw.
 */
package com.calmedor.weightrecord.ui.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.calmedor.weightrecord.R
import net.lucode.hackware.magicindicator.buildins.UIUtil
import kotlin.math.max

/**
 * 带一些动画的渐变进度条，会逐渐加载
 * */
class ColorProgressBar : View {
    private var gradientStartColor = 0 //渐变开始色值(包括进度)
    private var secondaryColor = 0
    private var gradientEndColor = 0 //渐变结束色值(包括进度)
    private var trackColor = 0 //默认进度条的颜色
    private var loadingValue //加载条目
            = 0
    private var finishValue = 0 //全部条目
    /**
     * Two colors spread over positions 0 and 1, so the gradient runs from start color to end color
     * across whatever length the shader is given.
     */
    private var gradientColors: IntArray? = null
    private var gradientPositions: FloatArray? = null
    private var animStartValue = 0
    /**
     * Value in the same units as loadingValue and finishValue, not a 0..1 fraction; onDraw divides
     * it by finishValue.
     */
    private var animatedProgress = 0f
    private var runningAnim: ValueAnimator? = null
    private val progressPaint = Paint()

    private val trackPaint = Paint()

    constructor(context: Context?) : this(context, null) {}
    constructor(
        context: Context?,
        attrs: AttributeSet?
    ) : this(context, attrs, 0) {
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
        val array = context!!.obtainStyledAttributes(
            attrs,
            R.styleable.ColorProgressBar
        )
        // Styleable indices are read directly; a missing attribute yields color 0, which is fully
        // transparent.
        gradientStartColor = array.getColor(3, 0)
        secondaryColor = array.getColor(2, 0)
        gradientEndColor = array.getColor(1, 0)
        trackColor = array.getColor(0, 0)
        array.recycle()
        // With round caps and a stroke as thick as the view, a line drawn between x = height/2 and
        // x = width - height/2 becomes a pill that exactly fills the view.
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeCap = Paint.Cap.ROUND
        progressPaint.isDither = true //防抖动
        gradientColors = intArrayOf(gradientStartColor, gradientEndColor)

        gradientPositions = floatArrayOf(0f, 1f)

        trackPaint.style = Paint.Style.STROKE
        trackPaint.strokeCap = Paint.Cap.ROUND
        // onDraw overwrites this with the view height before each draw.
        trackPaint.strokeWidth = UIUtil.dip2px(context, 20.0).toFloat()

        trackPaint.color = trackColor
        trackPaint.isDither = true
        trackPaint.isAntiAlias = true
    }

    /**
     * 开启动画
     */
    private fun startAnimation() {
        // Clamps the target so the bar never animates past full; with finishValue 0 any positive
        // count becomes 0.
        if (loadingValue > finishValue) {
            loadingValue = finishValue
        }
        // Start from the value currently shown, so setProgress(3, 10) then
        // setProgress(7, 10) grows the bar from 3 to 7 instead of restarting at 0.
        runningAnim?.cancel()
        var anim =
            ValueAnimator.ofFloat(animatedProgress, loadingValue.toFloat())
        runningAnim = anim
        // Each change waits 400 ms and then moves linearly for 600 ms.
        anim.duration = 600
        anim.interpolator = LinearInterpolator()
        anim.startDelay = 400
        anim.addUpdateListener { animation -> updateAnimatedValue(animation) }
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                animStartValue = loadingValue
                anim = null
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
        anim.start()
    }

    /**
     * 每一帧都刷新
     */
    private fun updateAnimatedValue(animator: ValueAnimator) {
        // The animator was created with ofFloat, so the value is always a Float.
        animatedProgress = animator.animatedValue as Float
        postInvalidate()
    }

    /**
     * Safe to call repeatedly: any running animation is cancelled and the new one starts from the
     * value currently shown.
     */
    fun setProgress(loadingValue: Int, finishValue: Int) {
        this.loadingValue = loadingValue
        this.finishValue = finishValue
        startAnimation()
    }

    fun reset() {}

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Stroke widths follow the current height, so the bar adapts to its laid-out size.
        trackPaint.strokeWidth = height.toFloat()
        progressPaint.strokeWidth = height.toFloat()

        canvas!!.drawLine(
            height / 2f,
            height / 2f,
            width - height / 2f,
            height / 2f,
            trackPaint
        )
        // Nothing is drawn over the track until the animation has moved or when the total is zero,
        // which also avoids dividing by zero below.
        if (animatedProgress != 0f && finishValue != 0) {
            // The gradient spans only the filled length, so its full color range is compressed
            // into the visible progress. Example: width 300, finish 10, progress 5 gives a
            // gradient from x 0 to 150.
            var gradient = LinearGradient(
                0f,
                0f,
                width * animatedProgress / finishValue,
                height.toFloat(),
                gradientColors,
                gradientPositions,
                Shader.TileMode.CLAMP
            )


            //线性渐变
            progressPaint.shader = gradient
            // At or above the total, the progress covers the whole track.
            if (animatedProgress >= finishValue) {
                canvas.drawLine(
                    height / 2f,
                    height / 2f,
                    width - height / 2f,
                    height / 2f,
                    progressPaint
                )
            } else {
                // The round cap adds height/2 past the end point, so the end is pulled back by
                // that amount. Example: width 300, height 20, finish 10, progress 5 gives end 140,
                // and the cap reaches 150. For tiny progress the max keeps the line at least 0.5
                // px long, so a round dot still shows.
                var end =
                    max(
                        width * animatedProgress / finishValue - height / 2f,
                        height / 2f + 0.5f
                    )
                canvas.drawLine(height / 2f, height / 2f, end, height / 2f, progressPaint)
            }
        }
    }
}
