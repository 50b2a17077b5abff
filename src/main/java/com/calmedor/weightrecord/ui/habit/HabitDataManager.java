package com.calmedor.weightrecord.ui.habit;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.bean.HabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitData;
import com.calmedor.weightrecord.common.bean.UserHabitLink;
import com.calmedor.weightrecord.db.UserHabitDao;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.util.DateUtils;
import com.yunmai.library.util.DataCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Memory cache of the current user's habit records (table_08), of the habit names of the
 * catalogue and of the menstruation settings. The "+" sheet, the habit list pages, their adapters
 * and the month calendars read it; the screens put and remove records here as they save them.
 * Menstruation records (type 0) are periods from datenum to overDatenum, both inclusive.
 * The catalogue names come from HabitRepository (updateHabits) and the menstruation values from
 * UserPreferences, which sets them here whenever it saves them; until then they read 0 and
 * callers fall back to UserPreferences.
 */
public class HabitDataManager {

    private static HabitDataManager instance;

    /**
     * null until loaded or after setData(null); the next read loads it again from the database.
     */
    private UserHabitData data;
    private final Map<Integer, String> habitNames = new HashMap<>();
    /**
     * Neighbouring periods per date number, built by markDate or on first read; dropped whenever
     * a period changes.
     */
    private final Map<Integer, UserHabitLink> links = new HashMap<>();
    private UserHabitBean periodBean;

    /**
     * Copies of the values UserPreferences stores; 0 means not set here yet.
     */
    private boolean menstruationForecast = true;
    private int menstruationForecastCycle;
    private int menstruationForecastDay;
    private int menstruationCycle;
    private int menstruationDay;

    public static synchronized HabitDataManager getInstance() {
        if (instance == null) {
            instance = new HabitDataManager();
        }
        return instance;
    }

    private static List<UserHabitBean> queryRecords() {
        UserHabitDao dao = new UserHabitDao(MainApplication.mContext);
        return dao.queryInRange(UserPrefs.getUserId(), 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE)
                .blockingFirst();
    }

    /**
     * Reads the user's records off the main thread, then replaces the cache and calls back (when
     * a callback is given) on the main thread.
     */
    public void loadHabits(DataCallback<UserHabitData> callback) {
        Observable.fromCallable(() -> new UserHabitData(queryRecords()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    setData(loaded);
                    if (callback != null) {
                        callback.done(loaded);
                    }
                }, Throwable::printStackTrace);
    }

    public void loadData(DataCallback<UserHabitData> callback) {
        loadHabits(callback);
    }

    public void setData(UserHabitData data) {
        this.data = data;
        refreshMenstruation();
    }

    private UserHabitData data() {
        if (data == null) {
            data = new UserHabitData(queryRecords());
            refreshMenstruation();
        }
        return data;
    }

    /**
     * Keeps the names of the habit catalogue the server sent.
     */
    public void updateHabits(List<HabitBean> habits) {
        for (HabitBean habit : habits) {
            habitNames.put(habit.getType(), habit.getName());
        }
    }

    /**
     * The name the catalogue gives the type; null for a type it does not list.
     */
    public String getHabitName(int type) {
        return habitNames.get(type);
    }

    public List<UserHabitBean> getRecords(int type) {
        return new ArrayList<>(data().getRecords(type).values());
    }

    public UserHabitBean getRecord(int type, int dateNum) {
        return data().getRecords(type).get(dateNum);
    }

    public UserHabitBean getHabitBean(int type, int dateNum) {
        return getRecord(type, dateNum);
    }

    /**
     * Days with a record of the type; for menstruation the number of periods.
     */
    public int getRecordCount(int type) {
        return data().getRecords(type).size();
    }

