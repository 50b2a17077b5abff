package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout with a rounded, filled and optionally bordered background that clips its
 * children to the rounded corners.
 */
public class RoundRelativeLayout extends RelativeLayout {

    private final RoundViewDelegate delegate;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public void setSolidColor(int color) {
        delegate.setSolidColor(color);
    }

    public void setBgColor(int color) {
        delegate.setSolidColor(color);
    }

    /** pressEffect: darken the fill while pressed. */
    public void setBgColor(int color, boolean pressEffect) {
        delegate.setSolidColor(color, pressEffect);
    }

    /** The fill colour and the corner radius (px) together. */
    public void setBgColor(int color, int radius) {
        delegate.setRadius(radius);
        delegate.setSolidColor(color);
    }

    public void setBorder(int color, int width) {
        delegate.setStroke(color, width);
    }

    public void setStroke(int color, int width) {
        delegate.setStroke(color, width);
    }
}
