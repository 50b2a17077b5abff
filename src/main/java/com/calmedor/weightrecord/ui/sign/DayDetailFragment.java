/*
 * Shows one day's sign-in records, fetched from SignDataManager for the day key in dateTime, in
 * one of three modes picked by curType: a SignCardAdapter card list (1), a share-text view (3),
 * or, for any other value, a DayDetailAdapter list grouped into weight, diet, exercise and girth
 * sections. The arguments supply position, dateTime and curType when the view is created.
 * refreshData then sets which view is visible, and updateAdapter rebuilds the content. EventBus
 * data events, setShowEmoji and setCurType all re-run refreshData, and each load reports its item
 * count to an OnLoadDataListener keyed by position.
 */
package com.calmedor.weightrecord.ui.sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EnumDateFormatter;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.adapter.DayDetailAdapter;
import com.calmedor.weightrecord.ui.adapter.SignCardAdapter;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.sign.calender.AbstractBaseFragment;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.StringUtils;
import com.yunmai.library.util.NumberUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 每日明细
 *
 */
public class DayDetailFragment extends AbstractBaseFragment implements  DayDetailContract.DayDetailView{

    /**
     * Stays null until onCreateView runs; refreshData relies on that to skip work before the view
     * exists.
     */
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private DayDetailAdapter dayDetailAdapter;
    private SignCardAdapter signCardAdapter;
    /**
     * Adapter last built by updateAdapter; it is null in text mode (curType 3), and then the
     * RecyclerView keeps whatever adapter it already had.
     */
    private BaseMultiItemQuickAdapter adapter;

    /**
     * Day key read from the arguments. It is treated as seconds since the epoch when formatted
     * (multiplied by 1000) and narrowed to int for the SignDataManager lookup and getDateKey.
     */
    private long dateTime;
    /**
     * Echoed back to the listener so the host can tell which page finished loading.
     */
    private int position;

    private OnLoadDataListener onLoadDataListener;
    /**
     * Display mode: 1 is the card list, 3 is share text, and any other value is the grouped detail
     * list.
     */
    private int curType;

    private LinearLayout textLl;
    private NestedScrollView textScrollView;
    private AppCompatTextView shareTextView;
    private LinearLayout emptyLayout;

    /**
     * Stays -1 until a load finishes, then holds the number of raw items found, or 0 when
     * SignDataManager returns null.
     */
    private int loadedCount = -1;

    /**
     * Decides whether buildShareText adds emoji decorations; changed through setShowEmoji.
     */
    private boolean showEmoji = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be looked up before initData, because refreshData returns early while
        // recyclerView is still null.
        rootView = inflater.inflate(R.layout.fragment_day_detail, null);
        recyclerView = rootView.findViewById(R.id.rv);
        textLl = rootView.findViewById(R.id.text_ll);
        textScrollView = rootView.findViewById(R.id.text_sv);
        shareTextView = rootView.findViewById(R.id.share_et);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
            initData();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so onDataEvent is received for the whole
        // fragment lifetime, even while no view exists.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Reads the arguments each time the view is created, so a curType passed to setCurType before
     * that point is replaced by the argument value. getArguments must not be null here.
     */
    private void initData(){
        position = getArguments().getInt("position",0);
        dateTime = getArguments().getLong("dateTime",0);
        curType = getArguments().getInt("curType",0);
        loadedCount = -1;
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        refreshData();
    }

