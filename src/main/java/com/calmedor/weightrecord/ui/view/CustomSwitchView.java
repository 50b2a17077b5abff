/*
 * Draws and measures a two-state switch itself. The checked flag and the two colours are the only
 * state onDraw reads, so each setter invalidates. A tap goes through the click listener set in the
 * constructor, which flips the flag before calling the listener. Calling setChecked alone never
 * calls the listener.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small on/off switch: a pill-shaped track, filled with the background colour when on and
 * grey when off, and a white knob at the right (on) or left (off) end. A tap flips it and then
 * tells the listener, which sees the new state.
 */
public class CustomSwitchView extends View {

    public interface OnClickCheckedListener {
        void onClickChecked(boolean checked);
    }

    private static final int OFF_COLOR = 0xFFE5E5E5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private int bgColor = 0xFF4FCC80;
    private boolean checked;
    private OnClickCheckedListener listener;

    public CustomSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The toggle is installed as the view's ordinary click listener, so a later call to
        // setOnClickListener on this view replaces it and taps stop flipping the switch.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
                if (listener != null) {
                    listener.onClickChecked(checked);
                }
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    public void setOnClickCheckedListener(OnClickCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Without an exact size from the parent, the switch asks for 44 by 24 dp, which is 88 by
        // 48 pixels at density 2. resolveSize still caps it at an AT_MOST limit.
        setMeasuredDimension(resolveSize((int) (44 * density), widthMeasureSpec),
                resolveSize((int) (24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2f;
        track.set(0, 0, getWidth(), h);
        paint.setColor(checked ? bgColor : OFF_COLOR);
        canvas.drawRoundRect(track, r, r, paint);
        // The knob's radius is half the height less a twelfth of the height. At 48 pixels high
        // that is 24 minus 4, so 20, leaving a 4 pixel rim of track around the knob.
        float inset = h / 12f;
        paint.setColor(Color.WHITE);
        float cx = checked ? getWidth() - r : r;
        canvas.drawCircle(cx, r, r - inset, paint);
    }
}
