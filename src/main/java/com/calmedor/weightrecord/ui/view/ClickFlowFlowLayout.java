package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * A TagFlowLayout that is clickable as a whole: a tap on the blank space between or after the
 * tags also reaches the tag click listener, with position -1 (the tags themselves report their
 * own position as usual).
 */
public class ClickFlowFlowLayout extends TagFlowLayout {

    private OnTagClickListener tagClickListener;

    public ClickFlowFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.tagClickListener = onTagClickListener;
        super.setOnTagClickListener(onTagClickListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tagClickListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            tagClickListener.onTagClick(this, -1, this);
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
