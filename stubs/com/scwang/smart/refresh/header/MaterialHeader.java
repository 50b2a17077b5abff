// Stand-in for SmartRefreshLayout 2.x refresh-header-material (served build refers to android.support)
// com.scwang.smart.refresh.header.MaterialHeader: a Material-style round progress disc that slides down over the
// content (which stays put), its arc growing with the pull and spinning while refreshing.
package com.scwang.smart.refresh.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class MaterialHeader extends View implements RefreshHeader {
    private final Paint mDiscPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private float mSweep;
    private float mRotation;
    private ValueAnimator mSpin;

    public MaterialHeader(Context context) {
        super(context);
        mDiscPaint.setColor(0xFFFAFAFA);
        mDiscPaint.setShadowLayer(dp(2), 0, dp(1), 0x40000000);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(dp(3));
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(0xFF0099CC);
        setMinimumHeight((int) dp(70));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) dp(70));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = dp(20), cx = getWidth() / 2f, cy = getHeight() - radius - dp(10);
        canvas.drawCircle(cx, cy, radius, mDiscPaint);
        float r = radius * 0.5f;
        mArcBounds.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(mArcBounds, mRotation - 90, Math.max(mSweep, 1), false, mArcPaint);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;
    }

    /**
     * Here the first colour tints the disc and the second the arc, whereas the library's
     * MaterialHeader gives the first colour to its bezier wave paint and leaves the progress
     * colours alone.
     */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) mDiscPaint.setColor(colors[0]);
        if (colors.length > 1) mArcPaint.setColor(colors[1]);
        invalidate();
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (mSpin == null) {
            mSweep = Math.min(1f, percent) * 270f;
            invalidate();
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mSweep = 270f;
        mSpin = ValueAnimator.ofFloat(0f, 360f);
        mSpin.setDuration(1000);
        mSpin.setRepeatCount(ValueAnimator.INFINITE);
        mSpin.setInterpolator(new LinearInterpolator());
        mSpin.addUpdateListener(a -> {
            mRotation = (Float) a.getAnimatedValue();
            invalidate();
        });
        mSpin.start();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (mSpin != null) {
            mSpin.cancel();
            mSpin = null;
        }
        mRotation = 0;
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (newState == RefreshState.None) {
            mSweep = 0;
            invalidate();
        }
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
}
