/*
 * Builds a row in code: a TextView that takes the spare width, and an 18dp square view whose oval
 * background shows whether the row is checked. The row only ever checks itself, on a click.
 * Clearing the other rows is left to the caller through uncheck, and both paths redraw the mark
 * through updateMark.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a single-choice list: its text on the left and a round check mark on the right.
 * A tap checks the row (before the click listener runs); uncheck() clears it, so the screen
 * keeps only one row checked.
 */
public class SingRadioLayout extends LinearLayout {

    /**
     * Checked is a green fill and ring; unchecked is a grey ring on a transparent fill.
     */
    private static final int CHECKED_COLOR = 0xFF4FCC80;
    private static final int UNCHECKED_COLOR = 0xFFCCCCCC;

    private final TextView textView;
    private final View mark;
    private boolean checked;

    public SingRadioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(0xFF333333);
        // Zero width with weight 1 lets the text take the leftover space and pushes the mark to
        // the right edge.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mark = new View(context);
        int size = (int) (18 * density);
        addView(mark, new LayoutParams(size, size));
        // Makes taps reach performClick even when no listener is set.
        setClickable(true);
        // Draws the unchecked ring from the start.
        updateMark();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public boolean isChecked() {
        return checked;
    }

    public void uncheck() {
        checked = false;
        updateMark();
    }

    @Override
    public boolean performClick() {
        // checked is set before super runs, so the click listener already sees isChecked() true.
        // Tapping a checked row leaves it checked.
        checked = true;
        updateMark();
        return super.performClick();
    }

    private void updateMark() {
        // A new drawable is built on each call.
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        float density = getResources().getDisplayMetrics().density;
        if (checked) {
            d.setColor(CHECKED_COLOR);
            // The ring shares the fill colour, so a checked mark keeps the same outer size as the
            // grey ring.
            d.setStroke((int) (1.5f * density), CHECKED_COLOR);
        } else {
            d.setColor(Color.TRANSPARENT);
            d.setStroke((int) (1.5f * density), UNCHECKED_COLOR);
        }
        mark.setBackground(d);
    }
}
