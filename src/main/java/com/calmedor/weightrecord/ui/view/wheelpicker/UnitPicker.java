/*
 * Wheel of unit values that turns a value into a zero-based row by subtracting the minimum and
 * moves there with animation, while setValueImmediate keeps the parent's direct jump. On each draw
 * an edit icon is placed at the right of the middle row. The bounds it was drawn at become the
 * touch target, so a press that starts on the icon is kept from the wheel until the press ends.
 */
package com.calmedor.weightrecord.ui.view.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.calmedor.weightrecord.R;

/**
 * The unit wheel of the add-food/add-exercise sheets: a NumberPicker whose setValue scrolls
 * smoothly, with an edit icon at the right of the selected row; a tap on the icon calls the
 * bitmap click listener (to edit the custom units).
 */
public class UnitPicker extends NumberPicker {

    public interface OnBitmapClickListener {
        void onBitmapClick();
    }

    private final Drawable icon;
    private final Rect iconBounds = new Rect();
    private boolean iconPressed;
    private OnBitmapClickListener onBitmapClickListener;

    public UnitPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = ContextCompat.getDrawable(context, R.drawable.views_ic_unit_edit);
    }

    @Override
    public void setValue(int value) {
        // e.g. a minimum of 1 and a value of 4 go to row 3.
        setSelectedItemPosition(value - getMinValue(), true);
    }

    public void setValueImmediate(int value) {
        super.setValue(value);
    }

    public void setOnBitmapClickListener(OnBitmapClickListener listener) {
        onBitmapClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The icon is an 18dp square whose right edge sits 8dp inside the right padding, centred
        // vertically; at density 2 it is 36 px wide and ends 16 px before the padding.
        int size = (int) (18 * density);
        int right = getWidth() - getPaddingRight() - (int) (8 * density);
        int top = getHeight() / 2 - size / 2;
        iconBounds.set(right - size, top, right, top + size);
        icon.setBounds(iconBounds);
        icon.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect hit = new Rect(iconBounds);
        // The hit area is 8dp larger than the icon on every side.
        hit.inset(-(int) (8 * density), -(int) (8 * density));
        boolean inside = hit.contains((int) event.getX(), (int) event.getY());
        // A press that starts on the icon takes the whole gesture: while iconPressed holds, every
        // event is consumed here and none reaches the wheel, so it cannot scroll.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && inside) {
            iconPressed = true;
            return true;
        }
        if (iconPressed) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                iconPressed = false;
                // Lifting outside the hit area ends the press without a click.
                if (inside && onBitmapClickListener != null) {
                    onBitmapClickListener.onBitmapClick();
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                iconPressed = false;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
