package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home list's card background: a shadowed rounded card. Type 1 is the first card of a
 * group, drawn whole; type 2 continues the card above it, so its top edge has no shadow or
 * rounding and meets the card above.
 */
public class MainShadowLayout extends ShadowLayout2 {

    private int cardViewType = 1;

    public MainShadowLayout(Context context) {
        this(context, null);
    }

    public MainShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCardViewType(int type) {
        if (cardViewType == type) {
            return;
        }
        cardViewType = type;
        int pad = (int) Math.ceil(shadowRadius);
        setPadding(pad, type == 2 ? 0 : pad, pad, getPaddingBottom());
        invalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        if (cardViewType != 2) {
            super.onDraw(canvas);
            return;
        }
        // Start the card above the view so its top corners and top shadow fall outside.
        cardPaint.setShadowLayer(shadowRadius, 0, shadowDy, shadowColor);
        cardRect.set(getPaddingLeft(), -cornerRadius - shadowRadius, getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, cardPaint);
    }
}
