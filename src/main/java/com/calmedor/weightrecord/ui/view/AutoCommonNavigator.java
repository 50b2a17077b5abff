package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * A CommonNavigator that picks its mode from the titles: when, laid out scrollable, all titles
 * together are narrower than the navigator, it switches to adjust mode once, so the titles
 * share the whole width instead of bunching at the left.
 */
public class AutoCommonNavigator extends CommonNavigator {

    public AutoCommonNavigator(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LinearLayout titles = getTitleContainer();
        if (isAdjustMode() || titles == null || titles.getChildCount() == 0 || getWidth() == 0) {
            return;
        }
        int total = 0;
        for (int i = 0; i < titles.getChildCount(); i++) {
            total += titles.getChildAt(i).getMeasuredWidth();
        }
        if (total < getWidth()) {
            setAdjustMode(true);
            post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }
}
