package com.calmedor.weightrecord.db;

import com.calmedor.weightrecord.util.MmkvHelper;

/**
 * Flags of the week-report cards on the Me screen, kept in MMKV: the dismissed tips and guide,
 * and the date (yyyyMMdd) of the newest week report the user opened.
 */
public class ReportFlags {

    private static final String HEIGHT_TIP_DISMISSED = "KEY_REPORT_HEIGHT_TIP_DISMISSED";
    private static final String LAST_WEEK_TIP_DISMISSED = "KEY_REPORT_LAST_WEEK_TIP_DISMISSED";
    private static final String WEEK_GUIDE_DISMISSED = "KEY_REPORT_WEEK_GUIDE_DISMISSED";
    private static final String LAST_SEEN_WEEK_DATE_NUM = "KEY_REPORT_LAST_SEEN_WEEK_DATE_NUM";

    public static boolean isHeightTipDismissed() {
        return MmkvHelper.getBoolean(HEIGHT_TIP_DISMISSED);
    }

    public static void setHeightTipDismissed(boolean dismissed) {
        MmkvHelper.putBoolean(HEIGHT_TIP_DISMISSED, dismissed);
    }

    public static boolean isLastWeekTipDismissed() {
        return MmkvHelper.getBoolean(LAST_WEEK_TIP_DISMISSED);
    }

    public static void setLastWeekTipDismissed(boolean dismissed) {
        MmkvHelper.putBoolean(LAST_WEEK_TIP_DISMISSED, dismissed);
    }

    public static boolean isWeekGuideDismissed() {
        return MmkvHelper.getBoolean(WEEK_GUIDE_DISMISSED);
    }

    public static void setWeekGuideDismissed(boolean dismissed) {
        MmkvHelper.putBoolean(WEEK_GUIDE_DISMISSED, dismissed);
    }

    /**
     * 0 until a week report was opened.
     */
    public static int getLastSeenWeekDateNum() {
        return MmkvHelper.getInt(LAST_SEEN_WEEK_DATE_NUM);
    }

    public static void setLastSeenWeekDateNum(int dateNum) {
        MmkvHelper.putInt(LAST_SEEN_WEEK_DATE_NUM, dateNum);
    }
}