    private void updateAdapter(){
        List<SignCardItem> list = SignDataManager.getInstance(getActivity()).getSignItems((int) dateTime, true);
        List<DayItemGroup> groups = new ArrayList<>();
        // A null list counts as no data: the listener gets a length of 0, but the adapter and the
        // empty layout are left as they were.
        if (list == null){
            if (onLoadDataListener != null){
                onLoadDataListener.onLoadComplete(position,0);
            }
            loadedCount = 0;
            return;
        }
        int size = list.size();
        // Mode 1 uses the card adapter, mode 3 writes text into shareTextView and clears the
        // adapter, and every other value builds grouped sections.
        if (curType == 1){
            adapter = new SignCardAdapter(list, getActivity(), recyclerView, 1002);
        }else if (curType == 3){
            adapter = null;
            shareTextView.setText(buildShareText(list,showEmoji));
        }else {
            // One group per section; each group's item type is the value the multi-item adapter
            // switches on.
            DayItemGroup weightGroup = new DayItemGroup();
            weightGroup.setItemType(1000);

            DayItemGroup girthGroup = new DayItemGroup();
            girthGroup.setItemType(3002);

            DayItemGroup dietGroup = new DayItemGroup();
            dietGroup.setItemType(1004);

            DayItemGroup exerciseGroup = new DayItemGroup();
            exerciseGroup.setItemType(2001);

            // Sorts each item by type: 1000 goes to weight, 3002 to girth, any exercise type per
            // CardTypeHelper to exercise, and 1001 to 1007 to diet; other types are dropped. The
            // exercise check runs before the diet list, so a type matching both goes to exercise.
            for (int i = 0;i < size;i ++){
                SignCardItem card = list.get(i);
                int type = card.getItemType();
                if (type == 1000){
                    weightGroup.getWeightChartList().add(card.getWeightChart());
                }else if (type == 3002){
                    BodyGirth bodyGirth = card.getBodyGirth();
                    // The girth status is held on the card item, so it is copied onto the
                    // BodyGirth before the adapter receives it.
                    bodyGirth.setBodyGirthStatus(card.getBodyGirthStatus());
                    girthGroup.getBodyGirthList().add(bodyGirth);
                }else if (CardTypeHelper.checker.isExerciseType(type)){
                    exerciseGroup.getSignCardList().add(card.getSignCard());
                }else if ( type == 1004 || type == 1001 ||
                        type == 1002 || type == 1003 ||
                        type == 1005 || type == 1006 ||
                        type == 1007){
                    dietGroup.getSignCardList().add(card.getSignCard());
                }
            }
            // Only non-empty groups are shown, in the fixed order weight, diet, exercise, girth,
            // which differs from the section order of the share text.
            if (weightGroup.getWeightChartList().size() > 0){
                groups.add(weightGroup);
            }
            if (dietGroup.getSignCardList().size() > 0){
                groups.add(dietGroup);
            }
            if (exerciseGroup.getSignCardList().size() > 0){
                groups.add(exerciseGroup);
            }
            if (girthGroup.getBodyGirthList().size() > 0){
                groups.add(girthGroup);
            }
            adapter = new DayDetailAdapter(groups,getActivity());
        }
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        // Counts raw items, not groups: a day with three weigh-ins and one meal reports 4 even
        // though it shows two groups.
        loadedCount = size;
        if (size > 0){
            emptyLayout.setVisibility(View.GONE);
        }else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (onLoadDataListener != null){
            onLoadDataListener.onLoadComplete(position,loadedCount);
        }
    }

