/*
 * Checks DateUtils' conversions between yyyyMMdd integers, Date and Calendar. It also covers day
 * arithmetic across month, year and leap-day boundaries, and the Chinese relative-date and
 * duration labels.
 */
package com.calmedor.weightrecord.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void dateNumbersRoundTripAndCrossMonthAndYear() {
        assertEquals(20190923, DateUtils.toDateNum(DateUtils.toDate(20190923)));
        // Ten days after 23 September runs past the 30-day month into October.
        assertEquals(20191003, DateUtils.addDaysToDateNum(20190923, 10));
        assertEquals(20200101, DateUtils.addDaysToDateNum(20191231, 1));
        // 2020 is a leap year, so the day before 1 March is 29 February.
        assertEquals(20200229, DateUtils.addDaysToDateNum(20200301, -1));
        Calendar calendar = DateUtils.toCalendar(20190903);
        // A calendar built from a date number starts at midnight.
        assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(20190903, DateUtils.calendarToDateNum(calendar));
        assertEquals(6, DateUtils.getDayIndex(DateUtils.toDate(20190922))); // Sunday; Monday is 0
    }

    @Test
    public void relativeLabelsAndDurations() {
        long now = System.currentTimeMillis();
        assertEquals("今天", DateUtils.formatRelativeDate(new java.util.Date(now)));
        // The yesterday label keeps the time of day as HH:mm.
        assertEquals("昨天 " + DateUtils.formatMillis(now - DateUtils.DAY_MILLIS,
                new java.text.SimpleDateFormat("HH:mm")), DateUtils.formatRelativeDateTime(now - DateUtils.DAY_MILLIS));
        // 3725 s is 1 h 2 min 5 s; the leftover seconds are dropped.
        assertEquals("1小时2分钟", DateUtils.formatDurationHourMinute(3725));
        // Hour and minute are each padded to two digits and followed by "00".
        assertEquals("070500", DateUtils.formatCompactTime(7, 5));
        assertEquals("09/23", DateUtils.formatMonthDay(20190923));
    }
}
