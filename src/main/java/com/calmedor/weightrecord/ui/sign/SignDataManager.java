package com.calmedor.weightrecord.ui.sign;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.SignCardStore;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.diet.DataCleaner;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.util.CalorieCalculator;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.StringUtils;
import com.yunmai.library.util.DataCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.util.SparseArray;

import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.BodyGirthDao;
import com.calmedor.weightrecord.db.DatabaseManager;
import com.calmedor.weightrecord.ui.adapter.SignCardDateAdapter;
import com.calmedor.weightrecord.util.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The current user's sign data held in memory for the home and sign screens: their sign cards and
 * weight records. loadData reads them from the database when they were never read or were marked
 * stale (setNeedRefresh), refresh always reads them; when a read ends the screens are told
 * (EmptyEventH) and the callback gets true (false when the read failed). The time and card type of
 * the card just saved are kept so the lists can show it.
 */
public class SignDataManager {

    @SuppressLint("StaticFieldLeak")
    private static SignDataManager instance;

    private final Context context;
    private List<SignCard> signCards = new ArrayList<>();
    private List<WeightChart> weightCharts = new ArrayList<>();
    private List<BodyGirth> bodyGirths = new ArrayList<>();
    private boolean loaded;
    private boolean needRefresh;
    private boolean loading;
    private int pendingShowTime = -1;
    private int lastSignTypeId = -1;

