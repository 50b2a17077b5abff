/*
 * Static accessors over one SharedPreferences file, fetched anew on each call from the application
 * context, so the class itself holds no state. A setter's commit() blocks the calling thread until
 * the file is written, and reads return the stated defaults while a key is unset. Several getters
 * and savers are plain aliases that forward to getSex, getYear, getHeight, getInitialWeight or the
 * setters. isSocialBound is the one method that reads the database instead of this file.
 */
package com.calmedor.weightrecord.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calmedor.weightrecord.MainApplication;

import java.sql.SQLException;
import java.util.List;

/**
 * The second preference store: who is using the app (user id 1 = guest), the profile a guest has
 * entered locally (sex, year, height, activity level, initial weight and its date), cached server answers and the
 * diet-plan prompt flags. Like UserPreferences it writes with commit(). Sex, year and height read
 * 0 while unset.
 */
public class UserPrefs {

    /**
     * Values are found only by this file name and the key strings below, so renaming any of them
     * makes data already saved under the old name unreadable.
     */
    private static final String FILE = "user_prefs";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_SEX = "user_sex";
    private static final String KEY_YEAR = "user_year";
    private static final String KEY_HEIGHT = "user_height";
    private static final String KEY_ACTIVITY_MODEL = "user_activity_model";
    private static final String KEY_INITIAL_WEIGHT = "user_initial_weight";
    private static final String KEY_INITIAL_WEIGHT_DATE = "user_initial_weight_date";
    private static final String KEY_OSS_TOKEN = "oss_token_json";
    private static final String KEY_SIGN_CARD_CONFIG = "sign_card_config";
    private static final String KEY_ANONYMITY = "danmu_anonymity";
    private static final String KEY_SHOW_WEIGHT = "danmu_show_weight";
    private static final String KEY_SHOW_SEX = "danmu_show_sex";
    private static final String KEY_DIET_PLAN_ENDED = "diet_plan_ended";
    private static final String KEY_DIET_PLAN_TIP_SHOWN = "diet_plan_tip_shown";
    private static final String KEY_PLAN_END_POP = "plan_end_pop_enabled";
    private static final String KEY_DIET_TAB_VISITED = "diet_tab_visited";
    private static final String KEY_PLAN_PENDING = "plan_pending";
    private static final String KEY_PLAN_COMPLETE_DIALOG = "plan_complete_dialog";

