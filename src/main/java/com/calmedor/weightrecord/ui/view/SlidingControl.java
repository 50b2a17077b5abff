package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The BMI bar of the target-weight step: a NewSlidingControl of count bands coloured thin,
 * best, chubby and fat, titled with the labels, with the band limits (weights) written under
 * the joins between the bands.
 */
public class SlidingControl extends NewSlidingControl {

    /** Thin, best, chubby, fat. */
    private static final Long[] BAND_COLORS = {0xff95D02FL, 0xff18C348L, 0xffF2C200L, 0xffFD6544L};

    public SlidingControl(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /** limits: the weights at the joins (count - 1 of them); labels: one title per band. */
    public void setData(List<Float> limits, String[] labels, int count) {
        ArrayList<String> indicators = new ArrayList<>();
        for (Float limit : limits) {
            indicators.add(String.format(java.util.Locale.US, "%.1f", limit));
        }
        Long[] colors = new Long[count];
        for (int i = 0; i < count; i++) {
            colors[i] = BAND_COLORS[Math.min(i, BAND_COLORS.length - 1)];
        }
        setData(colors, labels, count, indicators, false);
    }
}
