package com.calmedor.weightrecord.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Carrying both annotations makes the same reset run on entry and on exit, so a helper left by
     * another test class never carries over into these tests.
     */
    @Before
    @After
    public void closeHelper() throws Exception {
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        DatabaseHelper helper = (DatabaseHelper) instance.get(null);
        // Closed before the field is cleared, so no open connection is left on a file that a later
        // test deletes or rewrites.
        if (helper != null) helper.close();
        instance.set(null, null);
        Field manager = DatabaseManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        // Dropped so that DAOs built on the closed helper's connection are not handed out again.
        DaoManager.clearCache();
    }

    private static Set<String> names(SQLiteDatabase db, String sql) {
        Set<String> names = new HashSet<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            int column = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) names.add(cursor.getString(column));
        }
        return names;
    }

    private static Set<String> tables(SQLiteDatabase db) {
        return names(db, "SELECT name FROM sqlite_master WHERE type = 'table'");
    }

    @Test
    public void firstUseCreatesEveryTable() {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        assertTrue(tables(db).containsAll(java.util.Arrays.asList("WeightChart", "table_01", "table_02", "table_03",
                "table_04", "table_05", "table_08", "table_09", "table_10", "table_11", "table_12", "table_13")));
        // c_16 appears among the columns that the upgrade test checks too, so a fresh create
        // yields the WeightChart columns the migrations add.
        assertTrue(names(db, "PRAGMA table_info(WeightChart)").contains("c_16"));
    }

    @Test
    public void versionOneDatabaseIsUpgradedByTheMigrations() {
        // Deletes any file an earlier test left, so the old schema below is the only one present.
        context.deleteDatabase("weightrecord.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("weightrecord.db"), null);
        old.execSQL("CREATE TABLE WeightChart (id INTEGER PRIMARY KEY AUTOINCREMENT, User INTEGER, weight FLOAT, time VARCHAR)");
        old.execSQL("INSERT INTO WeightChart (User, weight, time) VALUES (1, 61.5, '2024-01-05 08:00:00.000000')");
        // Sets the file's user_version to 1. On the next open SQLiteOpenHelper compares it with
        // the helper's version and runs onUpgrade from 1.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        assertTrue(db.getVersion() > 1);
        assertTrue(names(db, "PRAGMA table_info(WeightChart)").containsAll(java.util.Arrays.asList(
                "dateNum", "weightId", "isSyno", "updateTime", "fat", "c_11", "c_12", "c_13", "c_14", "c_15", "c_16")));
        assertTrue(tables(db).containsAll(java.util.Arrays.asList("table_01", "table_02", "table_03", "table_05", "table_08")));
        assertTrue(names(db, "PRAGMA table_info(table_05)").contains("c_12"));

        // The old record has no date number until DatabaseManager.initData fills it from its time.
        DatabaseManager.getInstance(context).initData();
        // The stored time '2024-01-05 08:00:00.000000' yields the date number 20240105, which is
        // the key this query for user 1 uses.
        java.util.List<WeightChart> day = new WeightChartDao(context).queryWeightCharts(1, "20240105").blockingFirst();
        assertEquals(1, day.size());
        assertEquals(61.5f, day.get(0).getWeight(), 0.001f);
    }

    @Test
    public void weightRecordIsSavedReadBackAndDeleted() throws Exception {
        // The record goes in through the raw ORMLite DAO and is read back through WeightChartDao,
        // so both paths share one table.
        Dao<WeightChart, Integer> dao = DatabaseHelper.getHelper(context).getDao(WeightChart.class);
        WeightChart chart = new WeightChart();
        chart.setUserId(7);
        chart.setWeight(58.2f);
        chart.setDateNum(20240105);
        chart.setTime(new Date());
        chart.setTagName("起床空腹");
        dao.create(chart);

        WeightChartDao weightChartDao = new WeightChartDao(context);
        java.util.List<WeightChart> day = weightChartDao.queryWeightCharts(7, "20240105").blockingFirst();
        assertEquals(1, day.size());
        assertEquals(58.2f, day.get(0).getWeight(), 0.001f);
        assertEquals("起床空腹", day.get(0).getTagName());
        // The same day for user 8 is empty, so queryWeightCharts filters by user as well as by
        // date.
        assertEquals(0, weightChartDao.queryWeightCharts(8, "20240105").blockingFirst().size());

        dao.delete(day.get(0));
        // After the delete the day's list is empty rather than failing.
        assertTrue(weightChartDao.queryWeightCharts(7, "20240105").blockingFirst().isEmpty());
    }
}
