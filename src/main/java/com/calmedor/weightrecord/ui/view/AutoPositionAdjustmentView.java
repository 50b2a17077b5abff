package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView of whole-width pages (the home screen's weekly bars) that adjusts its position
 * after each scroll or fling so that exactly one page is shown.
 */
public class AutoPositionAdjustmentView extends RecyclerView {

    public AutoPositionAdjustmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PagerSnapHelper().attachToRecyclerView(this);
    }
}
