/*
 * Exercises DataCleaner's local weight storage with no user logged in, where rows belong to user
 * id 1. The weight helper builds a WeightBean that saveWeightList stores, and loadChartsByDate
 * then reads it back as WeightChart rows, looked up by user id and the date number given as a
 * string. Every DataCleaner call returns an Observable, and blockingFirst waits for it, so each
 * step has finished before the next assertion runs.
 */
package com.calmedor.weightrecord.diet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmedor.weightrecord.common.WeightBean;
import com.calmedor.weightrecord.db.WeightChart;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeightRecordRepositoryTest {

    /**
     * The creation and update times are fixed, so the beans do not depend on the clock; only the
     * id, weight and date number differ between tests.
     */
    private static WeightBean weight(int weightId, float kg, int dateNum) {
        WeightBean bean = new WeightBean();
        bean.setWeightId(weightId);
        bean.setWeight(kg);
        bean.setDateNum(dateNum);
        bean.setCreateTime(1767225600000L);
        bean.setUpdateTime(1767225600000L);
        return bean;
    }

    /** A weight record is saved, read back and deleted through DataCleaner (guest, no server). */
    @Test
    public void weightRecordIsSavedReadBackAndDeleted() {
        DataCleaner cleaner = new DataCleaner();
        // Saving a one-element list reports a count of 1.
        assertEquals(1, (int) cleaner.saveWeightList(Collections.singletonList(weight(7, 61.5f, 20260101))).blockingFirst());

        // The date is passed as the string form of the same number that was saved as dateNum.
        List<WeightChart> charts = cleaner.loadChartsByDate(1, "20260101").blockingFirst();
        assertEquals(1, charts.size());
        assertEquals(61.5f, charts.get(0).getWeight(), 0.001f);

        // The row handed to deleteChart is the one just read back, not the saved bean.
        assertTrue(cleaner.deleteChart(charts.get(0)).blockingFirst());
        assertTrue(cleaner.loadChartsByDate(1, "20260101").blockingFirst().isEmpty());
    }

    /** At login the guest's records (user id 1) pass to the user who logged in. */
    @Test
    public void cleanHandsGuestRecordsToTheLoggedInUser() {
        DataCleaner cleaner = new DataCleaner();
        cleaner.saveWeightList(Collections.singletonList(weight(9, 55f, 20260103))).blockingFirst();

        // After clean(42) the row is found under 42 and not under 1, so it is moved rather than
        // copied.
        assertTrue(cleaner.clean(42).blockingFirst());
        assertTrue(cleaner.loadChartsByDate(1, "20260103").blockingFirst().isEmpty());
        assertEquals(1, cleaner.loadChartsByDate(42, "20260103").blockingFirst().size());
    }
}
