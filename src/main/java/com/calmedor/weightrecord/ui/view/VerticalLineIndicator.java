package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.graphics.RectF;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

/**
 * The indicator of a vertical navigator: a rounded bar along the left edge of the selected
 * title. Mode 0 spans the title's height, mode 1 its content's; xOffset shortens the bar at
 * both ends.
 */
public class VerticalLineIndicator extends HorizontalLineIndicator {

    public VerticalLineIndicator(Context context) {
        super(context);
        roundRadius = lineHeight / 2;
    }

    @Override
    protected void lineFor(PositionData data, RectF out) {
        float top = mode == MODE_WRAP_CONTENT ? data.mContentTop : data.mTop;
        float bottom = mode == MODE_WRAP_CONTENT ? data.mContentBottom : data.mBottom;
        out.set(data.mLeft, top + xOffset, data.mLeft + lineHeight, bottom - xOffset);
    }
}
