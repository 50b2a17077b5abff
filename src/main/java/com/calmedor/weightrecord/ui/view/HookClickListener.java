/*
 * Handles taps on the no-unit tile. It reports the layout's default "无单位" quantifier with the
 * task's position, name and unit item, then detaches the unit row, drops the container and resets
 * clickPosition, so the next tap opens a fresh row.
 */
package com.calmedor.weightrecord.ui.view;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;

class HookClickListener implements View.OnClickListener {

    final UnitLayoutTask task;

    HookClickListener(final UnitLayoutTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        // Every click is passed to the analytics tracker first.
        Tracker.onClick(v);
        if (task.foodLayout.unitClickListener != null) {
            task.foodLayout.unitClickListener.onUnitClick(task.position, task.name, task.foodLayout.getDefaultUnit(), task.unitItem);
        }

        if (task.foodLayout.unitTagView == null) {
            return;
        }

        task.foodLayout.removeView(task.foodLayout.unitTagView);
        task.foodLayout.unitTagView = null;
        task.foodLayout.clickPosition = -1;
    }

}
