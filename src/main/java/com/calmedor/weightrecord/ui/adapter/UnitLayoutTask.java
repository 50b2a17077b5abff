/*
 * Fills a unit row's FlowLayout with chips when posted by SearchFoodAdapter.setupUnitFlow. The
 * first chip is a hook image that picks no unit, followed by one text chip per quantifier of the
 * unit item. Each chip is wrapped in its own FrameLayout. Each chip's listener holds this task,
 * and through it HookClickListener and UnitClickListener reach the adapter, the holder and the
 * unit item.
 */
package com.calmedor.weightrecord.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.internal.FlowLayout;
import com.ly.fastdevelop.utils.DensityUtil;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.ui.view.RoundImageView;

import java.util.List;

class UnitLayoutTask implements Runnable {
  /**
   * Package-visible, so the two click listeners can read adapter, helper and unitItem when a chip
   * is tapped.
   */
  final SearchFoodAdapter adapter;
  final FlowLayout flowLayout;
  final BaseViewHolder helper;
  final SearchDietResponse.UnitItem unitItem;
  UnitLayoutTask(SearchFoodAdapter adapter, FlowLayout flowLayout, BaseViewHolder helper,SearchDietResponse.UnitItem unitItem) {
    this.adapter = adapter;
    this.flowLayout = flowLayout;
    this.helper = helper;
    this.unitItem = unitItem;
  }

  @Override
  public void run() {
    if (flowLayout == null) {
      return;
    }
    // The holder is recycled, so chips from an earlier bind are removed first; otherwise they
    // would pile up.
    if (flowLayout.getChildCount() > 0) {
      flowLayout.removeAllViews();
    }
    ((AppCompatImageView) helper.getView(R.id.search_food_unit_arrow_iv)).setX(DensityUtil.dpToPx(adapter.getAdapterContext(), 22));

    // 单位
    int unitSize = unitItem.getQuantifiers() == null ? 0 : unitItem.getQuantifiers().size();
    List<SearchDietResponse.Quantifier> quantifiers = unitItem.getQuantifiers();
    // One LayoutParams instance is shared by every chip inside its FrameLayout: 28dp high, with a
    // 9dp top margin and a 10dp left margin.
    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(adapter.getAdapterContext(), 28));
    params2.topMargin = DensityUtil.dpToPx(adapter.getAdapterContext(), 9);
    params2.leftMargin = DensityUtil.dpToPx(adapter.getAdapterContext(), 10);

    // i starts at -1 so the hook chip comes first. Three quantifiers give four chips (indices -1,
    // 0, 1, 2). A null list leaves unitSize at 0 and adds only the hook.
    for (int i = -1; i < unitSize; i++) {
      FrameLayout frameLayout = new FrameLayout(adapter.getAdapterContext());
      if (i == -1) {
        RoundImageView roundImageView =new RoundImageView(adapter.getAdapterContext());
        roundImageView.setRadius(DensityUtil.dpToPx(adapter.getAdapterContext(), 4));
        roundImageView.setBackgroundColor(Color.WHITE);
        roundImageView.setPadding(DensityUtil.dpToPx(adapter.getAdapterContext(), 15),0,DensityUtil.dpToPx(adapter.getAdapterContext(), 15),0);
        roundImageView.setImageResource(R.drawable.sign_food_unit_hook);
        roundImageView.setOnClickListener(new HookClickListener(this));
        frameLayout.addView(roundImageView, params2);
      } else {

        final SearchDietResponse.Quantifier quantifier = quantifiers.get(i);

        TextView tv = new TextView(adapter.getAdapterContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        tv.setBackgroundResource(R.drawable.search_unit_normal);
        // The text colour is a ColorStateList, so it can follow the chip's state.
        tv.setTextColor(MainApplication.mContext.getResources().getColorStateList(R.color.search_unit_textcolor));
        tv.setMaxLines(1);
        tv.setText(quantifier.getUnit_text());
        tv.setGravity(Gravity.CENTER);
        // Each listener captures its own chip's quantifier, so a tap reports that chip's unit.
        tv.setOnClickListener(new UnitClickListener(this,quantifier));
        frameLayout.addView(tv, params2);
      }

      flowLayout.addView(frameLayout);
    }

  }
}
