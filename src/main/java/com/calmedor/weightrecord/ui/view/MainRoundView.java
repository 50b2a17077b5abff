/*
 * Reads its colours and sizes once in the constructor from the ShadowView attributes, each with a
 * default. onDraw only applies them to one paint and one rectangle.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calmedor.weightrecord.R;

/**
 * The rounded shadowed panel drawn under the home pager's content: a filled rounded
 * rectangle, inset by the shadow radius, with a soft shadow around it.
 */
public class MainRoundView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int shadowColor;
    private final float shadowRadius;
    private final float cornerRadius;
    private final float shadowDy;

    public MainRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowView);
        shadowColor = a.getColor(R.styleable.ShadowView_sl_shadowColor, 0x1A000000);
        shadowRadius = a.getDimension(R.styleable.ShadowView_sl_shadowRadius, 8 * density);
        cornerRadius = a.getDimension(R.styleable.ShadowView_sl_cornerRadius, 16 * density);
        shadowDy = a.getDimension(R.styleable.ShadowView_sl_shadowDy, 2 * density);
        paint.setColor(a.getColor(R.styleable.ShadowView_sl_fillColor, Color.WHITE));
        a.recycle();
        // A software layer is used because hardware drawing ignores shadow layers on shapes on
        // older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setShadowLayer(shadowRadius, 0, shadowDy, shadowColor);
        // The rectangle is inset by the shadow radius on every side, and by the shadow offset
        // again at the bottom so the lowered shadow fits. A 300 by 200 view with radius 16 and
        // offset 4 gets (16, 16) to (284, 180).
        rect.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius - shadowDy);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }
}
