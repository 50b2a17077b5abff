/*
 * Writes three weights over two days and checks the rows SignDataManager builds for one day. It
 * checks each row's diff against the weight recorded just before it, that the newest row comes
 * first, and the share filter. weigh blocks on each write and returns the moment in Unix seconds,
 * which is the key getCardList and getShareCardList take. A refresh(null) after the writes makes
 * the manager read the new weights before any rows are asked for.
 */
package com.calmedor.weightrecord.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calmedor.weightrecord.RxInline;
import com.calmedor.weightrecord.db.WeightRecordWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/** J10/J22 (rule): a day's rows, each weight compared with the record before it, filtered by kind for sharing. */
@RunWith(RobolectricTestRunner.class)
public class SignDataManagerDayListTest {

    @Rule
    public final RxInline rxInline = new RxInline();

    /**
     * Writes a weight at the given day and hour of March 2026, then returns that moment in whole
     * seconds, the int key the manager is queried with.
     */
    private static int weigh(int day, int hour, float kg) {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.MARCH, day, hour, 0, 0);
        // blockingFirst waits until the write is stored, so the record exists before the manager
        // refreshes.
        WeightRecordWriter.writeWeight(kg, null, null, c.getTime()).blockingFirst();
        return (int) (c.getTimeInMillis() / 1000);
    }

    @Test
    public void dayRowsCompareWithPreviousRecord() {
        int first = weigh(1, 7, 60f);
        int morning = weigh(2, 7, 59.5f);
        weigh(2, 21, 59.8f);
        SignDataManager manager = SignDataManager.getInstance(RuntimeEnvironment.getApplication());
        // The refresh must follow the writes so the rows built afterwards include them.
        manager.refresh(null);

        List<SignCardItem> day = manager.getCardList(morning, false);
        assertEquals(2, day.size());
        assertEquals(59.8f, day.get(0).getWeight().getWeight(), 0.001f);
        // Worked: the evening 59.8 minus the morning 59.5 gives 0.3, and the morning 59.5 minus
        // day 1's 60 gives -0.5.
        assertEquals(0.3f, day.get(0).getWeightDiff(), 0.001f);
        assertEquals(-0.5f, day.get(1).getWeightDiff(), 0.001f);
        assertFalse(day.get(1).isShowTagName());
        assertEquals(2, manager.getContentLength(day));

        // Asked for the weighing day with the weight kind switched off, the share list has no rows
        // left.
        assertTrue(manager.getShareCardList(morning, false, false, true, true, true).isEmpty());
        // Day 1's weight has no record before it, so its diff is the NO_DIFF marker.
        assertEquals(SignCardItem.NO_DIFF, manager.getCardList(first, false).get(0).getWeightDiff(), 0f);
    }
}
