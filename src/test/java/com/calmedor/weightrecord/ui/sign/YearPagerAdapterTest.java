/*
 * Checks YearPagerAdapter.monthDays, which counts an item's recorded date numbers for one year
 * into a twelve-slot array, January first. Worked: of the four days, two fall in January 2026 and
 * one in March 2026. The December 2025 day counts only when 2025 is asked for, where it fills the
 * last slot.
 */
package com.calmedor.weightrecord.ui.sign;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An item's recorded days per month of one year, for its year chart. */
@RunWith(RobolectricTestRunner.class)
public class YearPagerAdapterTest {

    @Test
    public void countsEachRecordedDayInItsMonthOfTheYear() {
        SignDetailItem item = new SignDetailItem();
        for (int dateNum : new int[]{20260105, 20260120, 20260301, 20251231}) {
            item.putSignCard(dateNum, new SignDetailItem.DayRecords());
        }
        assertArrayEquals(new int[]{2, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, YearPagerAdapter.monthDays(item, 2026));
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1}, YearPagerAdapter.monthDays(item, 2025));
    }
}
