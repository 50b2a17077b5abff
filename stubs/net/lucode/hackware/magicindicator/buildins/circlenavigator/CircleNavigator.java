// Stand-in for MagicIndicator (hackware1993, not served)
// net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator: a row of hollow dots, one per page,
// with a filled dot that follows the pager; with a click listener set, tapping a dot reports its index.
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class CircleNavigator extends View implements IPagerNavigator {
    private int mRadius;
    private int mCircleColor;
    private int mStrokeWidth;
    private int mCircleSpacing;
    private int mCurrentIndex;
    private int mTotalCount;
    private float mIndicatorX;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCircleClickListener mCircleClickListener;
    private float mDownX;

    public interface OnCircleClickListener {
        void onClick(int index);
    }

    public CircleNavigator(Context context) {
        super(context);
        mRadius = UIUtil.dip2px(context, 3);
        mCircleSpacing = UIUtil.dip2px(context, 8);
        mStrokeWidth = UIUtil.dip2px(context, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mTotalCount * mRadius * 2 + (mTotalCount - 1) * mCircleSpacing + getPaddingLeft()
                + getPaddingRight() + mStrokeWidth * 2;
        int height = mRadius * 2 + mStrokeWidth * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float circleX(int index) {
        return getPaddingLeft() + mRadius + mStrokeWidth / 2f + index * (mRadius * 2 + mCircleSpacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        mPaint.setColor(mCircleColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        for (int i = 0; i < mTotalCount; i++) {
            canvas.drawCircle(circleX(i), y, mRadius, mPaint);
        }
        if (mTotalCount > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mIndicatorX, y, mRadius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCircleClickListener == null) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                return true;
            // Any press followed by a release counts as a tap here, and the dot nearest the press
            // point is reported. The library's CircleNavigator reports only releases that stay
            // within the touch slop of the press.
            case MotionEvent.ACTION_UP:
                int index = 0;
                float min = Float.MAX_VALUE;
                for (int i = 0; i < mTotalCount; i++) {
                    float d = Math.abs(circleX(i) - mDownX);
                    if (d < min) {
                        min = d;
                        index = i;
                    }
                }
                mCircleClickListener.onClick(index);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mTotalCount == 0) return;
        int current = Math.min(mTotalCount - 1, position);
        int next = Math.min(mTotalCount - 1, position + 1);
        mIndicatorX = circleX(current) + (circleX(next) - circleX(current)) * positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // The filled dot jumps to the selected page here. In the library, follow-touch is on by
        // default, and then only scroll events move the dot.
        mCurrentIndex = position;
        mIndicatorX = circleX(Math.max(0, Math.min(mTotalCount - 1, position)));
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        onPageSelected(mCurrentIndex);
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        onPageSelected(mCurrentIndex);
    }

    public void setCircleCount(int count) {
        mTotalCount = count;
        notifyDataSetChanged();
    }

    public void setCircleColor(int circleColor) {
        mCircleColor = circleColor;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener circleClickListener) {
        mCircleClickListener = circleClickListener;
    }
}
