/*
 * Wheel with taller rows that hold a title over a smaller note, split from each item's text at the
 * first "&&"; an item without the separator is drawn as a single line by the parent.
 */
package com.calmedor.weightrecord.ui.view.wheelpicker.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;

/**
 * Wheel of two-line rows: an item "title&&note" shows the title and, below it in smaller type,
 * the note.
 */
public class WeightTypeWheelPicker extends WheelPicker {

    private static final String SEPARATOR = "&&";
    private final Paint notePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WeightTypeWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        notePaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        notePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSelectedPosition(int position, boolean animated) {
        setSelectedItemPosition(position, animated);
    }

    @Override
    protected int getItemHeight() {
        // Height is twice the two text sizes together; at scaled density 2 that is (32 + 22) x 2 =
        // 108 px.
        return (int) ((textPaint.getTextSize() + notePaint.getTextSize()) * 2f);
    }

    @Override
    protected void drawItem(Canvas canvas, Object item, float centerX, float centerY, boolean selected) {
        String text = String.valueOf(item);
        // Only the first separator splits the text, so a later "&&" stays in the note.
        int split = text.indexOf(SEPARATOR);
        if (split < 0) {
            super.drawItem(canvas, item, centerX, centerY, selected);
            return;
        }
        textPaint.setColor(selected ? selectedTextColor : textColor);
        textPaint.setAlpha(itemAlpha);
        // Copied after setAlpha, so the note takes the same colour and fading as the title.
        notePaint.setColor(textPaint.getColor());
        float gap = 3 * density;
        // The title's baseline sits gap above the centre, and the note's sits a gap plus its own
        // size below; at density 2 that is centerY - 6 and centerY + 28 with a 22 px note.
        canvas.drawText(text.substring(0, split), centerX, centerY - gap, textPaint);
        canvas.drawText(text.substring(split + SEPARATOR.length()), centerX,
                centerY + gap + notePaint.getTextSize(), notePaint);
    }
}
