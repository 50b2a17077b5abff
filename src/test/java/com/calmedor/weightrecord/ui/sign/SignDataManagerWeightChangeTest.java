/*
 * Writes four weights over three days of March 2026, with no weight on day 3, and then checks
 * getDayWeightChanges and the day items after a refresh. Each day's change is its last weight
 * minus the last weight of the previous weighed day. The changes are keyed by yyyymmdd date
 * number, and the first weighed day gets no entry. A day item is looked up by the Unix seconds of
 * the Calendar that DateUtils.toCalendar gives for the date number.
 */
package com.calmedor.weightrecord.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calmedor.weightrecord.RxInline;
import com.calmedor.weightrecord.db.WeightRecordWriter;
import com.calmedor.weightrecord.util.DateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;

/** The weight change of a day against the previous weighed day. */
@RunWith(RobolectricTestRunner.class)
public class SignDataManagerWeightChangeTest {

    @Rule
    public final RxInline rxInline = new RxInline();

    private static void weigh(int day, int hour, float kg) {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.MARCH, day, hour, 0, 0);
        WeightRecordWriter.writeWeight(kg, null, null, c.getTime()).blockingFirst();
    }

    @Test
    public void dayChangeIsLastWeightAgainstPreviousWeighedDay() {
        weigh(1, 7, 60f);
        // Day 1 has two weights, 60 and then 59, so 59 is its last weight.
        weigh(1, 21, 59f);
        weigh(2, 7, 59.5f);
        // Day 3 has no weight, so day 4 is compared with day 2: 58.5 minus 59.5 gives -1.
        weigh(4, 7, 58.5f);
        SignDataManager manager = SignDataManager.getInstance(RuntimeEnvironment.getApplication());
        manager.refresh(null);

        HashMap<Integer, Float> changes = manager.getDayWeightChanges();
        assertFalse(changes.containsKey(20260301));
        // Day 2 is compared with day 1's last weight 59, not its first weight 60: 59.5 minus 59
        // gives 0.5.
        assertEquals(0.5f, changes.get(20260302), 0.001f);
        assertEquals(-1f, changes.get(20260304), 0.001f);
        assertEquals(2, changes.size());

        Calendar day1 = DateUtils.toCalendar(20260301);
        // The day item for day 1 holds its last weight, 59.
        assertEquals(59f, manager.getDateItems().get((int) (day1.getTimeInMillis() / 1000)).getWeightChart().getWeight(), 0.001f);
    }
}
