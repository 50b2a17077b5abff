/*
 * Binds each SignDetailItem row of a list through BaseQuickAdapter: convert writes the item's name
 * with its day count, the counts of days the weight fell and rose, and tints the two arrow icons.
 * The tint depends on the targetType stored through setTargetType, so that value should be set
 * before rows are bound; a later change only affects rows bound afterwards.
 */
package com.calmedor.weightrecord.ui.sign.calender;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.sign.SignDetailItem;

import java.util.List;

public class AnalysisListAdapter extends BaseQuickAdapter<SignDetailItem, AnalysisListAdapter.MBaseViewHolder> {
    private int targetType;

    public AnalysisListAdapter(int layoutResId, @Nullable List<SignDetailItem> data) {
        super(layoutResId, data);
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    @Override
    protected void convert(@NonNull MBaseViewHolder helper, SignDetailItem data) {
        if (data == null) return;

        helper.setText(R.id.name_tv, data.getName() + "(" + data.getDays() + "天)");

        // Both arrows are tinted on every bind, in both branches, so a recycled holder never keeps
        // the tint from the other mode.
        ImageView weightDownArrow = helper.getView(R.id.weight_down_arrow_iv);
        ImageView weightUpArrow = helper.getView(R.id.weight_up_arrow_iv);
        // target type 3: the user aims to gain weight, so the arrow colors swap
        if (targetType == 3) {
            weightDownArrow.setColorFilter(0xFFF61D1D);
            weightUpArrow.setColorFilter(0xFF15D400);
        } else {
            weightUpArrow.setColorFilter(0xFFF61D1D);
            weightDownArrow.setColorFilter(0xFF15D400);
        }

        helper.setText(R.id.weight_down_tv, data.getWeightDownDay() + "天");
        helper.setText(R.id.weight_up_tv, data.getWeightUpDay() + "天");
    }

    public class MBaseViewHolder extends BaseViewHolder {

        public MBaseViewHolder(View view) {
            super(view);
        }
    }
}
