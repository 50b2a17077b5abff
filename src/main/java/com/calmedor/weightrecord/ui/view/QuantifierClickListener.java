/*
 * Handles taps on one unit tile. It passes the quantifier bound at creation, together with the
 * task's position, name and unit item, to the layout's unit listener, then removes the unit row
 * and resets clickPosition so the next tap starts fresh.
 */
package com.calmedor.weightrecord.ui.view;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.calmedor.weightrecord.common.SearchDietResponse;

class QuantifierClickListener implements View.OnClickListener {

    /**
     * Fixed per tile when UnitLayoutTask builds the row, so each tile reports its own quantifier.
     */
    final SearchDietResponse.Quantifier quantifier;

    final UnitLayoutTask task;

    QuantifierClickListener(final UnitLayoutTask task, final SearchDietResponse.Quantifier quantifier) {
        this.task = task;
        this.quantifier = quantifier;
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (task.foodLayout.unitClickListener != null) {
            task.foodLayout.unitClickListener.onUnitClick(task.position, task.name, quantifier, task.unitItem);
        }

        // The report above still happens when the row is already gone; only the removal is
        // skipped.
        if (task.foodLayout.unitTagView == null) {
            return;
        }

        task.foodLayout.removeView(task.foodLayout.unitTagView);
        task.foodLayout.unitTagView = null;
        task.foodLayout.clickPosition = -1;
    }

}
