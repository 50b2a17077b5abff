/*
 * Shows every saved weight record as one row per day under month header rows, and lets the user
 * choose how each day's single weight is picked or narrow the list to one weighing-scene tag.
 * onCreate sets up the views and the adapter over listItems, works out diffMode from the initial
 * and target weights, then calls loadWeightList and, on the io scheduler, loadTagCounts.
 * loadWeightList builds all rows off the main thread and swaps them into listItems on the main
 * thread. Each filter dialog choice updates filterType or selectedTag and goes through
 * onSelectTag, which clears the list and reloads.
 */
package com.calmedor.weightrecord.ui.report.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.socialize.utils.ContextUtil;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPActivity;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.common.bean.WeightLabel;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EventTracker;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.diet.DataCleaner;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.adapter.ScreeningTagAdapter;
import com.calmedor.weightrecord.ui.dialog.ChartScreeningDialog;
import com.calmedor.weightrecord.ui.report.adapter.WeightAllListAdapter;
import com.calmedor.weightrecord.ui.report.bean.WeightListItem;
import com.calmedor.weightrecord.ui.sign.SignDataManager;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.stickyitemdecoration.StickyHeadContainer;
import com.calmedor.weightrecord.ui.view.stickyitemdecoration.StickyItemDecoration;
import com.calmedor.weightrecord.util.ColorUtil;
import com.calmedor.weightrecord.util.StringUtils;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 体重列表页
 */
public class WeightAllListActivity extends BaseMVPActivity {

