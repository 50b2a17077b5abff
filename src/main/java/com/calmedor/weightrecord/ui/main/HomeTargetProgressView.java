/*
 * Draws a ring-shaped progress gauge: a faint 252-degree track with its gap centred at the bottom,
 * a soft glow disc inside it, "0%" and "100%" labels at the gap's ends, and a gradient progress
 * arc tipped with a two-layer dot. setProgress either jumps straight to the new value or runs
 * delayed animators that move animatedProgress from the old value to the new one. onDraw compares
 * animatedProgress with displayedProgress to choose between an animating and a settled drawing
 * path. Every frame recomputes the geometry from the current width and height.
 */
package com.calmedor.weightrecord.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ly.fastdevelop.utils.DensityUtil;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.util.ColorUtil;

public class HomeTargetProgressView extends View {
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint dotPaint;
    private Paint glowPaint;
    private TextPaint labelPaint;
    /**
     * Track colour: white with alpha 0x26, about 15% opaque.
     */
    private int trackColor = 0x26FFFFFF;

    /**
     * 圆环宽度
     */
    private float strokeWidth = ColorUtil.getDimension(R.dimen.qb_px_2);

    /**
     * Length of the track arc in degrees; the remaining 108 degrees form the gap at the bottom.
     */
    private int sweepAngle = 252;

    /**
     * Value drawn while an animation runs; onDraw treats any difference from displayedProgress as
     * the animating state.
     */
    private float animatedProgress = 0;

    private int animatedAlpha = 0;

    /**
     * Last target passed to setProgress, updated at once so that a repeated call with the same
     * value starts no new animation.
     */
    private int lastProgress = 0;

    /**
     * Target value once the current animation has started; the settled drawing path and the
     * early-exit check in onDraw both read it.
     */
    private int displayedProgress = 0;

    /**
     * Progress that fills the whole 252-degree arc, matching the "100%" label.
     */
    private float maxProgress = 100;
    /**
     * Offset from the view top to the ring's bounding square; it also moves the ring centre and
     * the glow centre down.
     */
    private static final float topInset = ColorUtil.getDimension(R.dimen.qb_px_5);
    private static final float progressStrokeWidth = ColorUtil.getDimension(R.dimen.qb_px_3);
    /**
     * Radius of the opaque inner dot; outerDotRadius is the larger translucent dot drawn beneath
     * it.
     */
    private static final float dotRadius = ColorUtil.getDimension(R.dimen.qb_px_3);
    private static final float outerDotRadius = ColorUtil.getDimension(R.dimen.qb_px_5);
    private Context context;

    public HomeTargetProgressView(Context context) {
        this(context, null);
    }