    /**
     * Builds the plain-text share message: a header with the date, optional initial and target
     * weight lines, then weight, girth, diet and exercise sections. A single pass fills one
     * builder per section, and a section is appended only if it is non-empty. An empty list
     * returns an empty string with no header.
     */
    public String buildShareText(List<SignCardItem> itemList,boolean showEmoji){
        int count = itemList.size();
        if (count == 0){
            return "";
        }
        StringBuilder shareText = new StringBuilder();

        if (showEmoji) {
            shareText.append("\uD83D\uDCC6");
        }

        Calendar calendar = Calendar.getInstance();
        // dateTime holds seconds, so it is scaled to milliseconds for Calendar.
        calendar.setTimeInMillis(dateTime * 1000);
        shareText.append(DateUtils.formatDate(calendar.getTime(), EnumDateFormatter.DATE_YEAR_MONTH_DAY_DOT));
        shareText.append(" | ");
        shareText.append("我的打卡记录");
        if (showEmoji) {
            shareText.append("✅");
        }

        if (showEmoji) {
            shareText.append("\n");
            shareText.append("\uD83D\uDCCC\uD83D\uDCCC\uD83D\uDCCC");
        }
        // Initial and target weights are shown only when positive; each is formatted by
        // DensityUtils and suffixed with the name of the cached unit.
        Float initWeight = UserSession.getInstance().getInitialWeight();
        if (initWeight != null && initWeight > 0.0F) {
            shareText.append("\n");
            shareText.append("初始体重：" + DensityUtils.toDisplayWeight(initWeight.floatValue()) + EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName());
        }
        if (UserPreferences.getTargetWeight() > 0) {
            shareText.append("\n");
            shareText.append("目标体重：" + DensityUtils.toDisplayWeight(UserPreferences.getTargetWeight()) + EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName());
        }

        StringBuilder signRecord = new StringBuilder();//饮食记录

        StringBuilder exerciseRecordBuilder = new StringBuilder();
        StringBuilder weightBuilder = new StringBuilder();
        StringBuilder bodyGirthBuilder = new StringBuilder();
        // Running merge of every girth record for the day, so later records fill in or overwrite
        // single measurements.
        BodyGirth bodyGirth = new BodyGirth();
        for (int i = 0; i < count; i++) {
            SignCardItem cardItem = itemList.get(i);
            int type = cardItem.getItemType();
            if (type == 1000) {

                    WeightChart item = cardItem.getWeightChart();
                    String unitName = EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName();
                    if (item != null) {

                        // The first weight entry opens the section with a divider and a header,
                        // and later entries just start a new line. The diet and exercise sections
                        // follow the same pattern.
                        if (weightBuilder.length() > 0) {
                        weightBuilder.append("\n");
                    }else {

                        weightBuilder.append("\n");
                        weightBuilder.append("\u2014\u2014\u2014\u2014\u2014\u2014");
                        weightBuilder.append("\n");
                        if (showEmoji) {
                            weightBuilder.append("\uD83D\uDE49");
                        }
                        weightBuilder.append("今日称重");
                        weightBuilder.append("\n");
                    }

                    // The label is chosen in this order: the record's tag name; otherwise the hour
                    // and minute from getTimeValue when the record's time and update time fall on
                    // the same day; otherwise a fixed label for entries recorded after the fact.
                    if (StringUtils.isNotEmpty(item.getTagName())) {
                        weightBuilder.append(item.getTagName());
                    } else {
                        if (DateUtils.isSameDay(cardItem.getWeightChart().getTime(),cardItem.getWeightChart().getUpdateTime())) {
                            weightBuilder.append(DateUtils.getHourMinuteString(getActivity(), (int)cardItem.getTimeValue()) + "称重");
                        } else {
                            weightBuilder.append("补记");
                        }
                    }
                    weightBuilder.append("：");

                    weightBuilder.append(DensityUtils.toDisplayWeight(item.getWeight()));
                    weightBuilder.append(unitName);

                    // -2.1474836E09F marks a missing comparison weight
                    if (cardItem.getWeightDiff() != -2.1474836E09F) {
                        // The comparison goes inside full-width parentheses. A zero diff reads as
                        // "same as" the compare date, and any other diff reads as "compared with"
                        // that date plus an arrow and the size of the change. For a diff of -0.5
                        // it takes the down arrow and the formatted value with its '-' removed.
                        StringBuilder diff = new StringBuilder();
                        diff.append("（");
                        if (cardItem.getWeightDiff() == 0.0F) {
                            diff.append("与");
                        } else {
                            diff.append("比");
                        }
                        // The compare date is optional; when present, DateUtils formats it
                        // relative to the compare type.
                        if (cardItem.getCompareDate() != null) {
                            diff.append(DateUtils.formatDaysAgo(cardItem.getCompareDate(),(int)cardItem.getCompareType()));
                        }
                        // The tag name is added only when the item asks for it and the weight
                        // record actually has one.
                        if (cardItem.isShowTagName()) {
                            if (cardItem.getWeightChart() != null && StringUtils.isNotEmpty(cardItem.getWeightChart().getTagName())) {
                                diff.append(cardItem.getWeightChart().getTagName());
                            }
                        }
                        if (cardItem.getWeightDiff() == 0) {
                            diff.append("相同");
                        } else {
                            if (cardItem.getWeightDiff() > 0) {
                                diff.append(" " + "↑");
                                diff.append(DensityUtils.toDisplayWeight(cardItem.getWeightDiff()));
                                diff.append(unitName);
                            } else {
                                diff.append(" " + "↓");
                                diff.append(DensityUtils.toDisplayWeight(cardItem.getWeightDiff()).replace("-", ""));
                                diff.append(unitName);
                            }

                        }
                        diff.append("）");
                        weightBuilder.append(diff);
                    }

                    }
            } else if (type == 3002) {//围度
                    // Each girth record is merged into the running total and the section is
                    // rebuilt from scratch. After the loop the text therefore lists each
                    // measurement's latest positive value once, not once per record.
                    bodyGirth = mergeBodyGirth(cardItem.getBodyGirth(), bodyGirth);
                    if (bodyGirthBuilder.length() > 0) {
                        bodyGirthBuilder = new StringBuilder();
                    }
                    bodyGirthBuilder.append("\n");
                    bodyGirthBuilder.append("\u2014\u2014\u2014\u2014\u2014\u2014");
                    bodyGirthBuilder.append("\n");

                    if (showEmoji) {
                        bodyGirthBuilder.append("\uD83D\uDCCF");
                    }
                    bodyGirthBuilder.append("今日体围");

                    // Only positive measurements are printed, each with one decimal and a cm
                    // suffix.
                    if (bodyGirth.getBust() != null && bodyGirth.getBust() > 0) {
                        bodyGirthBuilder.append("\n");
                        bodyGirthBuilder.append("胸围：");
                        bodyGirthBuilder.append(NumberUtil.formatDecimal(bodyGirth.getBust(), 1) + "cm");
                    }
                    if (bodyGirth.getWaist() != null && bodyGirth.getWaist() > 0) {
                        bodyGirthBuilder.append("\n");
                        bodyGirthBuilder.append("腰围：");
                        bodyGirthBuilder.append(NumberUtil.formatDecimal(bodyGirth.getWaist(), 1) + "cm");
                    }
                    if (bodyGirth.getHipline() != null && bodyGirth.getHipline() > 0) {
                        bodyGirthBuilder.append("\n");
                        bodyGirthBuilder.append("臀围：");
                        bodyGirthBuilder.append(NumberUtil.formatDecimal(bodyGirth.getHipline(), 1) + "cm");
                    }
                    if (bodyGirth.getUpperGirth() != null && bodyGirth.getUpperGirth() > 0) {
                        bodyGirthBuilder.append("\n");
                        bodyGirthBuilder.append("上臂围：");
                        bodyGirthBuilder.append(NumberUtil.formatDecimal(bodyGirth.getUpperGirth(), 1) + "cm");
                    }
                    if (bodyGirth.getThighGirth() != null && bodyGirth.getThighGirth() > 0) {
                        bodyGirthBuilder.append("\n");
                        bodyGirthBuilder.append("大腿围：");
                        bodyGirthBuilder.append(NumberUtil.formatDecimal(bodyGirth.getThighGirth(), 1) + "cm");
                    }
                    if (bodyGirth.getCalfGirth() != null && bodyGirth.getCalfGirth() > 0) {
                        bodyGirthBuilder.append("\n");
                        bodyGirthBuilder.append("小腿围：");
                        bodyGirthBuilder.append(NumberUtil.formatDecimal(bodyGirth.getCalfGirth(), 1) + "cm");
                    }
            } else if (CardTypeHelper.checker.isExerciseType(type)) {
                    SignCard item3 = cardItem.getSignCard();
                    if (exerciseRecordBuilder.length() > 0) {
                        exerciseRecordBuilder.append("\n");
                    }else {
                        exerciseRecordBuilder.append("\n");
                        exerciseRecordBuilder.append("\u2014\u2014\u2014\u2014\u2014\u2014");
                        exerciseRecordBuilder.append("\n");

                        if (showEmoji) {
                            exerciseRecordBuilder.append("\uD83E\uDD38");
                        }
                        exerciseRecordBuilder.append("今日运动");
                        exerciseRecordBuilder.append("\n");
                    }
                    // Each exercise line is the card name, then, if buildItemText returns detail,
                    // a colon, the detail and a check mark.
                    exerciseRecordBuilder.append(item3.getCardName());
                    String text2 = buildItemText(item3);
                    if (StringUtils.isNotEmpty(text2)) {
                        exerciseRecordBuilder.append("：");
                        exerciseRecordBuilder.append(text2);
                        exerciseRecordBuilder.append("✓");
                    }
            } else if (type == 1004 || type == 1001 || type == 1002 || type == 1003 || type == 1007
                    || type == 1005 || type == 1006) {
                    SignCard item2 = cardItem.getSignCard();
                    if (signRecord.length() > 0) {
                        signRecord.append("\n");
                    }else {
                        signRecord.append("\n");
                        signRecord.append("\u2014\u2014\u2014\u2014\u2014\u2014");
                        signRecord.append("\n");

                        if (showEmoji) {
                            signRecord.append("\uD83E\uDD57");
                        }
                        signRecord.append("今日饮食");
                        signRecord.append("\n");
                    }
                    // Diet lines use the same layout as exercise lines but without the check mark.
                    signRecord.append(item2.getCardName());
                    String text = buildItemText(item2);
                    if (StringUtils.isNotEmpty(text)) {
                        signRecord.append("：");
                        signRecord.append(text);
                    }
            }


        }
        // Sections are appended in the order weight, girth, diet, exercise; each one already
        // starts with its own divider.
        if (weightBuilder.length() > 0) {
            shareText.append(weightBuilder);
        }
        if (bodyGirthBuilder.length() > 0) {
            shareText.append(bodyGirthBuilder);
        }


        if (signRecord.length() > 0) {
            shareText.append(signRecord);
        }

        if (exerciseRecordBuilder.length() > 0) {
            shareText.append(exerciseRecordBuilder);
        }

        return shareText.toString();
    }

