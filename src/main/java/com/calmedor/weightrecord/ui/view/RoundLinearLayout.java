/*
 * Builds a LinearLayout whose rounded background and clipping come from RoundViewDelegate. Every
 * setter forwards to the delegate, and several have different names with the same effect.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout with a rounded, filled (and optionally stroked) background that clips its
 * children to the rounded corners.
 */
public class RoundLinearLayout extends LinearLayout {

    private final RoundViewDelegate delegate;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The delegate reads the rv_* attributes, turns on outline clipping, and may replace the
        // layout's background.
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public void setSolidColor(int color) {
        // Keeps the press effect as it was last set, from XML or an earlier call.
        delegate.setSolidColor(color);
    }

    /** pressEffect: darken the fill while pressed. */
    public void setSolidColor(int color, boolean pressEffect) {
        delegate.setSolidColor(color, pressEffect);
    }

    /**
     * Same effect as setSolidColor(color, pressEffect).
     */
    public void setFillColor(int color, boolean pressEffect) {
        delegate.setSolidColor(color, pressEffect);
    }

    /**
     * Same effect as setSolidColor(color, pressEffect).
     */
    public void setBgColor(int color, boolean pressEffect) {
        delegate.setSolidColor(color, pressEffect);
    }

    public void setSolidAndStroke(int solidColor, int strokeColor, int strokeWidth, boolean pressEffect) {
        // Both calls rebuild the background; the stroke goes first so the second build includes it
        // along with the new fill.
        delegate.setStroke(strokeColor, strokeWidth);
        delegate.setSolidColor(solidColor, pressEffect);
    }
}
