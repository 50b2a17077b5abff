package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The round "+" button of the main tab bar: a circle in the skin colour with a glow of the
 * shadow colour around it, its children (the icon) centred on top.
 */
public class MainCenterShadowLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float shadowRadius;
    private int mBackGroundColor = 0xFF4FCC80;
    private int mShadowColor = 0x664FCC80;

    public MainCenterShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowRadius = 6 * getResources().getDisplayMetrics().density;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
    }

    public void setmBackGroundColor(int color) {
        mBackGroundColor = color;
        invalidate();
    }

    public void setmShadowColor(int color) {
        mShadowColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(mBackGroundColor);
        paint.setShadowLayer(shadowRadius, 0, shadowRadius / 3, mShadowColor);
        float r = Math.min(getWidth(), getHeight()) / 2f - shadowRadius;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