    /**
     * Formats a card's entries into one line joined by an ideographic comma. Exercise cards with
     * non-empty exercises JSON list their exercises. Every other case reads the foods JSON and
     * returns null when it is empty. The user's unit-location setting decides which side the
     * amount goes on: name "apple", count 2 and unit "x" give "2.0xapple" for location 1 and
     * "apple 2.0x" otherwise, since the float count concatenates as 2.0.
     */
    private String buildItemText(SignCard item2){
        SettingBean userSetting = UserSession.getInstance().getSettings();
        StringBuilder stringBuilder = new StringBuilder();
        String exercises = item2.getExercises();
        final String foods =  item2.getFoods();
        boolean isExercise = CardTypeHelper.checker.isExerciseType(item2.getCardType());
        if (isExercise && !StringUtils.isEmpty(exercises)){
            List<SignCard.UserSignCardExercise> userSignCardExercises = JSON.parseArray(exercises,SignCard.UserSignCardExercise.class);
            for (int i = 0;i < userSignCardExercises.size();i ++){
                SignCard.UserSignCardExercise card = userSignCardExercises.get(i);
                String name = card.getExerciseName();
                // An entry with a zero count or no unit shows its name alone.
                if ((Float.compare(0, card.getCount()) != 0 && (StringUtils.isNotEmpty(card.getUnit())))) {
                    if (userSetting.getUnitLocation() == 1) {
                        stringBuilder.append(card.getCount() + (card.getUnit()));
                        stringBuilder.append(name);
                    } else {
                        stringBuilder.append(name + " ");
                        stringBuilder.append(card.getCount() + card.getUnit());
                    }

                } else {
                    stringBuilder.append(name);

                }
                if (i != userSignCardExercises.size() - 1){
                    stringBuilder.append("、");
                }
            }
        }else {
            if (StringUtils.isEmpty(foods)){
                return null;
            }
            List<SignCard.UserSignCardFood> userSignCardExercises = JSON.parseArray(foods,SignCard.UserSignCardFood.class);
            for (int i = 0;i < userSignCardExercises.size();i ++){
                SignCard.UserSignCardFood card = userSignCardExercises.get(i);
                String name = card.getFoodName();
                if ((Float.compare(0, card.getCount()) != 0 && (StringUtils.isNotEmpty(card.getUnit())))) {
                    if (userSetting.getUnitLocation() == 1) {
                        stringBuilder.append(card.getCount() + (card.getUnit()));
                        stringBuilder.append(name);
                    } else {
                        stringBuilder.append(name + " ");
                        stringBuilder.append(card.getCount() + card.getUnit());
                    }

                } else {
                    stringBuilder.append(name);

                }
                if (i != userSignCardExercises.size() - 1){
                    stringBuilder.append("、");
                }
            }
        }
        return stringBuilder.toString();
    }


