/*
 * Each call to getView makes a fresh TextView chip. It reads the colour, border, closeable and
 * listener fields as they are at that moment. A setter therefore changes only chips made after it
 * is called. The background is a GradientDrawable built per chip, with rounded corners, a fill
 * colour and an optional one-dp stroke.
 */
package com.calmedor.weightrecord.ui.sign.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.WeightTag;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * Chosen tags as rounded chips in a flow layout (weight dialog, meal and exercise records). The
 * chip colours are set by the caller; a closeable chip shows a "×" after its name. An item
 * listener, when set, hears taps on the chips.
 */
public class LabelTagAdapter extends TagAdapter<WeightTag> {
    private final Context context;
    private int textColor = 0xff333333;
    private int backgroundColor = 0xffe9e9e9;
    /**
     * Zero doubles as "no border": getView draws a stroke only for a non-zero colour.
     */
    private int borderColor = 0;
    private boolean closeable;
    private AdapterView.OnItemClickListener onItemClickListener;

    public LabelTagAdapter(Context context, List<WeightTag> tags) {
        super(tags);
        this.context = context;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * Same as setBackgroundColor under another name.
     */
    public void setTagBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public View getView(FlowLayout parent, int position, WeightTag tag) {
        TextView chip = new TextView(context);
        // The "×" is only part of the text; the whole chip shares a single click target.
        chip.setText(closeable ? tag.getTagName() + " ×" : tag.getTagName());
        chip.setTextColor(textColor);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        chip.setGravity(Gravity.CENTER);
        // Sizes are given in dp and turned into pixels, so chips look alike across screen
        // densities.
        int padH = DensityUtils.dip2px(context, 10);
        int padV = DensityUtils.dip2px(context, 4);
        chip.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DensityUtils.dip2px(context, 14));
        background.setColor(backgroundColor);
        if (borderColor != 0) {
            background.setStroke(DensityUtils.dip2px(context, 1), borderColor);
        }
        chip.setBackground(background);
        // With no listener set, the chip gets no click handler.
        if (onItemClickListener != null) {
            // The listener receives null for the AdapterView, and the position serves as both
            // position and id, so handlers should use only those last two.
            chip.setOnClickListener(v -> onItemClickListener.onItemClick(null, v, position, position));
        }
        return chip;
    }
}
