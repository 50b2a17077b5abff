/*
 * Handles a tap on the hook image at the front of a unit row. It passes the click to Tracker,
 * reports a no-unit quantifier to the adapter's listener, and then collapses the food row just
 * above the unit row (holder position − 1).
 */
package com.calmedor.weightrecord.ui.adapter;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;

class HookClickListener implements View.OnClickListener {
  final UnitLayoutTask layoutTask;
  HookClickListener(UnitLayoutTask layoutTask) {
    this.layoutTask = layoutTask;
  }

  @Override
  public void onClick(View v) {
    Tracker.onClick(v);
    if(layoutTask.adapter.unitClickListener!=null){
      layoutTask.adapter.unitClickListener.onUnitClick(layoutTask.helper.getAdapterPosition() - 1, layoutTask.unitItem.getName(), layoutTask.adapter.createNoUnitQuantifier(),layoutTask.unitItem);
    }
    layoutTask.adapter.collapse(layoutTask.helper.getAdapterPosition() - 1);
  }
}
