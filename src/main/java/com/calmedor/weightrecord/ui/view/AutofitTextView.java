/*
 * Fits one line of text by shrinking it. The layout's size, read in pixels in the constructor, is
 * the ceiling and half of it the floor. refit runs on every text change and on width changes,
 * trying sizes 1 px apart on a separate Paint and applying only the result.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that keeps its text on one line by shrinking the text size (down to half of the
 * size given in the layout) until the text fits the available width.
 */
public class AutofitTextView extends AppCompatTextView {

    private final float maxTextSize;
    private final float minTextSize;
    private final Paint measurePaint = new Paint();

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        minTextSize = maxTextSize / 2f;
        setMaxLines(1);
    }

    private void refit(int width) {
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // The width is zero before layout; onSizeChanged refits once it is known.
        if (available <= 0) {
            return;
        }
        String text = getText().toString();
        float size = maxTextSize;
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        // Example: with 40 px text and a 20 px floor, the loop stops at the first size that fits,
        // or at 20 px even if the text is still too wide.
        while (size > minTextSize && measurePaint.measureText(text) > available) {
            size -= 1f;
            measurePaint.setTextSize(size);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refit(w);
        }
    }
}
