package com.calmedor.weightrecord.db;

import com.calmedor.weightrecord.util.MmkvHelper;

/**
 * The Monday (yyyyMMdd) of the last week report the user read from the home screen badge, kept
 * in MMKV; 0 while none was read.
 */
public class WeekReportPrefs {

    private static final String LAST_READ_DATE_NUM = "KEY_WEEK_REPORT_LAST_READ_DATE_NUM";

    public static int getLastReadDateNum() {
        return MmkvHelper.getInt(LAST_READ_DATE_NUM);
    }

    public static void setLastReadDateNum(int dateNum) {
        MmkvHelper.putInt(LAST_READ_DATE_NUM, dateNum);
    }
}
