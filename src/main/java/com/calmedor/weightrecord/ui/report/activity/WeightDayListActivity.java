/*
 * Gets a day's charts and an optional tag through the intent and keeps the charts whose tag name
 * matches, or all of them when there is no tag. It lists the kept charts. The title is the date of
 * the first kept chart. Each row shows the time, the weight in the cached unit, the text from
 * tagsOf and the note, and hides the tag or note line when that text is empty.
 */
package com.calmedor.weightrecord.ui.report.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.YmBasicActivity;
import com.calmedor.weightrecord.common.bean.WeightLabel;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.ui.view.CommonTitleLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One day of the all-weights list: each record of the day (time, weight in the list's unit, its
 * tags and note). With a tag filter active only the records of that tag are listed.
 */
public class WeightDayListActivity extends YmBasicActivity {
    /**
     * Extra keys, visible within the package.
     */
    static final String KEY_CHARTS = "charts";
    static final String KEY_TAG = "tag";

    /**
     * The charts travel as a Serializable ArrayList extra, so each WeightChart must itself be
     * serializable for the intent to carry it. A null tag means no filter.
     */
    public static void to(Activity activity, ArrayList<WeightChart> charts, String tag) {
        activity.startActivity(new Intent(activity, WeightDayListActivity.class)
                .putExtra(KEY_CHARTS, charts)
                .putExtra(KEY_TAG, tag));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_day_list);
        // Null when the extra is missing, which leaves the list and the title empty.
        List<WeightChart> charts = (List<WeightChart>) getIntent().getSerializableExtra(KEY_CHARTS);
        String tag = getIntent().getStringExtra(KEY_TAG);
        List<WeightChart> shown = new ArrayList<>();
        if (charts != null) {
            for (WeightChart chart : charts) {
                // Under a filter, only charts whose tag name equals the tag are kept. So a chart
                // with a null tag name is dropped whenever a tag is given.
                if (tag == null || tag.equals(chart.getTagName())) {
                    shown.add(chart);
                }
            }
        }
        CommonTitleLayout titleLayout = findViewById(R.id.id_title_layout);
        // With nothing kept the title is empty; otherwise it is the first kept chart's time,
        // formatted as year年month月day日.
        titleLayout.setTitle(shown.isEmpty() ? "" :
                new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(shown.get(0).getTime()));
        titleLayout.setOnClickListener(v -> {
            if (v.getId() == R.id.id_left_layout) {
                finish();
            }
        });
        // The unit, its name and the time format are read once here and captured by the adapter. A
        // unit change made while the screen is open shows only after it is reopened.
        final int unit = UserPreferences.getCachedWeightUnit();
        final String unitName = EnumWeightUnit.get(unit).getName();
        final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        RecyclerView recyclerView = findViewById(R.id.rv_weight_day_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BaseQuickAdapter<WeightChart, BaseViewHolder>(R.layout.item_weight_day_record, shown) {
            @Override
            protected void convert(BaseViewHolder helper, WeightChart item) {
                helper.setText(R.id.tv_day_record_time, timeFormat.format(item.getTime()));
                // The weight is rounded to one decimal for the unit, then formatted, and the unit
                // name is appended.
                helper.setText(R.id.tv_day_record_weight,
                        DensityUtils.formatWeightValue(DensityUtils.roundWeight(unit, item.getWeight(), 1)) + unitName);
                String tags = tagsOf(item);
                helper.setText(R.id.tv_day_record_tag, tags);
                // setGone shows the view when its second argument is true, so the tag and note
                // lines appear only for non-empty text.
                helper.setGone(R.id.tv_day_record_tag, !TextUtils.isEmpty(tags));
                helper.setText(R.id.tv_day_record_note, item.getText());
                helper.setGone(R.id.tv_day_record_note, !TextUtils.isEmpty(item.getText()));
            }
        });
    }

    /** The record's label names joined with "、", or its scene tag when it has no labels. */
    static String tagsOf(WeightChart chart) {
        // Labels hold a JSON array of WeightLabel; null or empty text skips parsing. Labels named
        // A and B give "A、B". No labels and a tag name X give "X", and neither gives an empty
        // string.
        List<WeightLabel> labels = TextUtils.isEmpty(chart.getLabels()) ? null
                : JSON.parseArray(chart.getLabels(), WeightLabel.class);
        if (labels == null || labels.isEmpty()) {
            return chart.getTagName() == null ? "" : chart.getTagName();
        }
        StringBuilder sb = new StringBuilder();
        for (WeightLabel label : labels) {
            // The separator goes before every name except the first.
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(label.getName());
        }
        return sb.toString();
    }
}
