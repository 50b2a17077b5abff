/*
 * Holds the corner radius, fill, stroke and press setting for one view, and turns them into that
 * view's background and outline. The constructor reads the rv_* attributes, installs an outline
 * provider that reads radius on every query, and turns on clipping. Each setter stores its values
 * and calls apply, which builds new drawables from the current fields. Each Round* view creates
 * one delegate and forwards its setters to it.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.calmedor.weightrecord.R;

/**
 * The shared part of the Round* views: a rounded background with a fill and an optional stroke,
 * and children clipped to the same rounded outline. With the press effect on, the fill darkens
 * while the view is pressed.
 */
class RoundViewDelegate {

    /**
     * The view whose background and outline this delegate sets.
     */
    private final View view;
    private int radius;
    private int solidColor;
    private int strokeColor;
    private int strokeWidth;
    private boolean pressEffect;

    RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        radius = a.getDimensionPixelSize(R.styleable.RoundView_rv_radius, 0);
        solidColor = a.getColor(R.styleable.RoundView_rv_solidColor, Color.TRANSPARENT);
        strokeColor = a.getColor(R.styleable.RoundView_rv_strokeColor, Color.TRANSPARENT);
        strokeWidth = a.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0);
        pressEffect = a.getBoolean(R.styleable.RoundView_rv_pressEffect, false);
        // A background given in the layout stays unless a fill colour is given too.
        boolean ownBackground = a.hasValue(R.styleable.RoundView_rv_solidColor) || view.getBackground() == null;
        a.recycle();
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Reads the field at query time, so setRadius plus invalidateOutline reshapes the
                // clip.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
        if (ownBackground) {
            // When the layout's own background is kept, it stays until a setter runs; any setter
            // then replaces it through apply.
            apply();
        }
    }

    void setRadius(int radius) {
        this.radius = radius;
        // The outline and the background corners both follow the new radius.
        view.invalidateOutline();
        apply();
    }

    void setSolidColor(int color, boolean pressEffect) {
        this.solidColor = color;
        this.pressEffect = pressEffect;
        apply();
    }

    void setSolidColor(int color) {
        // Keeps whichever press setting came from XML or the last call.
        setSolidColor(color, pressEffect);
    }

    void setStroke(int color, int width) {
        this.strokeColor = color;
        this.strokeWidth = width;
        apply();
    }

    private GradientDrawable shape(int fill) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(radius);
        d.setColor(fill);
        // A width of 0 draws no border; a transparent colour with a width still insets nothing but
        // shows nothing.
        if (strokeWidth > 0) {
            d.setStroke(strokeWidth, strokeColor);
        }
        return d;
    }

    private void apply() {
        if (!pressEffect) {
            view.setBackground(shape(solidColor));
            return;
        }
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable takes the first matching entry, and the empty state set matches every
        // state, so the pressed entry must come first or it would never show.
        states.addState(new int[]{android.R.attr.state_pressed}, shape(darker(solidColor)));
        states.addState(new int[]{}, shape(solidColor));
        view.setBackground(states);
    }

    /** The same colour at 85 % brightness, alpha kept. */
    static int darker(int color) {
        // Example: 0xFF4FCC80 gives red 79 × 0.85 → 67, green 204 × 0.85 → 173 and blue 128 × 0.85
        // → 108, each truncated.
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * 0.85f),
                (int) (Color.green(color) * 0.85f), (int) (Color.blue(color) * 0.85f));
    }
}