    /**
     * Result code that finish() always sets, so the caller that opened this screen through to()
     * gets it on any exit that goes through finish().
     */
    public static final int RESULT_CODE_FINISH = 1001;
    public static final int REQUEST_CODE = 1002;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.sticky_head_view)
    StickyHeadContainer mStickyHeadContainer;
    private WeightAllListAdapter weightAdapter;
    /**
     * Records taken from SignDataManager, appended at the end of each load. loadWeightList also
     * reads it to decide whether to emit an empty result.
     */
    private List<WeightChart> weightCharts = new ArrayList<>();
    /**
     * Backing list shared with the adapter, the item click handler and the sticky header callback.
     * Type 101 rows are month headers and type 102 rows are day rows. It is replaced only on the
     * main thread.
     */
    private List<WeightListItem> listItems = new ArrayList<>();
    private DataCleaner weightDataHelper = new DataCleaner();
    @BindView(R.id.ll_weight_all)
    public LinearLayout mWeightAll;
    @BindView(R.id.date_tv)
    TextView date_tv;
    @BindView(R.id.change_tv)
    TextView change_tv;
    @BindView(R.id.average_tv)
    TextView average_tv;
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.title_rl)
    RelativeLayout title_rl;
    @BindView(R.id.content_rl)
    RelativeLayout content_rl;
    @BindView(R.id.month_ll)
    LinearLayout month_ll;
    @BindView(com.xindear.lite.R.id.id_left_layout)
    FrameLayout leftLayout;
    @BindView(com.xindear.lite.R.id.id_left_iv)
    AppCompatImageView mLeftIv;
    @BindView(R.id.screening_iv)
    AppCompatImageView screeningIv;
    /**
     * Decides the sign shown for a zero change and which of the two colours a rise or fall gets.
     * onCreate sets it to 1 or 3 before the first load.
     */
    private int diffMode = 3;

    /**
     * Opens this screen for a result with REQUEST_CODE, so the caller receives RESULT_CODE_FINISH
     * from finish().
     */
    public static void to(Activity context) {
        Intent intent = new Intent(context, WeightAllListActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Adds a leading "+" to positive changes and leaves the negative sign to formatChangeValue. A
     * zero change gets "+" when diffMode is 3 and "-" otherwise. For example, formatDiff(0, 1)
     * gives "-" followed by the formatted zero.
     */
    private String formatDiff(float diff, int diffMode) {
        String formatDiff = "";
        if (diff == 0) {
            if (diffMode == 3) {
                formatDiff = "+" + DensityUtils.formatChangeValue(diff);
            } else {
                formatDiff = "-" + DensityUtils.formatChangeValue(diff);
            }
        } else if (diff > 0) {
            formatDiff = "+" + DensityUtils.formatChangeValue(diff);
        } else {
            formatDiff = DensityUtils.formatChangeValue(diff);
        }
        return formatDiff;
    }

    @Override
    public void changeWeight(float weight, Date calendar, WeightChart mWeightChart) {
        super.changeWeight(weight, calendar, mWeightChart);

        // Both lists must be emptied before every reload, because loadWeightList appends to
        // weightCharts instead of replacing it, and listItems is only refilled once the rows are built.
        weightCharts.clear();
        listItems.clear();

        // Notifies right after clearing so the adapter stops showing the old rows while the new
        // rows are built on the io thread.
        weightAdapter.notifyDataSetChanged();

        loadWeightList(selectedTag);
    }

    @Override
    public void finish() {
        setResult(RESULT_CODE_FINISH);
        super.finish();
    }

    private ScreeningTagAdapter.ScreeningTag tagItemCallback;

    /**
     * Scene tag chosen in the filter dialog. Null means every record is listed; it is passed to
     * loadWeightList as its group filter.
     */
    private String selectedTag;

    /**
     * Code for the preset rule that picks each day's weight: 1001, 1002, 1003, 1004 or 1005
     * (labels in getFilterLabel). It is set to 0 while a tag is selected, so calcGroupWeight falls
     * through to its tag branch.
     */
    private int filterType = 1003;

    /**
     * Count of records per tag name, written on the io scheduler by loadTagCounts and read on the
     * main thread by buildScreeningItems. It is volatile so that read sees the finished map. Until
     * it is written, the dialog shows no scene section.
     */
    private volatile HashMap<String, Integer> tagCounts;

    /**
     * Subscription of the latest load, kept so that starting a new load can dispose the one still
     * running.
     */
    private DisposableObserver<List<WeightListItem>> loadObserver;

    /**
     * Last dialog opened from the filter icon, dismissed by onSelectTag after a short delay.
     */
    private ChartScreeningDialog screeningDialog;

    /**
     * Builds the dialog entries in display order: a type 1 heading, then the five type 3 presets
     * in the order 1003, 1004, 1002, 1001, 1005, each marked selected when it equals filterType.
     * The scene tags follow under a type 2 heading only when tagCounts has entries.
     */
    private ArrayList<ChartScreeningDialog.ChartScreeningItem> buildScreeningItems() {
        ArrayList<ChartScreeningDialog.ChartScreeningItem> list = new ArrayList<>();
        ChartScreeningDialog.ChartScreeningItem item = new ChartScreeningDialog.ChartScreeningItem();

        item.setItemType(1);
        item.setShowName("系统预设");
        list.add(item);
        item = new ChartScreeningDialog.ChartScreeningItem();
        item.setItemType(3);
        item.setLineType(1003);
        item.setSelect(filterType == 1003);
        item.setShowName(getFilterLabel(1003));
        list.add(item);
        item = new ChartScreeningDialog.ChartScreeningItem();
        item.setItemType(3);
        item.setLineType(1004);
        item.setSelect(filterType == 1004);
        item.setShowName(getFilterLabel(1004));
        list.add(item);
        item = new ChartScreeningDialog.ChartScreeningItem();
        item.setItemType(3);
        item.setLineType(1002);
        item.setSelect(filterType == 1002);
        item.setShowName(getFilterLabel(1002));
        list.add(item);
        item = new ChartScreeningDialog.ChartScreeningItem();
        item.setItemType(3);
        item.setLineType(1001);
        item.setSelect(filterType == 1001);
        item.setShowName(getFilterLabel(1001));
        list.add(item);
        item = new ChartScreeningDialog.ChartScreeningItem();
        item.setItemType(3);
        item.setLineType(1005);
        item.setSelect(filterType == 1005);
        item.setShowName(getFilterLabel(1005));
        list.add(item);
        // Reads the volatile field twice, so a map published between the checks is still non-null
        // because the field is only ever replaced with a new map.
        if (tagCounts != null && tagCounts.size() > 0) {
            item = new ChartScreeningDialog.ChartScreeningItem();
            item.setItemType(2);
            item.setShowName("称重场景");
            list.add(item);
            List<Map.Entry<String, Integer>> lstTdCount = new ArrayList<Map.Entry<String, Integer>>(tagCounts.entrySet());
            // Sorts tags by descending record count. Collections.sort is stable, so tags with
            // equal counts keep the HashMap's iteration order.
            Collections.sort(lstTdCount, new Comparator<Map.Entry<String, Integer>>() {
                @Override
                public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                    if (o1.getValue().intValue() == o2.getValue().intValue()) {
                        return 0;
                    }
                    return o2.getValue() - o1.getValue();
                }
            });
            int len = lstTdCount.size();
            for (int i = 0; i < len; i++) {
                Map.Entry<String, Integer> e = lstTdCount.get(i);
                item = new ChartScreeningDialog.ChartScreeningItem();
                item.setItemType(4);
                // A tag entry is marked selected only when it equals selectedTag. Each entry shows
                // the count in brackets, for example "早餐(4)".
                item.setSelect(e.getKey().equals(selectedTag));
                item.setTagName(e.getKey());
                item.setShowName(e.getKey() + "(" + e.getValue() + ")");
                list.add(item);
            }

        }
        return list;
    }

    /**
     * Reduces the records of one day group to the weight shown on its row, following filterType.
     * The list is never empty here, because loadWeightList only passes groups it has added at
     * least one record to.
     */
    private float calcGroupWeight(List<WeightChart> listCharts) {
        int len = listCharts.size();
        if (filterType == 1001) {
            return listCharts.get(len - 1).getWeight();
        } else if (filterType == 1004) {
            float eW = 0;
            for (int i = 0; i < len; i++) {
                if (listCharts.get(i).getWeight() > eW) {
                    eW = listCharts.get(i).getWeight();
                }
            }
            return eW;
        } else if (filterType == 1003) {
            // Starts from Integer.MAX_VALUE so the first record always becomes the minimum.
            float eW = Integer.MAX_VALUE;
            for (int i = 0; i < len; i++) {
                if (listCharts.get(i).getWeight() < eW) {
                    eW = listCharts.get(i).getWeight();
                }
            }
            return eW;
        } else if (filterType == 1005) {
            float eW = 0;
            for (int i = 0; i < len; i++) {
                eW += listCharts.get(i).getWeight();
            }
            return eW / Float.valueOf(len);
        } else if (filterType == 1002) {
            // Index 0 holds the record met first in loadWeightList's backward walk, which is the
            // one at the highest index of the source list for that day. Case 1001 reads the other
            // end.
            return listCharts.get(0).getWeight();
        } else if (StringUtils.isNotEmpty(selectedTag)) {
            float eW = 0;
            for (int i = 0; i < len; i++) {
                eW += listCharts.get(i).getWeight();
            }
            return eW / Float.valueOf(len);
        }
        // Only reached with filterType 0 and no tag, in which case the row shows 0.
        return 0;
    }

    /**
     * Joins the distinct label names of a day's records with "、" for the row's tag text. For each
     * record it uses the names parsed from its JSON labels and falls back to its tagName when the
     * labels give nothing. It returns null for a null or empty list.
     */
    private String buildTagSummary(List<WeightChart> listCharts, WeightListItem listItem) {
        List<WeightLabel> list;
        if (listCharts == null || listCharts.size() <= 0) {
            return null;
        }
        String show = "";
        int size = listCharts.size();
        for (int i = 0; i < size; i++) {
            list = JSON.parseArray(listCharts.get(i).getLabels(), WeightLabel.class);
            if (list != null && list.size() > 0) {
                int len = list.size();
                for (int j = 0; j < len; j++) {
                    // The limit is checked before the duplicate test and does not count
                    // separators. For example, with show holding "早餐、午餐" (5 chars) and a 10-char
                    // name next, 15 exceeds 14, so the result is "早餐、午餐等".
                    if (show.length() + list.get(j).getName().length() > 14) {
                        return show + "等";
                    }
                    // The duplicate test is a substring search, so a name already contained
                    // anywhere in show, even inside a longer name, is not added again.
                    if (show.indexOf(list.get(j).getName()) < 0) {
                        if (StringUtils.isNotEmpty(show)) {
                            show += "、";
                        }
                        show += list.get(j).getName();
                    }
                }
            } else {
                if (StringUtils.isNotEmpty(listCharts.get(i).getTagName())) {
                    if (show.length() + listCharts.get(i).getTagName().length() > 14) {
                        return show + "等";
                    }
                    if (show.indexOf(listCharts.get(i).getTagName()) < 0) {
                        if (StringUtils.isNotEmpty(show)) {
                            show += "、";
                        }
                        show += listCharts.get(i).getTagName();
                    }
                }
            }
        }
        return show;
    }

    /**
     * Counts records per non-empty tagName over all stored records. A null list from
     * SignDataManager yields an empty map.
     */
    private void loadTagCounts() {
        List<WeightChart> charts = SignDataManager.getInstance(ContextUtil.getContext()).getWeightCharts();
        int len = charts == null ? 0 : charts.size();
        HashMap<String, Integer> counts = new HashMap<>();
        for (int i = 0; i < len; i++) {
            String tag = charts.get(i).getTagName();
            if (StringUtils.isNotEmpty(tag)) {
                Integer count = counts.get(tag);
                if (count == null) {
                    counts.put(tag, 1);
                } else {
                    counts.put(tag, count + 1);
                }
            }
        }
        // Publishes the fully built map in one write, so readers never see it half filled.
        tagCounts = counts;
    }


    /**
     * Builds the rows on the io scheduler and delivers them on the main thread. group limits the
     * rows to records whose tagName equals it; null keeps every record. The per-day weight comes
     * from calcGroupWeight, so filterType must already be set before this is called.
     */
    private void loadWeightList(final String group) {
        // Disposing the previous load stops its results from reaching onNext, so a slow earlier
        // load cannot overwrite a newer one.
        if (loadObserver != null) {
            loadObserver.dispose();
        }
        loadObserver = Observable.create(new ObservableOnSubscribe<List<WeightListItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WeightListItem>> e) throws Exception {
                // Rows are built in a local list and handed to the adapter's list on the main thread.
                final List<WeightListItem> listItems = new ArrayList<>();

                //所有数据，不分组别
                List<WeightChart> list = SignDataManager.getInstance(WeightAllListActivity.this).getWeightCharts();

                // Without an adapter nothing is emitted, so onNext does not run and the list stays
                // as it is.
                if (weightAdapter == null) {
                    return;
                }
                // Emits the empty list, which onNext turns into the empty-state view.
                if ((list == null || list.size() == 0)
                        && (weightCharts == null || weightCharts.size() == 0)) {
                    e.onNext(listItems);
                    return;
                }

                //组的时间
                Date groupTime = null;
                //每一天的数据
                int length = list.size();
                List<WeightChart> listCharts = new ArrayList<>();
                // Walks the source list from its last index to index 0 and inserts each finished
                // row at the front, so the rows end up in the same order as the source list.
                // Consecutive records on the same day form one group.
                for (int i = length - 1; i >= 0; i--) {

                    WeightChart weightChart = list.get(i);
                    // Records of other tags are skipped before any day or month check, so they
                    // neither split groups nor create headers.
                    if (group != null) {
                        if (!group.equals(weightChart.getTagName())) {
                            continue;
                        }
                    }
                    // When the current record falls on another day than the previous kept one, the
                    // finished group becomes a type 102 row.
                    if (groupTime != null && !DateUtils.isSameDay(groupTime, weightChart.getTime())) {
                        if (!listCharts.isEmpty()) {
                            WeightListItem weightAll = new WeightListItem();
                            weightAll.setWeightCharts(listCharts);
                            weightAll.setItemType(102);
                            weightAll.setWeight(calcGroupWeight(listCharts));
                            listItems.add(0, weightAll);
                        }
                        // A fresh list is needed because the row just added keeps a reference to
                        // the old one.
                        listCharts = new ArrayList<>();
                        listCharts.clear();
                    }


                    // On a month change a header is inserted in front of the group just flushed.
                    // Its date text is rewritten in the second pass from the day row below it.
                    if (groupTime != null && !DateUtils.isSameMonth(groupTime, weightChart.getTime())) {
                        WeightListItem head = new WeightListItem();
                        Calendar newCalendar = Calendar.getInstance();
                        newCalendar.setTime(weightChart.getTime());

                        head.setDateText(newCalendar.get(Calendar.YEAR) + "年" + DensityUtil.formatNumber(newCalendar.get(Calendar.MONTH) + 1) + "月");
                        head.setItemType(101);
                        listItems.add(0, head);
                    }


                    groupTime = weightChart.getTime();
                    listCharts.add(weightChart);
                }

                // Flushes the group still open when the walk ends, which belongs to the records
                // nearest index 0.
                if (!listCharts.isEmpty()) {

                    WeightListItem weightAll = new WeightListItem();
                    weightAll.setWeightCharts(listCharts);
                    weightAll.setWeight(calcGroupWeight(listCharts));
                    weightAll.setItemType(102);
                    listItems.add(0, weightAll);
                }


                // Adds the top month header, which the walk never creates because it only inserts
                // headers at month changes. It is added only when at least one day row exists.
                if (listItems.size() > 0) {
                    WeightListItem head = new WeightListItem();
                    Calendar newCalendar = Calendar.getInstance();
                    newCalendar.setTime(list.get(0).getTime());

                    head.setDateText(newCalendar.get(Calendar.YEAR) + "年" + DensityUtil.formatNumber(newCalendar.get(Calendar.MONTH) + 1) + "月");
                    head.setItemType(101);

                    listItems.add(0, head);

                }


                // Second pass, from the bottom row up. lastTitle is the day row just below the
                // current one, each day row's change is measured against it, and diff, weightAll
                // and weightCount accumulate until the next header above.
                int size = listItems.size();
                WeightListItem lastTitle = null;
                float diff = 0;
                float weightAll = 0;

                int weightCount = 0;
                for (int i = size - 1; i >= 0; i--) {
                    WeightListItem listItem = listItems.get(i);

                    // A header row receives the totals of the day rows between it and the next
                    // header further down.
                    if (listItem.getItemType() == 101) {

                        // A header with no day row below it is left with its first-pass text.
                        if (lastTitle == null) {
                            continue;
                        }

                        Calendar cale = Calendar.getInstance();
                        WeightChart weightChart = lastTitle.getWeightCharts().get(0);
                        cale.setTime(weightChart.getTime());

                        // The month shown comes from the first record of the day row directly
                        // below the header.
                        listItem.setDateText(cale.get(Calendar.YEAR) + "年" + DensityUtil.formatNumber(cale.get(Calendar.MONTH) + 1) + "月");
                        // 上个月最后一秒
                        cale.set(Calendar.DAY_OF_MONTH, 1);
                        cale.set(Calendar.HOUR_OF_DAY, 0);
                        cale.set(Calendar.MINUTE, 0);
                        cale.set(Calendar.SECOND, 0);
                        cale.add(Calendar.SECOND, -1);
                        // In mode 3 a negative total takes 0xFFF44336 and anything else
                        // 0xFF29CB7C. In other modes a total of zero or less takes 0xFF29CB7C and
                        // a rise takes 0xFFF44336.
                        if (diffMode == 3) {
                            if (diff < 0) {
                                listItem.setChangeColor(0xFFF44336);
                            } else {
                                listItem.setChangeColor(0xFF29CB7C);
                            }
                        } else {
                            if (diff <= 0) {
                                listItem.setChangeColor(0xFF29CB7C);
                            } else {
                                listItem.setChangeColor(0xFFF44336);
                            }
                        }
                        // Because lastTitle is not reset at headers, the first day row above a
                        // header is measured against the last row below it. Trace: rows header1, A
                        // 60, B 61, header2, C 62. C adds nothing, header2 shows 0 and average 62,
                        // B adds -1, A adds -1, and header1 shows -2 and average 60.5.
                        listItem.setChangeText(formatDiff(diff, diffMode));
                        listItem.setItemType(101);
                        // The average uses raw weights and is rounded only once, by
                        // toDisplayWeight. weightCount is at least 1 here, because a non-null
                        // lastTitle means a day row was counted since the last reset.
                        String temp = DensityUtils.toDisplayWeight(weightAll / weightCount) + "";
                        listItem.setAverageText(temp);
                        // Resets the totals so the next header up only covers its own day rows.
                        diff = 0;
                        weightAll = 0;
                        weightCount = 0;
                        continue;
                    }
                    // The bottom day row has no lower row to compare with, so it gets no change
                    // text and adds nothing to diff.
                    if (lastTitle != null) {
                        if (diffMode == 3) {
                            if (listItem.getWeight() < lastTitle.getWeight()) {
                                listItem.setChangeColor(0xFFF44336);
                            } else {
                                listItem.setChangeColor(0xFF29CB7C);
                            }
                        } else {
                            if (listItem.getWeight() <= lastTitle.getWeight()) {
                                listItem.setChangeColor(0xFF29CB7C);
                            } else {
                                listItem.setChangeColor(0xFFF44336);
                            }
                        }
                        // Both weights pass through toDisplayWeight before subtracting, so each
                        // change matches the two values shown on screen, and the month total adds
                        // up those same rounded steps.
                        float diffWeight = Float.valueOf(DensityUtils.toDisplayWeight(listItem.getWeight())) - Float.valueOf(DensityUtils.toDisplayWeight(lastTitle.getWeight()));
                        listItem.setChangeText(formatDiff(diffWeight, diffMode));
                        diff += diffWeight;
                    }
                    lastTitle = listItem;
                    weightAll += listItem.getWeight();

                    weightCount++;


                    // The row's date and time come from the first record of its group.
                    WeightChart weightChart = lastTitle.getWeightCharts().get(0);
                    Calendar cale = Calendar.getInstance();
                    cale.setTime(weightChart.getTime());

                    listItem.setDateText(DensityUtil.formatNumber(cale.get(Calendar.MONTH) + 1) + "月" + DensityUtil.formatNumber(cale.get(Calendar.DAY_OF_MONTH)) + "日");
                    listItem.setWeightText(DensityUtils.toDisplayWeight(listItem.getWeight()) + "");
                    listItem.setUnitText(EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName());
                    listItem.setItemType(102);
                    listItem.setTime(weightChart.getTime());
                    listItem.setTagText(buildTagSummary(listItem.getWeightCharts(), listItem));
                    // The image and text markers are set when any record in the group has
                    // non-empty images or text. Once a flag is true it is not checked again.
                    if (listItem.getWeightCharts() != null) {
                        for (int index = 0; index < listItem.getWeightCharts().size(); index++) {
                            if (!listItem.isHasImage()) {
                                listItem.setHasImage(StringUtils.isNotEmpty(listItem.getWeightCharts().get(index).getImages()));
                            }
                            if (!listItem.isHasText()) {
                                listItem.setHasText(StringUtils.isNotEmpty(listItem.getWeightCharts().get(index).getText()));
                            }
                        }
                    }
                }

                // Adds the source records to weightCharts, which is why changeWeight and
                // onSelectTag clear it before reloading.
                weightCharts.addAll(list);
                e.onNext(listItems);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<WeightListItem>>() {
                    @Override
                    public void onNext(List<WeightListItem> weightAllListItems) {
                        // An empty result switches to the empty-state text. Otherwise the built
                        // rows replace listItems and the adapter is notified.
                        listItems.clear();
                        if (weightAllListItems == null || weightAllListItems.size() == 0) {
                            month_ll.setVisibility(View.GONE);
                            // 展示空数据界面
                            showEmptyView();
                        }else {
                            listItems.addAll(weightAllListItems);
                            month_ll.setVisibility(View.VISIBLE);
                            weightAdapter.notifyDataSetChanged();
                        }

                    }

                    // A failed load is shown as the empty state, the same as a load with no rows.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        month_ll.setVisibility(View.GONE);
                        showEmptyView();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //展示empty
    private void showEmptyView() {
        // Sets a grey, centred, 16sp "暂无体重信息" text as the adapter's empty view. Nothing happens
        // before the adapter exists.
        if (weightAdapter != null){
            TextView textView = new TextView(getApplicationContext());
            textView.setText("暂无体重信息");
            textView.setTextColor(Color.GRAY);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            weightAdapter.setEmptyView(textView);
            weightAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_weight;
    }

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The skin colour tints the filter icon. The title adds the unit name, so it reflects the
        // unit cached when the screen opens.
        int mainSkinColor = SkinManager.getInstance(this).getCurrentSkin().getSkinColor();
        initStatusBar();
        mWeightAll.setBackgroundColor(Color.WHITE);
        screeningIv.setColorFilter(mainSkinColor);
        title_tv.setText(ColorUtil.getString(R.string.report_weight_list) + "(" + EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName() + ")");
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                finish();
            }
        });

        // Opens a new dialog on each tap, built from the current filter state, and keeps it in
        // screeningDialog so onSelectTag can dismiss it.
        screeningIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                ChartScreeningDialog dialog = screeningDialog = new ChartScreeningDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("mChartScreeningItems", buildScreeningItems());
                bundle.putBoolean("isHorizontal", false);
                dialog.setArguments(bundle);
                dialog.setOnScreeningItemSelectedListener(new ChartScreeningDialog.OnScreeningItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position, ChartScreeningDialog.ChartScreeningItem mChartScreeningItem) {
                        // Choosing a tag sets filterType to 0 so calcGroupWeight uses its tag
                        // branch. Choosing a preset clears the tag. Both fields must be set before
                        // onSelectTag reloads.
                        if (mChartScreeningItem.getItemType() == 4) {
                            filterType = 0;

                            selectedTag = mChartScreeningItem.getTagName();
                        } else {
                            selectedTag = null;
                            filterType = mChartScreeningItem.getLineType();
                        }
                        onSelectTag(mChartScreeningItem);
                    }
                });
                dialog.show(getSupportFragmentManager(), "ChartScreeningDialog1");

            }
        });

        // The divider and the sticky decoration are both added before the adapter is attached.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.weight_list_recyclerview_divider));
        mRecyclerView.addItemDecoration(itemDecoration);

        // The adapter holds the listItems instance itself, so clearing or refilling that list and
        // notifying is what updates the screen.
        weightAdapter = new WeightAllListAdapter(WeightAllListActivity.this, listItems);
        weightAdapter.setEnableLoadMore(false);

        weightAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only day rows open the day detail screen, with that day's records and the
                // current tag. Header rows do nothing.
                WeightListItem listItem = listItems.get(position);
                if (listItem.getItemType() == 102) {
                    EventTracker.onEvent("list_click");
                    List<WeightChart> item = listItem.getWeightCharts();
                    WeightDayListActivity.to(WeightAllListActivity.this, (ArrayList) item, selectedTag);
                }

            }
        });
        // Points these fields at the copies inside the sticky container, so the callback below
        // updates the pinned header rather than some other match in the layout.
        date_tv = mStickyHeadContainer.findViewById(R.id.date_tv);
        change_tv = mStickyHeadContainer.findViewById(R.id.change_tv);
        average_tv = mStickyHeadContainer.findViewById(R.id.average_tv);
        // Copies the texts of the header row at pos into the pinned header. pos is checked against
        // the list size because the list can be cleared while a load is running. The average text
        // is left unchanged when the row has none.
        mStickyHeadContainer.setDataCallback(new StickyHeadContainer.DataChangeCallback() {
            @Override
            public void onDataChange(int pos) {
                if (listItems == null || pos >= listItems.size()) {
                    return;
                }
                if (listItems.size() == 0) {
                    return;
                }
                WeightListItem listItem = listItems.get(pos);
                date_tv.setText(listItem.getDateText());
                change_tv.setText(listItem.getChangeText());
                change_tv.setTextColor(listItem.getChangeColor());
                if (listItem.getAverageText() != null) {
                    average_tv.setText(listItem.getAverageText());
                }


            }
        });
        // Pins rows of type 101, the month headers, using the container set up above.
        mRecyclerView.addItemDecoration(new StickyItemDecoration(mStickyHeadContainer, 101));
        mRecyclerView.setAdapter(weightAdapter);

        // diffMode is 3 only when both weights are set and the initial weight is below the target,
        // for example initial 55 and target 60. A missing or non-positive initial weight, a target
        // of 0, or initial 70 with target 60 gives 1.
        final Float targetWeight = UserSession.getInstance().getInitialWeight();
        final float userTargetWeight = UserPreferences.getTargetWeight();
        if (userTargetWeight == 0 || targetWeight == null || targetWeight <= 0) {
            diffMode = 1;
        } else if (targetWeight - userTargetWeight >= 0) {
            diffMode = 1;
        } else {
            diffMode = 3;
        }
        // The first load runs with no tag and filterType 1003, the lightest weight per day.
        loadWeightList(selectedTag);


        // Tag counts load on the io scheduler with no observer. Until they finish, the dialog
        // shows only the preset section.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                loadTagCounts();
                e.onNext(true);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }


    /**
     * The filter icon switches to its "_s" drawable for any line type other than 1003 and back to
     * "_n" for 1003. Then the lists are cleared and reloaded with the state the dialog listener
     * just set.
     */
    public void onSelectTag(ChartScreeningDialog.ChartScreeningItem tagItem) {
        if (tagItem.getLineType() != 1003)
            screeningIv.setImageResource(R.drawable.ic_all_weight_screening_s);
        else {
            screeningIv.setImageResource(R.drawable.ic_all_weight_screening_n);
        }
        // The dialog is dismissed 200 ms later on the main thread, after the selection has been
        // handled.
        Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (screeningDialog != null)
                            screeningDialog.dismiss();
                    }
                });
        weightCharts.clear();
        listItems.clear();
        // Clears the old empty-state text so it does not show while the new load runs.
        // showEmptyView sets a new one if the result is empty again.
        if (weightAdapter.getEmptyView()!=null){
            ((ViewGroup)weightAdapter.getEmptyView()).removeAllViews();
        }
        weightAdapter.notifyDataSetChanged();
        loadWeightList(selectedTag);
    }

    /**
     * Maps a preset code to its label: 1003 lightest (default), 1004 heaviest, 1002 earliest, 1005
     * average. Any other code, including 1001, gets the latest-weight label.
     */
    private String getFilterLabel(int label) {
        String showName = "";
        switch (label) {

            case 1003:
                showName = "最轻体重（默认）";
                break;
            case 1004:
                showName = "最重体重";
                break;
            case 1002:
                showName = "最早体重";
                break;
            case 1005:
                showName = "平均体重";
                break;
            default:
                showName = "最晚体重";
                break;
        }
        return showName;
    }
}
