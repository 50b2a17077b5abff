/*
 * Handles a tap on one quantifier chip of a unit row. It passes the click to Tracker and gives
 * that chip's quantifier, with the unit item and its name, to the adapter's listener for the food
 * row above (position − 1). It then collapses that row.
 */
package com.calmedor.weightrecord.ui.adapter;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.calmedor.weightrecord.common.SearchDietResponse;

class UnitClickListener implements View.OnClickListener {
  final SearchDietResponse.Quantifier foodUnit;
  final UnitLayoutTask layoutTask;
  UnitClickListener(UnitLayoutTask layoutTask, SearchDietResponse.Quantifier foodUnit) {
    this.layoutTask = layoutTask;
    this.foodUnit = foodUnit;
  }

  @Override
  public void onClick(View v) {
    Tracker.onClick(v);
    if(layoutTask.adapter.unitClickListener!=null){
      layoutTask.adapter.unitClickListener.onUnitClick(layoutTask.helper.getAdapterPosition() - 1, layoutTask.unitItem.getName(), foodUnit,layoutTask.unitItem);
    }

    layoutTask.adapter.collapse(layoutTask.helper.getAdapterPosition() - 1);
  }
}
