/*
 * Paints a filled rounded rectangle with a drop shadow behind the children, and pads the children
 * inward so the card and its shadow fit in the view. The shadow colour, blur, corner radius,
 * downward offset and fill come from sl_* attributes, with defaults. The fields are protected so a
 * subclass can repaint the card with the same values, as MainShadowLayout does.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calmedor.weightrecord.R;

/**
 * FrameLayout that draws a rounded card with a soft drop shadow behind its children. The
 * padding keeps the children inside the card, leaving room for the shadow around it.
 */
public class ShadowLayout2 extends FrameLayout {

    protected final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF cardRect = new RectF();
    protected int shadowColor;
    protected float shadowRadius;
    protected float cornerRadius;
    protected float shadowDy;

    public ShadowLayout2(Context context) {
        this(context, null);
    }

    public ShadowLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowView);
        // The defaults are a black shadow at alpha 0x1A, an 8dp blur, 10dp corners and a 2dp
        // downward offset.
        shadowColor = a.getColor(R.styleable.ShadowView_sl_shadowColor, 0x1A000000);
        shadowRadius = a.getDimension(R.styleable.ShadowView_sl_shadowRadius, 8 * density);
        cornerRadius = a.getDimension(R.styleable.ShadowView_sl_cornerRadius, 10 * density);
        shadowDy = a.getDimension(R.styleable.ShadowView_sl_shadowDy, 2 * density);
        cardPaint.setColor(a.getColor(R.styleable.ShadowView_sl_fillColor, Color.WHITE));
        a.recycle();
        // Shadow layers are drawn by the software pipeline only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // A FrameLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        int pad = (int) Math.ceil(shadowRadius);
        // Example at density 2: a blur of 16 px and offset of 4 px give padding of 16 on three
        // sides and 20 at the bottom, where the shifted shadow needs more room. Any padding from
        // XML is replaced.
        setPadding(pad, pad, pad, pad + (int) Math.ceil(shadowDy));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set on each draw so changed shadow fields take effect on the next frame.
        cardPaint.setShadowLayer(shadowRadius, 0, shadowDy, shadowColor);
        // The card fills exactly the padded content area, so children sit inside it.
        cardRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, cardPaint);
    }
}