    public HomeTargetProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the paints exist before the first draw.
     */
    public HomeTargetProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setLayerType(View.LAYER_TYPE_HARDWARE, null); // 硬件加速
        initPaints();
    }

    /**
     * Creates each paint once; the shaders and the progress stroke width are assigned per frame in
     * onDraw.
     */
    private void initPaints() {
        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);
        labelPaint = new TextPaint();
        labelPaint.setColor(0xB2FFFFFF);
        labelPaint.setTextSize(com.calmedor.weightrecord.component.DensityUtils.sp2px(11));
        labelPaint.setAntiAlias(true);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);  // 抗锯齿
        progressPaint.setDither(true);
        progressPaint.setColor(0xFFFFFFFF);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE); // 空心圆
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(trackPaint == null) return;
        // The ring's bounding square is 1.18 times the view height on each side and is centred
        // horizontally. For example, a 300×100 view gives extendRadius 118 and extendInset (300 -
        // 118) / 2 = 91.
        float extendScale = 1.18f;
        float extendRadius = getHeight() * extendScale;
        float extendInset = (getWidth() - extendRadius) / 2;
        // 圆弧起始角度，使缺口在底部居中
        float startAngle = -180 - (90 - (360 - sweepAngle) / 2);
        // startAngle is -180 - (90 - 54) = -216, which is 144 degrees, so the arc runs clockwise
        // from 144 round to 36 degrees and the 108-degree gap is centred on 90, the bottom.
        // progressAngle is cut to whole degrees; a value of 50 out of 100 gives 126.
        float progressAngle = (int) (displayedProgress / maxProgress * sweepAngle);
        // Insetting by half the stroke keeps the whole stroke inside the bounding square.
        RectF oval = new RectF(
                extendInset + strokeWidth / 2,
                topInset + strokeWidth / 2,
                getWidth() - extendInset - strokeWidth / 2,
                topInset + extendRadius - strokeWidth / 2
        );
        // The track is drawn at full length first; its path is also the one measured later to cut
        // out the progress arc.
        Path path = new Path();
        path.arcTo(oval, startAngle, sweepAngle);
        canvas.drawPath(path, trackPaint);

        // extendCenterY is the ring radius measured from the square's top. The glow disc is 15dp
        // smaller, and its vertical gradient fades from about 30% white at y 0 to transparent at y
        // = 2 × glowRadius.
        float extendCenterY = extendRadius / 2;
        float glowRadius = extendCenterY - DensityUtil.dip2px(getContext(), 15);
        LinearGradient glowGradient = new LinearGradient(
                0, 0, 0, glowRadius * 2,
                new int[]{0x4CFFFFFF, 0x00000000},
                new float[]{0f, 1f},
                Shader.TileMode.CLAMP
        );
        glowPaint.setShader(glowGradient);
        canvas.drawCircle(
                getWidth()/2f,
                topInset + extendCenterY ,
                glowRadius,
                glowPaint
        );
        // Both labels share a baseline 5dp above the bottom. "0%" is right-aligned to end 8dp
        // inside the ring's left edge, and "100%" is left-aligned to start 8dp inside its right
        // edge.
        float baseX = getWidth()/2f - extendCenterY + DensityUtil.dip2px(getContext(), 8);
        float textY = getHeight() - DensityUtil.dip2px(getContext(), 5);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(
                "0%",
                baseX,
                textY,
                labelPaint
        );
        labelPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(
                "100%",
                getWidth()/2f + extendCenterY - DensityUtil.dip2px(getContext(), 8),
                textY,
                labelPaint
        );
        // Measuring the whole track turns a progress angle into a distance along it.
        PathMeasure pathMeasure = new PathMeasure(path, false); // 第二个参数表示路径是否闭合
        float pathLength = pathMeasure.getLength();
        // With displayedProgress at 0 or below, neither the arc nor the dot is drawn. Once an
        // animation has started displayedProgress already holds the target, so this test reads the
        // target even while animating.
        if (progressAngle <= 0) {
            return;
        }
        // Animating branch: the length comes from animatedProgress. The sweep gradient has two
        // stops, transparent at the arc start and opaque 30% of the way round the full circle,
        // which is 108 degrees.
        if (animatedProgress != displayedProgress) {
            progressAngle = (int) (animatedProgress / maxProgress * sweepAngle);
            if (progressAngle <= 0) {
                return;
            }
            RectF gradientOval = new RectF(
                    extendInset + strokeWidth / 2,
                    topInset + strokeWidth / 2,
                    getWidth() - extendInset - strokeWidth / 2,
                    topInset +extendRadius - strokeWidth / 2
            );
            int[] colors = { 0x00FFFFFF, 0xFFFFFFFF }; // 起始透明，终止不透明
            float[] positions = { 0f, 0.3f }; // 渐变终点在30%的位置

            SweepGradient sweepGradient = new SweepGradient(
                    getWidth()/2f,
                    topInset + extendCenterY,
                    colors,
                    positions
            );
            Matrix matrix = new Matrix();
            // Rotating the shader by startAngle puts the gradient's zero angle at the arc start,
            // so the fade begins where the arc begins.
            matrix.setRotate(startAngle, gradientOval.centerX(), gradientOval.centerY());
            sweepGradient.setLocalMatrix(matrix);
            progressPaint.setShader(sweepGradient);
            Path progressPath = new Path();
            progressPath.arcTo(gradientOval, startAngle, sweepAngle);
            progressPath = new Path();
            // The arc length is the measured track length times the share of the sweep covered.
            // For example, progressAngle 126 of 252 gives half of pathLength, and getSegment
            // copies that first part into progressPath.
            progressPaint.setStrokeWidth(progressStrokeWidth);
            // 计算进度点的位置
            float length = (float) progressAngle / Float.valueOf(sweepAngle) * pathLength;
            // 获取从0到length的路径片段
            pathMeasure.getSegment(0, length, progressPath, true);

            // 计算进度终点的坐标
            Path dstPath=new Path();
            pathMeasure.getSegment(length-0.1f, length, dstPath, true);
            float[] progressPos = new float[2];
            // getPosTan gives the end point of that length, where the dot is centred; the tangent
            // output is not used.
            pathMeasure.getPosTan(length, progressPos, new float[2]);
            dotPaint.setColor(0xA5FFFFFF); // 半透明白色
            // The dots are drawn before the arc, so the arc stroke is painted over them.
            canvas.drawCircle(progressPos[0], progressPos[1], outerDotRadius, dotPaint);

            dotPaint.setColor(0xFFFFFFFF); // 不透明白色
            canvas.drawCircle(progressPos[0], progressPos[1], dotRadius, dotPaint);
            canvas.drawPath(progressPath, progressPaint);
        } else {
            // Settled branch: same geometry from displayedProgress, with a third stop so the
            // gradient stays opaque from 30% to the end of the circle.
            RectF gradientOval = new RectF(
                    extendInset + strokeWidth / 2,
                    topInset + strokeWidth / 2,
                    getWidth() - extendInset - strokeWidth / 2,
                    topInset + extendRadius - strokeWidth / 2
            );
            int[] colors = { 0x00FFFFFF, 0xFFFFFFFF,0xFFFFFFFF }; // 起始透明，终止不透明
            float[] positions = { 0f, 0.3f,1f }; // 30%之后保持不透明

            // 创建扫描渐变Shader（沿顺时针方向）
            SweepGradient sweepGradient = new SweepGradient(
                    getWidth()/2f,
                    topInset + extendCenterY,
                    colors,
                    positions
            );
            Matrix matrix = new Matrix();
            matrix.setRotate(startAngle, gradientOval.centerX(), gradientOval.centerY());
            sweepGradient.setLocalMatrix(matrix);
            progressPaint.setShader(sweepGradient);
            Path progressPath = new Path();
            progressPath.arcTo(gradientOval, startAngle, sweepAngle);
            progressPath = new Path();
            progressPaint.setStrokeWidth(progressStrokeWidth);

            // 计算进度点的位置
            float length = progressAngle / Float.valueOf(sweepAngle) * pathLength;
            // 获取从0到length的路径片段
            pathMeasure.getSegment(0, length, progressPath, true);

            // 计算进度终点的坐标
            Path dstPath=new Path();
            pathMeasure.getSegment(length-0.1f, length, dstPath, true);
            float[] progressPos = new float[2];
            pathMeasure.getPosTan(length, progressPos, new float[2]);
            dotPaint.setColor(0xA5FFFFFF); // 半透明白色
            canvas.drawCircle(progressPos[0], progressPos[1], outerDotRadius, dotPaint);

            dotPaint.setColor(0xFFFFFFFF); // 不透明白色
            canvas.drawCircle(progressPos[0], progressPos[1], dotRadius, dotPaint);
            canvas.drawPath(progressPath, progressPaint);
        }    }


    /**
     * When false, later setProgress calls set the value directly instead of animating.
     */
    public void setNeedAnim(boolean mNeedAnim) {
        this.needAnim = mNeedAnim;
    }

    private boolean needAnim = true;
    /**
     * The expected range is 0 to maxProgress. Without animation both animators are cancelled and
     * every progress field gets the value, so the next frame takes the settled branch.
     */
    public void setProgress(final int progress) {
        if(!needAnim){
            if(alphaAnimator != null){
                alphaAnimator.cancel();
            }
            if(progressAnimator != null){
                progressAnimator.cancel();
            }
            animatedAlpha = 255;
            animatedProgress = progress;
            lastProgress = progress;
            this.displayedProgress = progress;
            postInvalidate();
            return;
        }
        // Progress values are ints, so this holds only when progress differs from lastProgress; an
        // unchanged value just redraws.
        if (Math.abs(progress - lastProgress) > 0.001) {

            lastProgress = progress;

            // Older animators are cancelled before they are replaced, so they stop writing
            // animatedProgress.
            if(alphaAnimator != null){
                alphaAnimator.cancel();
            }
            if(progressAnimator != null){
                progressAnimator.cancel();
            }
            // Both animators share the 550 ms delay and the 800 ms duration, so the alpha
            // animator's frames line up with the progress animator's.
            alphaAnimator = ValueAnimator.ofInt(0, 255);
            alphaAnimator.setDuration(800);
            alphaAnimator.setStartDelay(550);
            alphaAnimator.addUpdateListener(animation -> {
                animatedAlpha = (Integer) animation.getAnimatedValue();
                invalidate();
            });
            alphaAnimator.start();

            // The animation starts from the value shown now; for example, moving from 20 to 60
            // animates 20f to 60f.
            progressAnimator = ValueAnimator.ofFloat(displayedProgress, progress);
            progressAnimator.setDuration(800);
            progressAnimator.setStartDelay(550);
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // At the end animatedProgress equals the target and so matches
                    // displayedProgress, which switches drawing to the settled branch.
                    animatedProgress = (float) progressAnimator.getAnimatedValue();
                    invalidate();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The old value goes into animatedProgress and the target into
                    // displayedProgress; this difference is what makes onDraw take the animating
                    // branch.
                    animatedProgress = displayedProgress;
                    displayedProgress = progress;
                    super.onAnimationStart(animation);
                }
            });
            // Per-frame redraws of the arc come from this listener on the alpha animator, which
            // copies the progress animator's current value.
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animatedProgress = (float) progressAnimator.getAnimatedValue();
                    invalidate();
                }
            });
            progressAnimator.start();
        }
        // A redraw is requested on every call, including when the value is unchanged.
        postInvalidate();
    }

    ValueAnimator alphaAnimator;
    ValueAnimator progressAnimator;
}
