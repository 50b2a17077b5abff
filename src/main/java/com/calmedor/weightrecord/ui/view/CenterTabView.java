package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of tabs, one per contrast-photo slot, that scrolls so the selected tab sits in the
 * middle. The selected tab is bold and dark; a slot that already has a photo is marked " ✓".
 * A tap on a tab tells the item click listener its position.
 */
public class CenterTabView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final LinearLayout tabs;
    private List<ContrastGridLayout.ContrastItem> items;
    private int selected = -1;
    private OnItemClickListener onItemClickListener;

    public CenterTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setContrastLayoutBean(List<ContrastGridLayout.ContrastItem> items) {
        this.items = items;
        tabs.removeAllViews();
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(pad, 0, pad, 0);
            tab.setGravity(Gravity.CENTER);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        refreshTabs();
    }

    public void selectTab(final int position, final boolean animate) {
        selected = position;
        refreshTabs();
        post(new Runnable() {
            @Override
            public void run() {
                if (position < 0 || position >= tabs.getChildCount()) {
                    return;
                }
                View tab = tabs.getChildAt(position);
                int x = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
                if (animate) {
                    smoothScrollTo(x, 0);
                } else {
                    scrollTo(x, 0);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Side padding of half the width lets the first and last tabs reach the middle. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        tabs.setPadding(w / 2, 0, w / 2, 0);
        // Padding set during layout is not measured in that pass: measure again after it.
        post(tabs::requestLayout);
    }

    private void refreshTabs() {
        if (items == null) {
            return;
        }
        for (int i = 0; i < tabs.getChildCount() && i < items.size(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            ContrastGridLayout.ContrastItem item = items.get(i);
            tab.setText(item.isHasPhoto() ? item.getName() + " ✓" : item.getName());
            boolean isSelected = i == selected;
            tab.setTextColor(isSelected ? Color.WHITE : 0x99FFFFFF);
            tab.getPaint().setFakeBoldText(isSelected);
            tab.invalidate();
        }
    }
}
