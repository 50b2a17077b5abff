/*
 * Turns one day's grouped records into text rows for the day detail list and its share picture.
 * convert switches on the group's item type: the date header formats the day, the footer binds
 * nothing, and every other group goes through bindGroup with a count and a multi-line string. The
 * weight, card and girth helpers each build that string with a StringBuilder, putting a newline
 * before every entry except the first. shareMode is a flag the caller sets, and only bindGroup
 * reads it.
 */
package com.calmedor.weightrecord.ui.adapter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EnumDateFormatter;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.ui.sign.DayItemGroup;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.StringUtils;

import java.util.Date;
import java.util.List;

/**
 * A day's records grouped by kind (DayItemGroup): one row per group with its title and one line
 * per record (weights with their time or tag, meals and exercises with their items, the girths).
 * The share picture adds the dated header (108) and the footer (109); in share mode the group
 * titles leave out the record counts.
 */
public class DayDetailAdapter extends BaseMultiItemQuickAdapter<DayItemGroup, BaseViewHolder> {

    /**
     * Used to read the weight unit and to format hours and minutes.
     */
    private final Context context;
    /**
     * Read at bind time, so the caller must set it before the rows bind or must rebind them
     * afterwards.
     */
    private boolean shareMode;

    public DayDetailAdapter(List<DayItemGroup> data, Context context) {
        super(data);
        this.context = context;
        // The four record groups share one layout; only the date header (108) and the footer (109)
        // have their own.
        addItemType(108, R.layout.item_day_detail_date);
        addItemType(109, R.layout.item_day_detail_end);
        addItemType(1000, R.layout.item_day_detail_group);
        addItemType(1004, R.layout.item_day_detail_group);
        addItemType(2001, R.layout.item_day_detail_group);
        addItemType(3002, R.layout.item_day_detail_group);
    }

    public void setShareMode(boolean shareMode) {
        this.shareMode = shareMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, DayItemGroup item) {
        switch (item.getItemType()) {
            case 108:
                // The stored date is in seconds; the 1000L factor makes the product a long in
                // milliseconds.
                helper.setText(R.id.date_tv, DateUtils.formatDate(new Date(item.getDateTime() * 1000L), EnumDateFormatter.DATE_YEAR_MONTH_DAY_DOT));
                return;
            // The footer's layout is static, so there is nothing to bind.
            case 109:
                return;
            case 1000:
                bindGroup(helper, "体重", item.getWeightChartList().size(), weightLines(item.getWeightChartList()));
                return;
            case 3002:
                bindGroup(helper, "体围", item.getBodyGirthList().size(), girthLines(item.getBodyGirthList()));
                return;
            default:
                // Covers the remaining registered types 1004 and 2001: 2001 is titled as exercise,
                // and 1004 (or any other type) as diet, both built from the sign card list.
                bindGroup(helper, item.getItemType() == 2001 ? "运动" : "饮食", item.getSignCardList().size(), cardLines(item.getSignCardList()));
        }
    }

    private void bindGroup(BaseViewHolder helper, String title, int count, String lines) {
        // Example: three weights give "体重 · 3" normally and just "体重" in share mode.
        helper.setText(R.id.title_tv, shareMode ? title : title + " · " + count);
        helper.setText(R.id.content_tv, lines);
    }

    private String weightLines(List<WeightChart> charts) {
        StringBuilder sb = new StringBuilder();
        String unit = DensityUtils.getWeightUnit(context);
        for (WeightChart chart : charts) {
            // A newline goes before every entry except the first, so the text never begins or ends
            // with an empty line.
            if (sb.length() > 0) sb.append("\n");
            // A tag name takes priority over the time. When a record has neither, its line starts
            // directly with the "：" separator.
            if (StringUtils.isNotEmpty(chart.getTagName())) {
                sb.append(chart.getTagName());
            } else if (chart.getTime() != null) {
                // The record's Date is turned into whole seconds for getHourMinuteString.
                sb.append(DateUtils.getHourMinuteString(context, (int) (chart.getTime().getTime() / 1000)));
            }
            sb.append("：").append(DensityUtils.toDisplayWeight(chart.getWeight())).append(unit);
        }
        return sb.toString();
    }

    private String cardLines(List<SignCard> cards) {
        StringBuilder sb = new StringBuilder();
        for (SignCard card : cards) {
            if (sb.length() > 0) sb.append("\n");
            // Each card is one line: its name, then "：" and its items joined with "、", for example
            // "午餐：米饭、鸡蛋".
            sb.append(card.getCardName());
            StringBuilder items = new StringBuilder();
            // When a card has exercises, its foods are not listed; foods are read only when the
            // exercises string is empty.
            if (StringUtils.isNotEmpty(card.getExercises())) {
                // Both lists are JSON arrays stored as strings and parsed with fastjson on every
                // bind.
                for (SignCard.UserSignCardExercise exercise : JSON.parseArray(card.getExercises(), SignCard.UserSignCardExercise.class)) {
                    if (items.length() > 0) items.append("、");
                    items.append(exercise.getExerciseName());
                }
            } else if (StringUtils.isNotEmpty(card.getFoods())) {
                for (SignCard.UserSignCardFood food : JSON.parseArray(card.getFoods(), SignCard.UserSignCardFood.class)) {
                    if (items.length() > 0) items.append("、");
                    items.append(food.getFoodName());
                }
            }
            // A card with no parsed items shows only its name, with no trailing separator.
            if (items.length() > 0) sb.append("：").append(items);
        }
        return sb.toString();
    }

    private String girthLines(List<BodyGirth> girths) {
        StringBuilder sb = new StringBuilder();
        for (BodyGirth girth : girths) {
            // A status of 1 adds a "补记" marker line before that record's measurements.
            if (girth.getBodyGirthStatus() == 1) {
                if (sb.length() > 0) sb.append("\n");
                sb.append("补记");
            }
            // Each measurement gets its own line, and all girth records are run together without a
            // heading per record, so two records simply continue the list.
            appendGirth(sb, "胸围", girth.getBust());
            appendGirth(sb, "腰围", girth.getWaist());
            appendGirth(sb, "臀围", girth.getHipline());
            appendGirth(sb, "上臂围", girth.getUpperGirth());
            appendGirth(sb, "大腿围", girth.getThighGirth());
            appendGirth(sb, "小腿围", girth.getCalfGirth());
        }
        return sb.toString();
    }

    private static void appendGirth(StringBuilder sb, String name, Float value) {
        // Measurements that are null, zero or negative are skipped, so unmeasured parts do not
        // show as "0cm".
        if (value == null || value <= 0) return;
        if (sb.length() > 0) sb.append("\n");
        // The centimetre value is formatted with the same number formatter used for weights.
        sb.append(name).append("：").append(DensityUtils.formatWeight(value)).append("cm");
    }
}
