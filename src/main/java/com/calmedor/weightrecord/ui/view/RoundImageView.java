/*
 * Clips an image view to a rounded rectangle through its outline. The radius comes from the
 * rv_radius attribute (0 when absent) and can be changed later with setRadius.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.calmedor.weightrecord.R;

/**
 * ImageView whose picture (and background) is clipped to a rounded rectangle.
 */
public class RoundImageView extends AppCompatImageView {

    private int radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        radius = a.getDimensionPixelSize(R.styleable.RoundView_rv_radius, 0);
        a.recycle();
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is read from the field each time the outline is built, so setRadius
                // plus invalidateOutline reshapes the view; 0 gives plain corners.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this the outline would only shape the shadow; with it, the drawn image is cut to
        // the corners.
        setClipToOutline(true);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidateOutline();
    }
}
