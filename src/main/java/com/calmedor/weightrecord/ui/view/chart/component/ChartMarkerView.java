/*
 * draw is the only drawing call: it sizes a pill from the measured text width plus 6 dp of padding
 * on each side, places it 8 dp above the point, and centres the text in it.
 */
package com.calmedor.weightrecord.ui.view.chart.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The bubble over a highlighted point: the value in white on a dark rounded box centred above
 * the point, kept inside the canvas horizontally.
 */
public class ChartMarkerView {

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final float density;

    public ChartMarkerView(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        boxPaint.setColor(0xCC333333);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void draw(Canvas canvas, float x, float y, String text) {
        float pad = 6 * density;
        float w = textPaint.measureText(text) + 2 * pad;
        float h = textPaint.getTextSize() + 2 * pad;
        // Clamped so the box never runs off either side. With canvas width 300, w 60 and x 290: x
        // - w/2 = 260, min(260, 240) = 240, so the box spans 240..300. A box wider than the canvas
        // is pinned at left 0.
        float left = Math.max(0, Math.min(x - w / 2, canvas.getWidth() - w));
        float bottom = y - 8 * density;
        box.set(left, bottom - h, left + w, bottom);
        canvas.drawRoundRect(box, h / 2, h / 2, boxPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The ascent is negative, so subtracting half of ascent plus descent moves the baseline
        // far enough down to centre the glyphs vertically in the box.
        canvas.drawText(text, box.centerX(), box.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