    /**
     * The records of all habits on one day.
     */
    public List<UserHabitBean> getRecordsOfDay(int dateNum) {
        List<UserHabitBean> list = new ArrayList<>();
        for (TreeMap<Integer, UserHabitBean> records : data().getAllRecords().values()) {
            UserHabitBean bean = records.get(dateNum);
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    public List<UserHabitBean> getUserHabitsByDateNum(int dateNum) {
        return getRecordsOfDay(dateNum);
    }

    /**
     * Stores the record under its own date number, replacing the one the day had.
     */
    public void addRecord(int type, UserHabitBean bean) {
        data().getRecords(type).put(bean.getDatenum(), bean);
        if (type == 0) {
            links.clear();
        }
    }

    public void putUserHabit(int type, UserHabitBean bean) {
        addRecord(type, bean);
    }

    public void removeRecord(int type, int dateNum) {
        data().getRecords(type).remove(dateNum);
        if (type == 0) {
            links.clear();
        }
    }

    public void removeUserHabit(int type, int dateNum) {
        removeRecord(type, dateNum);
    }

    /**
     * Stores a period under its start day.
     */
    public void putMenstruation(UserHabitBean bean) {
        addRecord(0, bean);
    }

    public void saveMenstruation(UserHabitBean bean) {
        putMenstruation(bean);
    }

    /**
     * Drops the period that starts on the day.
     */
    public void removeMenstruation(int dateNum) {
        removeRecord(0, dateNum);
    }

    /**
     * Rebuilds what is derived from the periods after a change: the neighbours of each day and
     * the latest period that has started by today.
     */
    public void refreshMenstruation() {
        links.clear();
        periodBean = null;
        if (data != null) {
            Map.Entry<Integer, UserHabitBean> latest = data.getRecords(0).floorEntry(DateUtils.toDateNum(new Date()));
            periodBean = latest == null ? null : latest.getValue();
        }
    }

    public UserHabitBean getPeriodBean() {
        data();
        return periodBean;
    }

    /**
     * Works out and keeps the periods before and after the day (a period starting on the day
     * itself is neither).
     */
    public void markDate(int dateNum) {
        TreeMap<Integer, UserHabitBean> periods = data().getRecords(0);
        if (periods.isEmpty()) {
            links.remove(dateNum);
            return;
        }
        UserHabitLink link = new UserHabitLink();
        link.setDateNum(dateNum);
        Map.Entry<Integer, UserHabitBean> previous = periods.lowerEntry(dateNum);
        Map.Entry<Integer, UserHabitBean> next = periods.higherEntry(dateNum);
        link.setPrevious(previous == null ? null : previous.getValue());
        link.setNext(next == null ? null : next.getValue());
        links.put(dateNum, link);
    }

    /**
     * null when the user has recorded no period at all.
     */
    public UserHabitLink getHabitLink(int dateNum) {
        if (!links.containsKey(dateNum)) {
            markDate(dateNum);
        }
        return links.get(dateNum);
    }

    public UserHabitLink getMenstruationLink(int dateNum) {
        return getHabitLink(dateNum);
    }

    public UserHabitLink getUserHabitLink(int dateNum) {
        return getHabitLink(dateNum);
    }

    /**
     * The period length in days: the forecast one while the forecast is on. 0 when not set.
     */
    public int getMenstruationDay() {
        return menstruationForecast ? menstruationForecastDay : menstruationDay;
    }

    /**
     * The cycle in days: the forecast one while the forecast is on. 0 when not set.
     */
    public int getMenstruationCycle() {
        return menstruationForecast ? menstruationForecastCycle : menstruationCycle;
    }

    /**
     * Start day (date number) of the next period: the latest recorded start plus whole cycles, the
     * first not before today. 0 when no period is recorded or no cycle is set.
     */
    public int getNextPeriodStart() {
        TreeMap<Integer, UserHabitBean> periods = data().getRecords(0);
        int cycle = getMenstruationCycle();
        if (periods.isEmpty() || cycle <= 0) {
            return 0;
        }
        int today = DateUtils.toDateNum(new Date());
        int start = DateUtils.addDaysToDateNum(periods.lastKey(), cycle);
        while (start < today) {
            start = DateUtils.addDaysToDateNum(start, cycle);
        }
        return start;
    }

    /**
     * Last day of the next period (inclusive), from its start and the period length.
     */
    public int getNextPeriodEnd() {
        int start = getNextPeriodStart();
        if (start == 0) {
            return 0;
        }
        return DateUtils.addDaysToDateNum(start, Math.max(1, getMenstruationDay()) - 1);
    }

    public void setMenstruationForecast(boolean forecast) {
        menstruationForecast = forecast;
    }

    public void setMenstruationForecastCycle(int cycle) {
        menstruationForecastCycle = cycle;
    }

    public void setMenstruationForecastDay(int day) {
        menstruationForecastDay = day;
    }

    public void setMenstruationCycle(int cycle) {
        menstruationCycle = cycle;
    }

    public void setMenstruationDay(int day) {
        menstruationDay = day;
    }
}