    /**
     * Copies each positive measurement of newGirth onto allBodyGirth (or onto a new BodyGirth when
     * that is null) and returns it, changing the accumulator in place. For example, bust 90 and
     * waist 70 merged with a new waist of 68 gives bust 90 and waist 68. A null newGirth returns
     * the accumulator unchanged.
     */
    private BodyGirth mergeBodyGirth(BodyGirth newGirth, BodyGirth allBodyGirth) {
        BodyGirth bodyGirth = allBodyGirth == null ? new BodyGirth() : allBodyGirth;
        if (newGirth == null) return bodyGirth;
        if (newGirth.getBust() != null && newGirth.getBust() > 0) {
            bodyGirth.setBust(newGirth.getBust());
        }
        if (newGirth.getWaist() != null && newGirth.getWaist() > 0) {
            bodyGirth.setWaist(newGirth.getWaist());
        }
        if (newGirth.getHipline() != null && newGirth.getHipline() > 0) {
            bodyGirth.setHipline(newGirth.getHipline());
        }
        if (newGirth.getThighGirth() != null && newGirth.getThighGirth() > 0) {
            bodyGirth.setThighGirth(newGirth.getThighGirth());
        }
        if (newGirth.getCalfGirth() != null && newGirth.getCalfGirth() > 0) {
            bodyGirth.setCalfGirth(newGirth.getCalfGirth());
        }
        if (newGirth.getUpperGirth() != null && newGirth.getUpperGirth() > 0) {
            bodyGirth.setUpperGirth(newGirth.getUpperGirth());
        }
        return bodyGirth;
    }


