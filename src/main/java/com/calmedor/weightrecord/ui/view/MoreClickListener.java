/*
 * Opens the unit picker for the task's unit item, using the item's own name as the title. The unit
 * row stays open.
 */
package com.calmedor.weightrecord.ui.view;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;

class MoreClickListener implements View.OnClickListener {

    final UnitLayoutTask task;

    MoreClickListener(final UnitLayoutTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        task.foodLayout.showUnitPicker(task.unitItem, task.unitItem.getName(), task.position);
    }

}
