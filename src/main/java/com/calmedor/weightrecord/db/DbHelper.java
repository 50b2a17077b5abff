package com.calmedor.weightrecord.db;

import com.calmedor.weightrecord.util.MmkvHelper;

/**
 * One-time UI flags (guides, tips, red dots, the home entry), kept in MMKV. The flags set with a
 * time also keep when they were set.
 */
public class DbHelper {

    private static final String ADD_CLICK = "KEY_ADD_CLICK";
    private static final String ADD_CLICK_TIME = "KEY_ADD_CLICK_TIME";
    private static final String HABIT_GUIDE = "KEY_HABIT_GUIDE";
    private static final String HABIT_GUIDE_TIME = "KEY_HABIT_GUIDE_TIME";
    private static final String HOME_ENTRY_CLOSED = "KEY_HOME_ENTRY_CLOSED";
    private static final String SKIN_TIP = "KEY_SKIN_TIP";
    private static final String CUSTOM_SKIN_RED_NODE = "KEY_CUSTOM_SKIN_RED_NODE";
    private static final String COMMENT_CLICKED = "KEY_COMMENT_CLICKED";

    /**
     * The centre "+" button was used (clicked at time, in ms).
     */
    public static void saveAddClick(boolean clicked, long time) {
        MmkvHelper.putBoolean(ADD_CLICK, clicked);
        MmkvHelper.putLong(ADD_CLICK_TIME, time);
    }

    public static void setAddClicked(boolean clicked, long time) {
        saveAddClick(clicked, time);
    }

    public static boolean isHabitGuideShown() {
        return MmkvHelper.getBoolean(HABIT_GUIDE);
    }

    public static void setHabitGuideShown(boolean shown, long time) {
        MmkvHelper.putBoolean(HABIT_GUIDE, shown);
        MmkvHelper.putLong(HABIT_GUIDE_TIME, time);
    }

    /**
     * The guide of the weight chart (MmkvHelper.GUIDE_CHART_WEIGHT).
     */
    public static boolean isChartGuideShown() {
        return MmkvHelper.getBoolean(MmkvHelper.GUIDE_CHART_WEIGHT);
    }

    /**
     * The guide of the weight input dialog (MmkvHelper.GUIDE_WEIGHT_MORE).
     */
    public static boolean isGuideShown() {
        return MmkvHelper.getBoolean(MmkvHelper.GUIDE_WEIGHT_MORE);
    }

    public static boolean isEntryClosed() {
        return MmkvHelper.getBoolean(HOME_ENTRY_CLOSED);
    }

    public static void closeEntry() {
        MmkvHelper.putBoolean(HOME_ENTRY_CLOSED, true);
    }

    public static boolean isSkinTipShown() {
        return MmkvHelper.getBoolean(SKIN_TIP);
    }

    public static void setSkinTipShown() {
        MmkvHelper.putBoolean(SKIN_TIP, true);
    }

    public static boolean isCustomSkinRedNodeShown() {
        return MmkvHelper.getBoolean(CUSTOM_SKIN_RED_NODE);
    }

    public static void setCustomSkinRedNodeShown() {
        MmkvHelper.putBoolean(CUSTOM_SKIN_RED_NODE, true);
    }

    /**
     * The user went to the app market to comment.
     */
    public static void setCommentClicked() {
        MmkvHelper.putBoolean(COMMENT_CLICKED, true);
    }
}