    /**
     * Any EmptyEventH posted on the default bus reloads the day. The activity check skips events
     * that arrive while the fragment is detached. onDataChange is sent after the reload, so the
     * listener has already received the new count through onLoadComplete.
     */
    @Subscribe
    public void onDataEvent(EventModels.EmptyEventH eventH){
        if (getActivity() == null){
            return;
        }
        refreshData();
        if (onLoadDataListener != null){
            onLoadDataListener.onDataChange(position);
        }
    }

    /**
     * Same narrowed value that is used for the SignDataManager lookup.
     */
    @Override
    public int getDateKey() {
        return (int) dateTime;
    }

    /**
     * Does nothing before the view exists. Modes 1 and 2 show the list and mode 3 shows the text;
     * any other mode leaves visibility unchanged but still reloads.
     */
    public void refreshData(){
        if (recyclerView == null){
            return;
        }
        if (curType == 1) {
            recyclerView.setVisibility(View.VISIBLE);
            textScrollView.setVisibility(View.GONE);
        }else if (curType == 2){
            recyclerView.setVisibility(View.VISIBLE);
            textScrollView.setVisibility(View.GONE);
        }else if (curType == 3){
            recyclerView.setVisibility(View.GONE);
            textScrollView.setVisibility(View.VISIBLE);
        }
        updateAdapter();
    }

    @Override
    public void setOnLoadDataListener(OnLoadDataListener mOnLoadDataListener) {
        onLoadDataListener = mOnLoadDataListener;
    }

    /**
     * Rebuilds right away so the share text picks up the new setting; before the view exists, the
     * flag is only stored.
     */
    @Override
    public void setShowEmoji(boolean showEmoji){
        this.showEmoji = showEmoji;
        refreshData();
    }

    /**
     * Returns the text last rendered in mode 3, or null before the view is created.
     */
    @Override
    public String getShareText() {
        if (shareTextView == null){
            return null;
        }
        return shareTextView.getText().toString();
    }

    /**
     * Reloads immediately; a value set before the view exists is replaced by the argument read in
     * initData.
     */
    @Override
    public void setCurType(int curType) {
        this.curType = curType;
        refreshData();
    }

    /**
     * onLoadComplete reports the raw item count after each load, and onDataChange follows it when
     * the reload came from a data event.
     */
    public interface OnLoadDataListener {
        void onLoadComplete(int position,int length);
        void onDataChange(int position);
    }
}