    /**
     * Android returns one cached SharedPreferences instance per name within a process, so calling
     * this each time is cheap and every method sees the same store.
     */
    private static SharedPreferences getPreferences() {
        return MainApplication.mContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Used by the danmu and diet-plan setters; the profile setters build their own editors with
     * the same commit().
     */
    private static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public static int getUserId() {
        // With no id stored the guest id 1 is returned, so filters built from it reach guest rows
        // until an id is saved; HabitSettingQuery and SqlQuery call this each time they build a
        // filter.
        return getPreferences().getInt(KEY_USER_ID, 1);
    }

    public static void setUserId(int userId) {
        getPreferences().edit().putInt(KEY_USER_ID, userId).commit();
    }

    /**
     * Drops the locally entered profile and the cached answers; the user id stays.
     */
    public static void clear() {
        int userId = getUserId();
        // The editor applies clear() before any put in the same commit, whatever the call order,
        // so the id is the only key kept; danmu options and diet-plan flags also return to their
        // defaults.
        getPreferences().edit().clear().putInt(KEY_USER_ID, userId).commit();
    }

    /**
     * Whether a guest has entered any profile value on this device.
     */
    public static boolean hasLocalInfo() {
        SharedPreferences preferences = getPreferences();
        // Checks presence, not value, so a stored 0 still counts; the activity level and initial
        // weight date are not part of the check.
        return preferences.contains(KEY_SEX) || preferences.contains(KEY_YEAR) || preferences.contains(KEY_HEIGHT)
                || preferences.contains(KEY_INITIAL_WEIGHT);
    }

    public static int getSex() {
        return getPreferences().getInt(KEY_SEX, 0);
    }

    public static void setSex(int sex) {
        getPreferences().edit().putInt(KEY_SEX, sex).commit();
    }

    /**
     * getGenderSetting, getDefaultSex and defaultSex return getSex unchanged, and the year and
     * height aliases below do the same for their values.
     */
    public static int getGenderSetting() {
        return getSex();
    }

    public static int getDefaultSex() {
        return getSex();
    }

    public static int defaultSex() {
        return getSex();
    }

    public static int getYear() {
        return getPreferences().getInt(KEY_YEAR, 0);
    }

    public static void setYear(int year) {
        getPreferences().edit().putInt(KEY_YEAR, year).commit();
    }

    public static int getBirthYear() {
        return getYear();
    }

    public static int getBirthYearSetting() {
        return getYear();
    }

    public static int getDefaultYear() {
        return getYear();
    }

    public static int defaultYear() {
        return getYear();
    }

    public static int getHeight() {
        return getPreferences().getInt(KEY_HEIGHT, 0);
    }

    public static void setHeight(int height) {
        getPreferences().edit().putInt(KEY_HEIGHT, height).commit();
    }

    public static int getDefaultHeight() {
        return getHeight();
    }

    /**
     * The activity level (1-3) picked in the guide, null while unset.
     */
    public static Integer getActivityModel() {
        // contains() comes first because getInt needs a primitive default; on that branch the key
        // exists, so the fallback 1 is not what a caller sees.
        return getPreferences().contains(KEY_ACTIVITY_MODEL) ? getPreferences().getInt(KEY_ACTIVITY_MODEL, 1) : null;
    }

    public static void setActivityModel(int activityModel) {
        getPreferences().edit().putInt(KEY_ACTIVITY_MODEL, activityModel).commit();
    }

    /**
     * The initial weight as entered (text of a number in the user's unit), or null.
     */
    public static String getInitialWeight() {
        // Stored as a String, so any caller must parse it before using it as a number.
        return getPreferences().getString(KEY_INITIAL_WEIGHT, null);
    }

    public static String getInitialWeightText() {
        return getInitialWeight();
    }

    public static void setInitialWeight(String weight) {
        getPreferences().edit().putString(KEY_INITIAL_WEIGHT, weight).commit();
    }

    /**
     * saveInitialWeight and saveInitialWeightDate only forward to the matching setters.
     */
    public static void saveInitialWeight(String weight) {
        setInitialWeight(weight);
    }

    /**
     * The date (yyyyMMdd) of the initial weight, 0 while unset.
     */
    public static int getInitialWeightDateNum() {
        return getPreferences().getInt(KEY_INITIAL_WEIGHT_DATE, 0);
    }

    public static void setInitialWeightDate(int dateNum) {
        getPreferences().edit().putInt(KEY_INITIAL_WEIGHT_DATE, dateNum).commit();
    }

    public static void saveInitialWeightDate(int dateNum) {
        setInitialWeightDate(dateNum);
    }

    /**
     * Kept as raw JSON, null until first saved; nothing here parses it or tracks how old it is.
     */
    public static String getOssTokenJson() {
        return getPreferences().getString(KEY_OSS_TOKEN, null);
    }

    public static void saveOssTokenJson(String json) {
        getPreferences().edit().putString(KEY_OSS_TOKEN, json).commit();
    }

    public static String getSignCardConfig() {
        return getPreferences().getString(KEY_SIGN_CARD_CONFIG, null);
    }

    public static void saveSignCardConfig(String json) {
        getPreferences().edit().putString(KEY_SIGN_CARD_CONFIG, json).commit();
    }

    /**
     * Whether the current user has a social name on the local profile, which danmu comments show.
     */
    public static boolean isSocialBound() {
        // Looks up the DAO and queries table_01 on every call, on the calling thread.
        try {
            List<UserBaseModel> users = DatabaseHelper.getInstance(MainApplication.mContext).getDao(UserBaseModel.class)
                    .queryForEq(UserBaseModel.C_USER_ID, getUserId());
            // Only the first matching row is looked at; with no row, or a null or empty
            // socialName, the result is false.
            return !users.isEmpty() && !TextUtils.isEmpty(users.get(0).getSocialName());
        } catch (SQLException e) {
            // A database error reads as not bound instead of propagating.
            return false;
        }
    }

    // Danmu posting options, kept from one post to the next.
    public static boolean getIsAnonymity() {
        // All three danmu options default to true until the user turns one off.
        return getPreferences().getBoolean(KEY_ANONYMITY, true);
    }

    public static void setIsAnonymity(boolean anonymity) {
        putBoolean(KEY_ANONYMITY, anonymity);
    }

    public static boolean getIsShowWeight() {
        return getPreferences().getBoolean(KEY_SHOW_WEIGHT, true);
    }

    public static void setIsShowWeight(boolean showWeight) {
        putBoolean(KEY_SHOW_WEIGHT, showWeight);
    }

    public static boolean getIsShowSex() {
        return getPreferences().getBoolean(KEY_SHOW_SEX, true);
    }

    public static void setIsShowSex(boolean showSex) {
        putBoolean(KEY_SHOW_SEX, showSex);
    }

    // Diet-plan prompts.
    public static boolean isDietPlanEnded() {
        return getPreferences().getBoolean(KEY_DIET_PLAN_ENDED, false);
    }

    public static void setDietPlanEnded(boolean ended) {
        putBoolean(KEY_DIET_PLAN_ENDED, ended);
    }

    public static boolean isDietPlanTipShown() {
        return getPreferences().getBoolean(KEY_DIET_PLAN_TIP_SHOWN, false);
    }

    public static void setDietPlanTipShown(boolean shown) {
        putBoolean(KEY_DIET_PLAN_TIP_SHOWN, shown);
    }

    /**
     * Unlike the other diet-plan reads here, this one defaults to true, so the end pop stays
     * enabled until set to false.
     */
    public static boolean isPlanEndPopEnabled() {
        return getPreferences().getBoolean(KEY_PLAN_END_POP, true);
    }

    public static void setPlanEndPopEnabled(boolean enabled) {
        putBoolean(KEY_PLAN_END_POP, enabled);
    }

    public static void setDietTabVisited(boolean visited) {
        putBoolean(KEY_DIET_TAB_VISITED, visited);
    }

    public static void setPlanPending(boolean pending) {
        putBoolean(KEY_PLAN_PENDING, pending);
    }

    public static void setPlanCompleteDialog(boolean show) {
        putBoolean(KEY_PLAN_COMPLETE_DIALOG, show);
    }

    /**
     * Back to the state of a user without a diet plan.
     */
    public static void clearDietPlanFlags() {
        // Removing the keys, rather than writing false, sends each read back to its default: false
        // for ended and tip shown, true for the end pop; clear() would also drop the profile.
        getPreferences().edit().remove(KEY_DIET_PLAN_ENDED).remove(KEY_DIET_PLAN_TIP_SHOWN).remove(KEY_PLAN_END_POP)
                .remove(KEY_DIET_TAB_VISITED).remove(KEY_PLAN_PENDING).remove(KEY_PLAN_COMPLETE_DIALOG).commit();
    }
}
