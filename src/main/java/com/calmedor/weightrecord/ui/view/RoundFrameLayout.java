package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout with a rounded, filled background that clips its children to the rounded corners.
 */
public class RoundFrameLayout extends FrameLayout {

    private final RoundViewDelegate delegate;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public void setSolidColor(int color) {
        delegate.setSolidColor(color);
    }
}
