/*
 * Tests HabitDataManager's period forecast and per-day lookups against rows written through
 * UserHabitDao. The manager and DatabaseHelper are held in static instance fields. The Before
 * method nulls the manager's field by reflection, so each getInstance builds a fresh manager after
 * the test has written its rows. The After method closes the database, nulls DatabaseHelper's
 * field and clears ORMLite's DAO cache, so no cached DAO stays bound to the closed helper. In each
 * test the records are created before getInstance is called.
 */
package com.calmedor.weightrecord.ui.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitLink;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.UserHabitDao;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.util.DateUtils;
import com.j256.ormlite.dao.DaoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HabitDataManagerTest {

    /**
     * Today's date number, computed once per test instance; every record is placed relative to it.
     */
    private final int today = DateUtils.toDateNum(new Date());

    @Before
    public void reset() throws Exception {
        setStatic(HabitDataManager.class, "instance", null);
    }

    @After
    public void closeDatabase() throws Exception {
        DatabaseHelper.getInstance(MainApplication.mContext).close();
        setStatic(DatabaseHelper.class, "instance", null);
        DaoManager.clearCache();
    }

    /**
     * Writes a static field by name, private or not. getDeclaredField throws if the field does not
     * exist, so a renamed field fails setup instead of silently skipping the reset.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static UserHabitBean record(int type, int datenum, int status) {
        UserHabitBean bean = new UserHabitBean();
        bean.setUserId(UserPrefs.getUserId());
        bean.setType(type);
        bean.setDatenum(datenum);
        // Only type 0 rows get an end date, 4 days after the start, which makes a five-day span
        // counting the start day; every other type keeps 0.
        bean.setOverDatenum(type == 0 ? DateUtils.addDaysToDateNum(datenum, 4) : 0);
        bean.setCount(1);
        bean.setStatus(status);
        new UserHabitDao(MainApplication.mContext).createHabit(bean).blockingFirst();
        return bean;
    }

    @Test
    public void predictsTheNextPeriodFromTheLatestStartAndTheCycle() {
        int start = DateUtils.addDaysToDateNum(today, -10);
        record(0, start, 0);
        HabitDataManager manager = HabitDataManager.getInstance();
        manager.setMenstruationForecastCycle(28);
        manager.setMenstruationForecastDay(5);

        // With the latest start 10 days ago, a 28-day cycle and a 5-day length, the next period
        // runs from start + 28 to start + 28 + 4 = start + 32.
        assertEquals(DateUtils.addDaysToDateNum(start, 28), manager.getNextPeriodStart());
        assertEquals(DateUtils.addDaysToDateNum(start, 32), manager.getNextPeriodEnd());
        // Day start + 2 lies inside the recorded period, so its link points back to that record
        // and has no later one.
        UserHabitLink link = manager.getMenstruationLink(DateUtils.addDaysToDateNum(start, 2));
        assertEquals(start, link.getPrevious().getDatenum());
        assertNull(link.getNext());
        assertEquals(start, manager.getPeriodBean().getDatenum());
    }

    @Test
    public void dayRecordsSkipCancelledCheckInsAndFollowPutAndRemove() {
        // Type 2 is stored with status 1 and type 3 with status 0. Only one record counts for the
        // day, and getRecord(2, today) returning null shows the status-1 row is the one left out.
        record(2, today, 1);
        record(3, today, 0);
        HabitDataManager manager = HabitDataManager.getInstance();
        assertEquals(1, manager.getRecordsOfDay(today).size());
        assertNull(manager.getRecord(2, today));

        UserHabitBean drink = new UserHabitBean();
        drink.setType(1);
        drink.setDatenum(today);
        // putUserHabit adds an in-memory record that is returned by identity and raises today's
        // count to 2; removeUserHabit then leaves no type 1 records.
        manager.putUserHabit(1, drink);
        assertSame(drink, manager.getHabitBean(1, today));
        assertEquals(2, manager.getUserHabitsByDateNum(today).size());
        manager.removeUserHabit(1, today);
        assertEquals(0, manager.getRecordCount(1));
    }
}