    private SignDataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SignDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new SignDataManager(context);
        }
        return instance;
    }

    public void loadData(DataCallback callback) {
        if (loaded && !needRefresh && !loading) {
            if (callback != null) {
                callback.done(true);
            }
            return;
        }
        refresh(callback);
    }

    public void refresh(final DataCallback callback) {
        loading = true;
        int userId = UserSession.getInstance().getUserId();
        Observable.zip(new SignCardStore(context).querySignCards(userId, 0, Integer.MAX_VALUE),
                new DataCleaner().getUserWeightCharts(userId), new BodyGirthDao(context).queryByUser(userId), (cards, charts, girths) -> {
                    signCards = new ArrayList<>(cards);
                    weightCharts = new ArrayList<>(charts);
                    bodyGirths = new ArrayList<>(girths);
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> finishLoad(callback, true), e -> finishLoad(callback, false));
    }

    private void finishLoad(DataCallback callback, boolean ok) {
        loading = false;
        if (ok) {
            loaded = true;
            needRefresh = false;
            EventBus.getDefault().post(new EventModels.EmptyEventH());
        }
        if (callback != null) {
            callback.done(ok);
        }
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isLoading() {
        return loading;
    }

    /** The user's sign cards, earliest first; the list itself, so cards added to it show at once. */
    public List<SignCard> getSignCards() {
        return signCards;
    }

    /** The user's weight records, newest first (as getAllSigns). */
    public List<WeightChart> getWeightCharts() {
        return getAllSigns();
    }

    /** The body-girth records loaded with the cards (by date). */
    public List<BodyGirth> getBodyGirthList() {
        return bodyGirths;
    }

    /**
     * The home list's record rows, newest first: one per weight record (type 1000), girth record
     * (3002) and food or exercise card (its card type). The newest row of each day is marked first. With
     * reload, or when nothing was read yet, a read starts (isLoading() is then true) and the list
     * holds what is in memory; the end of the read tells the screens (EmptyEventH) to ask again.
     */
    public List<SignCardItem> getCardList(boolean reload) {
        if (reload) {
            refresh(null);
        } else if (!loaded && !loading) {
            loadData(null);
        }
        List<SignCardItem> items = new ArrayList<>();
        for (WeightChart chart : weightCharts) {
            if (chart.getTime() == null) {
                continue;
            }
            SignCardItem item = new SignCardItem();
            item.setItemType(1000);
            item.setWeightChart(chart);
            items.add(withTime(item, chart.getTime().getTime() / 1000L));
        }
        for (SignCard card : signCards) {
            if (CardTypeHelper.INSTANCE.isIgnoredType(card.getCardType())) {
                continue;
            }
            SignCardItem item = new SignCardItem();
            item.setItemType(card.getCardType());
            item.setSignCard(card);
            items.add(withTime(item, card.getEventTime()));
        }
        for (BodyGirth girth : bodyGirths) {
            SignCardItem item = new SignCardItem();
            item.setItemType(3002);
            item.setBodyGirth(girth);
            items.add(withTime(item, girth.getCreateTime()));
        }
        Collections.sort(items, (a, b) -> Long.compare(b.getRecordTime(), a.getRecordTime()));
        long lastDay = -1;
        for (SignCardItem item : items) {
            item.setFirst(item.getDateNum() != lastDay);
            lastDay = item.getDateNum();
        }
        return items;
    }

    /** The home card pager's pages of a day (unix seconds): the day's records, newest first, each marked with its kind. */
    public List<SignCardItem> getSignCardItems(long time) {
        List<SignCardItem> items = getCardList((int) time, false);
        for (SignCardItem item : items) {
            item.typeId = item.getItemType();
        }
        return items;
    }

    /** The days that hold a record, as their start in unix seconds, newest first. */
    public List<Long> getSignDateList() {
        List<Long> days = new ArrayList<>();
        for (SignCardItem item : getCardList(false)) {
            if (!days.contains(item.getDateNum())) {
                days.add(item.getDateNum());
            }
        }
        return days;
    }

    public List<SignCardItem> getCardItems(boolean reload) {
        return getCardList(reload);
    }

    /**
     * The record rows of the day holding dateTime (unix seconds), newest first. Weight rows carry
     * their change against the previous record (the previous one with the same tag when tagged),
     * girth rows their waist change against the previous girth record.
     */
    public List<SignCardItem> getCardList(int dateTime, boolean reload) {
        long day = DateUtils.getDayStartUnix(dateTime * 1000L);
        List<SignCardItem> items = new ArrayList<>();
        for (SignCardItem item : getCardList(reload)) {
            if (item.getDateNum() != day) {
                continue;
            }
            if (item.getItemType() == 1000) {
                compareWeight(item, day);
            } else if (item.getItemType() == 3002) {
                item.setBodyGirthStatus(girthStatus(item.getBodyGirth()));
            }
            items.add(item);
        }
        return items;
    }

    /** The day's rows from the loaded data, earliest first when ascending (the day page), else newest first. */
    public List<SignCardItem> getSignItems(int dateTime, boolean ascending) {
        List<SignCardItem> items = getCardList(dateTime, false);
        if (ascending) {
            Collections.reverse(items);
        }
        return items;
    }

    /** The day's rows of the checked kinds: weight, diet (1001-1007), exercise, girth. */
    public List<SignCardItem> getShareCardList(int dateTime, boolean reload, boolean weight, boolean diet, boolean sport, boolean bodyGirth) {
        List<SignCardItem> items = new ArrayList<>();
        for (SignCardItem item : getCardList(dateTime, reload)) {
            int type = item.getItemType();
            if (type == 1000 ? weight : type == 3002 ? bodyGirth
                    : CardTypeHelper.CardTypeChecker.isExerciseType(type) ? sport : diet && CardTypeHelper.CardTypeChecker.isDietCard(type)) {
                items.add(item);
            }
        }
        return items;
    }

    /** The lines a share picture of these rows takes: one per row and one per food or exercise of a card. */
    public int getContentLength(List<SignCardItem> items) {
        int length = 0;
        for (SignCardItem item : items) {
            length++;
            SignCard card = item.getSignCard();
            if (card != null) {
                length += countEntries(card.getFoods()) + countEntries(card.getExercises());
            }
        }
        return length;
    }

    private static int countEntries(String json) {
        try {
            JSONArray array = JSON.parseArray(json);
            return array == null ? 0 : array.size();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void compareWeight(SignCardItem item, long day) {
        WeightChart chart = item.getWeightChart();
        WeightChart previous = null;
        WeightChart sameTag = null;
        for (WeightChart other : weightCharts) {
            if (other.getTime() == null || !other.getTime().before(chart.getTime())) {
                continue;
            }
            previous = other;
            if (chart.getTagId() != null && chart.getTagId().equals(other.getTagId())) {
                sameTag = other;
            }
        }
        WeightChart compared = sameTag != null ? sameTag : previous;
        if (compared != null) {
            item.setWeightCompare(chart.getWeight() - compared.getWeight(), compared.getTime(), day, sameTag != null);
        }
    }

    private int girthStatus(BodyGirth girth) {
        BodyGirth previous = null;
        for (BodyGirth other : bodyGirths) {
            if (other.getCreateTime() < girth.getCreateTime() && (previous == null || other.getCreateTime() > previous.getCreateTime())) {
                previous = other;
            }
        }
        if (previous == null || previous.getWaist() == null || girth.getWaist() == null) {
            return 0;
        }
        int change = Float.compare(girth.getWaist(), previous.getWaist());
        return change < 0 ? 1 : change > 0 ? 2 : 0;
    }

    private static SignCardItem withTime(SignCardItem item, long unix) {
        item.setTimeUnix(unix);
        item.setRecordTime(unix);
        item.setDateNum(DateUtils.getDayStartUnix(unix * 1000L));
        return item;
    }

    /** The user's weight records, newest first (the last one is the first ever recorded). */
    public List<WeightChart> getAllSigns() {
        List<WeightChart> charts = new ArrayList<>(weightCharts);
        Collections.reverse(charts);
        return charts;
    }

    public void setSelectTime(int time) {
        pendingShowTime = time;
    }

    public int getPendingShowTime() {
        return pendingShowTime;
    }

    public void setSelectCardType(int cardType) {
        lastSignTypeId = cardType;
    }

    public int getLastSignTypeId() {
        return lastSignTypeId;
    }

    /**
     * The records by calendar day, keyed by the day's start in unix seconds (ascending): weight
     * records, sign cards and the day's last girth record.
     */
    public SparseArray<SignCardDateAdapter.SignCardDateItem> getDateItems() {
        SparseArray<SignCardDateAdapter.SignCardDateItem> items = new SparseArray<>();
        for (WeightChart chart : weightCharts) {
            if (chart.getTime() != null) {
                dateItem(items, DateUtils.getDayStartUnix(chart.getTime().getTime())).weightCharts.add(chart);
            }
        }
        for (SignCard card : signCards) {
            dateItem(items, DateUtils.getDayStartUnix(card.getEventTime() * 1000L)).getSignCards().add(card);
        }
        for (BodyGirth girth : bodyGirths) {
            dateItem(items, (int) (DateUtils.toCalendar(girth.getDatenum()).getTimeInMillis() / 1000)).setBodyGirth(girth);
        }
        return items;
    }

    public SparseArray<SignCardDateAdapter.SignCardDateItem> getSignCardDateItems() {
        return getDateItems();
    }

    public SparseArray<SignCardDateAdapter.SignCardDateItem> getSignCardDateMap() {
        return getDateItems();
    }

    private static SignCardDateAdapter.SignCardDateItem dateItem(SparseArray<SignCardDateAdapter.SignCardDateItem> items, int dayStart) {
        SignCardDateAdapter.SignCardDateItem item = items.get(dayStart);
        if (item == null) {
            item = new SignCardDateAdapter.SignCardDateItem();
            items.put(dayStart, item);
        }
        return item;
    }

    /**
     * The number of calendar days with any record (weight, sign card or girth record): the "day N"
     * a posted danmu shows.
     */
    public int getRecordDays() {
        return getDateItems().size();
    }

    /**
     * Unix seconds of the earliest record (weight record or sign card); now when there is none.
     * The calendars page back to its month.
     */
    public int getStartTime() {
        long start = System.currentTimeMillis() / 1000;
        for (WeightChart chart : weightCharts) {
            if (chart.getTime() != null) {
                start = Math.min(start, chart.getTime().getTime() / 1000);
            }
        }
        for (SignCard card : signCards) {
            start = Math.min(start, card.getEventTime());
        }
        return (int) start;
    }

    /**
     * The weight change of each weighed day (dateNum yyyyMMdd): the day's last weight minus the
     * last weight of the previous weighed day. The first weighed day has no entry.
     */
    public HashMap<Integer, Float> getDayWeightChanges() {
        HashMap<Integer, Float> dayWeights = new HashMap<>();
        List<Integer> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (WeightChart chart : weightCharts) {
            if (chart.getTime() == null) {
                continue;
            }
            calendar.setTime(chart.getTime());
            int dateNum = DateUtils.calendarToDateNum(calendar);
            if (!dayWeights.containsKey(dateNum)) {
                days.add(dateNum);
            }
            dayWeights.put(dateNum, chart.getWeight());
        }
        Collections.sort(days);
        HashMap<Integer, Float> changes = new HashMap<>();
        for (int i = 1; i < days.size(); i++) {
            changes.put(days.get(i), dayWeights.get(days.get(i)) - dayWeights.get(days.get(i - 1)));
        }
        return changes;
    }

    public HashMap<Integer, Float> getWeightDiffByDate() {
        return getDayWeightChanges();
    }

    /**
     * The weight (kg) in effect at a time (unix seconds): the last record at or before it, else
     * the latest record; 0 with none, and callers then take the initial weight.
     */
    public float getWeightAt(int time) {
        DatabaseManager db = DatabaseManager.getInstance(context);
        WeightChart chart = db.queryChart(new Date(time * 1000L), null);
        if (chart == null) {
            chart = db.getLatestChart();
        }
        return chart != null ? chart.getWeight() : 0f;
    }

    public float getWeightOn(int time) {
        return getWeightAt(time);
    }

    public float getLatestWeight(int time) {
        return getWeightAt(time);
    }

    /**
     * The daily calorie target (kcal) at a time (unix seconds): the user's profile with the weight
     * in effect then (else the initial weight), light activity, balanced plan with its default gap.
     */
    public float getTargetCalory(int time) {
        UserBaseModel user = UserSession.getInstance().getUser();
        float weight = getWeightAt(time);
        if (weight == 0f) {
            weight = UserSession.getInstance().getInitialWeight();
        }
        return CalorieCalculator.calculateCalorie(CalorieCalculator.getAge(user.getYear()), user.getSex(),
                UserSession.getInstance().getHeight(), weight, 1, 4, null);
    }
}
