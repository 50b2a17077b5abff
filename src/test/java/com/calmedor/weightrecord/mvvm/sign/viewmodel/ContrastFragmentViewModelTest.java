/*
 * Seeds the Robolectric app database with photo and weight rows, then checks how
 * ContrastFragmentViewModel turns them into one row per day. Both helpers write through
 * DatabaseHelper DAOs for the test application, and each row they create uses user id 7, the id
 * the fetch asks for. The view model's result arrives asynchronously, so the test polls its
 * LiveData while draining the main looper before it asserts.
 */
package com.calmedor.weightrecord.mvvm.sign.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmedor.weightrecord.db.ContrastPhotoBean;
import com.calmedor.weightrecord.db.ContrastPhotoTransformBean;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.WeightChart;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ContrastFragmentViewModelTest {

    /**
     * Stores one photo row for user 7 on the given day number; calling it twice with the same day
     * gives that day two photos.
     */
    private static void photo(int dateNum, String url) throws Exception {
        ContrastPhotoBean bean = new ContrastPhotoBean();
        bean.setUserId(7);
        bean.setDateNum(dateNum);
        bean.setImgUrl(url);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDao(ContrastPhotoBean.class).create(bean);
    }

    /**
     * Stores one weight row for user 7 on the given day, stamped with the current time; a day with
     * no call has no weight.
     */
    private static void weight(int dateNum, float weight) throws Exception {
        WeightChart chart = new WeightChart();
        chart.setUserId(7);
        chart.setDateNum(dateNum);
        chart.setWeight(weight);
        chart.setTime(new Date());
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDao(WeightChart.class).create(chart);
    }

    /** Photos become one row a day, newest first, with the day's weight; lightest and heaviest days flagged. */
    @Test
    public void photosGroupByDayWithMinAndMaxWeight() throws Exception {
        photo(20260101, "a");
        photo(20260101, "b");
        photo(20260110, "c");
        photo(20260120, "d");
        weight(20260101, 62f);
        weight(20260110, 60f);

        ContrastFragmentViewModel viewModel = new ContrastFragmentViewModel();
        viewModel.fetchContrastPhotos(7);
        // Each pass runs the tasks posted to the main looper and waits 20 ms, for at most 250
        // passes, about 5 s. If the value is still null after that, the next line fails with a
        // NullPointerException.
        for (int i = 0; i < 250 && viewModel.getContrastPhotoData().getValue() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The first part of the result counts all four stored photos, while the second part holds
        // one row per day.
        assertEquals(4, viewModel.getContrastPhotoData().getValue().getFirst().size());
        List<ContrastPhotoTransformBean> rows = viewModel.getContrastPhotoData().getValue().getSecond();
        // Four photos fall on three days. Newest first, the latest day has no weight row, so its
        // weight is null. The middle day's 60 is the lowest weight. The earliest day holds photos
        // a and b and the highest weight, 62.
        assertEquals(3, rows.size());
        assertEquals(20260120, rows.get(0).getDateNum());
        assertNull(rows.get(0).getWeightNum());
        assertTrue(rows.get(1).isMin());
        assertEquals(2, rows.get(2).getDateList().size());
        assertTrue(rows.get(2).isMax());
        assertFalse(rows.get(2).isMin());
    }
}
