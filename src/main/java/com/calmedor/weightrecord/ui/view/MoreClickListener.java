package com.calmedor.weightrecord.ui.view;

import android.view.View;

import com.bytedance.applog.o.a_2;

class MoreClickListener implements View.OnClickListener {

    final UnitLayoutTask task;

    MoreClickListener(final UnitLayoutTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        a_2.i(v);
        // The unit item's name was set to the food name by loadUnits before this task was posted.
        task.foodLayout.showUnitPicker(task.unitItem, task.unitItem.getName(), task.position);
    }

}
