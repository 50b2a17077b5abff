/*
 * Draws a white rounded card with a soft shadow and a downward arrow as one path behind its
 * children. The constructor reserves room for the shadow on each side and for the arrow at the
 * bottom by adding to the existing padding. setTriangleX moves the arrow, and onDraw clamps it to
 * the straight part of the card's bottom edge.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bubble of the home bars' day popup: a white rounded card with a soft shadow and a small
 * triangle under it pointing down at triangleX (the tapped bar).
 */
public class PopupShadowLayout extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF card = new RectF();
    private final Path triangle = new Path();
    private final float shadow;
    private final float arrow;
    private final float radius;
    /**
     * -1 means no tapped position was given, so the arrow is centred.
     */
    private int triangleX = -1;

    public PopupShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        shadow = 4 * density;
        arrow = 6 * density;
        radius = 8 * density;
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(shadow, 0, density, 0x22000000);
        // The paint's shadow layer shows only when the view renders in a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // A LinearLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        int pad = (int) shadow;
        setPadding(pad + getPaddingLeft(), pad + getPaddingTop(), pad + getPaddingRight(),
                (int) (pad + arrow) + getPaddingBottom());
    }

    public void setTriangleX(int triangleX) {
        this.triangleX = triangleX;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = getHeight() - shadow - arrow;
        card.set(shadow, shadow, getWidth() - shadow, bottom);
        triangle.reset();
        // Example at density 1 (shadow 4, arrow 6, radius 8): card.left is 4, so x is at least 18
        // and at most width - 18, which keeps the arrow off the rounded corners.
        float x = triangleX < 0 ? getWidth() / 2f
                : Math.max(card.left + radius + arrow, Math.min(triangleX, card.right - radius - arrow));
        // The arrow starts one pixel inside the card so the two shapes overlap, with no seam
        // between them.
        triangle.moveTo(x - arrow, bottom - 1);
        triangle.lineTo(x, bottom + arrow);
        triangle.lineTo(x + arrow, bottom - 1);
        triangle.close();
        triangle.addRoundRect(card, radius, radius, Path.Direction.CW);
        canvas.drawPath(triangle, paint);
    }
}
