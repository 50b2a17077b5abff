/*
 * Fills the open unit row and runs on the main thread once posted to the row's flow layout. It
 * points the arrow at the centre of the tapped tag and binds the more button. It then adds a hook
 * tile for no unit, followed by one text tile per quantifier. Each tile gets a listener holding
 * this task, which it uses for the position, name and unit item when reporting a choice.
 */
package com.calmedor.weightrecord.ui.view;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.fastdevelop.utils.DensityUtil;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.SearchDietResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * All fields are captured at post time and read later by the click listeners.
 */
class UnitLayoutTask implements Runnable {

    final com.google.android.material.internal.FlowLayout flowLayout;

    final SearchDietResponse.UnitItem unitItem;

    final String name;

    final int position;

    final FoodHistoryFlowLayout foodLayout;

    UnitLayoutTask(final FoodHistoryFlowLayout foodLayout, final com.google.android.material.internal.FlowLayout flowLayout, final SearchDietResponse.UnitItem unitItem, final int pos, final String foodName) {
        this.foodLayout = foodLayout;
        this.flowLayout = flowLayout;
        this.unitItem = unitItem;
        this.position = pos;
        this.name = foodName;
    }

    @Override
    public void run() {
        // A missing layout or a null unit item leaves the row untouched.
        if (flowLayout == null || unitItem == null) {
            return;
        }
        // Each emission from loadUnits posts a new task, so old tiles are cleared first; otherwise
        // they would pile up.
        flowLayout.removeAllViews();

        List<SearchDietResponse.Quantifier> units = unitItem.getQuantifiers();
        final FrameLayout.LayoutParams defaultParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(foodLayout.getContext(), 28));

        //设置箭头位置
        final ImageView arrowIV = foodLayout.unitTagView.findViewById(R.id.search_food_unit_arrow_iv);
        // The arrow sits at the tag's left plus half its measured width, minus 4dp. For example,
        // left 200, width 120 and density 2 give 200 + 60 - 8 = 252px. With no tag at the position
        // it stays at 0.
        View postionView = foodLayout.getChildAt(position);
        float arrowX = 0;
        if (postionView != null) {
            arrowX = postionView.getLeft() + postionView.getMeasuredWidth() / 2f - DensityUtil.dp2px(foodLayout.getContext(), 4);
        }
        arrowIV.setVisibility(View.VISIBLE);
        arrowIV.setX(arrowX);

        // Null quantifiers are treated as an empty list, so only the hook tile is drawn.
        if (units == null) {
            units = new ArrayList<>();
        }

        // One params instance is reused by every tile: 28dp high, wrap-content wide, 9dp top and
        // 10dp left margins.
        defaultParams.topMargin = DensityUtil.dp2px(foodLayout.getContext(), 9);
        defaultParams.leftMargin = DensityUtil.dp2px(foodLayout.getContext(), 10);
        final View btnMore = foodLayout.unitTagView.findViewById(R.id.more_iv);
        btnMore.setOnClickListener(new MoreClickListener(this));

        int shellWidth = flowLayout.getMeasuredWidth();
        // The loop starts at -1 so the hook tile comes first, and indices 0 to n-1 map to
        // quantifiers. n quantifiers therefore give n + 1 tiles.
        for (int i = -1; i < units.size(); i++) {
            FrameLayout item = new FrameLayout(foodLayout.getContext());
            if (i == -1) {
                //使用无单位
                RoundImageView imageView = new RoundImageView(foodLayout.getContext());
                imageView.setRadius(DensityUtil.dp2px(foodLayout.getContext(), 4));
                imageView.setBackgroundColor(Color.WHITE);
                imageView.setPadding(DensityUtil.dp2px(foodLayout.getContext(), 15), 0, DensityUtil.dp2px(foodLayout.getContext(), 15), 0);
                imageView.setImageResource(R.drawable.sign_food_unit_hook);
                imageView.setOnClickListener(new HookClickListener(this));
                item.addView(imageView, defaultParams);
            } else {
                SearchDietResponse.Quantifier unit = units.get(i);
                final TextView textView = new TextView(foodLayout.getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setBackgroundResource(R.drawable.search_unit_normal);
                // A color state list lets the text color follow the view's state.
                textView.setTextColor(MainApplication.mContext.getResources().getColorStateList(R.color.search_unit_textcolor));
                textView.setMaxLines(1);
                textView.setText(unit.getUnit_text());
                textView.setGravity(Gravity.CENTER);
                textView.setOnClickListener(new QuantifierClickListener(this, unit));
                item.addView(textView, defaultParams);
            }

            flowLayout.addView(item);
        }
    }

}
