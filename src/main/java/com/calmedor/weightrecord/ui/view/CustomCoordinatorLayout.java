package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * The weight sheet's CoordinatorLayout. It draws the sheet's white panel behind its children,
 * with rounded top corners; setOffsetY moves the panel's top edge (negative is up), so as the
 * sheet expands to full screen its rounded top slides out of view.
 */
public class CustomCoordinatorLayout extends CoordinatorLayout {

    private final Paint panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF panel = new RectF();
    private final float radius;
    private float offsetY;

    public CustomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 16 * getResources().getDisplayMetrics().density;
        panelPaint.setColor(Color.WHITE);
        setWillNotDraw(false);
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        panel.set(0, offsetY, getWidth(), getHeight() + radius);
        canvas.drawRoundRect(panel, radius, radius, panelPaint);
        super.onDraw(canvas);
    }
}
