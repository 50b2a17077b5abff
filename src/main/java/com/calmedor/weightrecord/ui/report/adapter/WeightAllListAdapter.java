/*
 * Binds WeightListItem rows to two layouts chosen by item type. Type 101 fills the month header's
 * date, change and average texts; any other type is bound as a day row. The texts, colours and
 * flags are computed before they reach the adapter, so convert only copies them into views.
 */
package com.calmedor.weightrecord.ui.report.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.report.bean.WeightListItem;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The all-weights list: month headers (101, pinned by the sticky decoration) and day rows (102)
 * with the day's value, its change, tags and photo/note marks.
 */
public class WeightAllListAdapter extends BaseMultiItemQuickAdapter<WeightListItem, BaseViewHolder> {

    public WeightAllListAdapter(Context context, List<WeightListItem> data) {
        super(data);
        // Registering both types lets each item's getItemType pick its layout.
        addItemType(101, R.layout.item_weight_all_head);
        addItemType(102, R.layout.item_weight_all_day);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeightListItem item) {
        // The header branch returns early, so the day-only view ids are never set on a header
        // layout.
        if (item.getItemType() == 101) {
            helper.setText(R.id.date_tv, item.getDateText());
            helper.setText(R.id.change_tv, item.getChangeText());
            helper.setTextColor(R.id.change_tv, item.getChangeColor());
            helper.setText(R.id.average_tv, item.getAverageText());
            return;
        }
        helper.setText(R.id.tv_weight_day_date, item.getDateText());
        helper.setText(R.id.tv_weight_day_weight, item.getWeightText());
        helper.setText(R.id.tv_weight_day_unit, item.getUnitText());
        helper.setText(R.id.tv_weight_day_change, item.getChangeText());
        helper.setTextColor(R.id.tv_weight_day_change, item.getChangeColor());
        helper.setText(R.id.tv_weight_day_tag, item.getTagText());
        // setGone shows the view when its second argument is true. So the tag line appears only
        // for non-empty tag text, and the image and note marks follow hasImage and hasText.
        helper.setGone(R.id.tv_weight_day_tag, !TextUtils.isEmpty(item.getTagText()));
        helper.setGone(R.id.iv_weight_day_image, item.isHasImage());
        helper.setGone(R.id.iv_weight_day_text, item.isHasText());
    }
}
