/*
 * Rounds the view's outline and clips drawing to it, so both image and background are cut to a
 * pill shape. The outline is built from the view's current size each time it is asked for.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView clipped to a pill ("cylinder") shape: the short side's ends are half circles.
 */
public class CylinderImageView extends AppCompatImageView {

    public CylinderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int w = view.getWidth();
                int h = view.getHeight();
                // The radius is half the shorter side, so a 200 by 80 view gets radius 40.
                outline.setRoundRect(0, 0, w, h, Math.min(w, h) / 2f);
            }
        });
        setClipToOutline(true);
    }
}
