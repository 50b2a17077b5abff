/*
 * Defines string keys and static typed accessors that read and write the process-wide default MMKV
 * store. Callers pass one of the key constants to the getter or putter for the value's type. Every
 * accessor fetches MMKV.defaultMMKV() afresh and keeps no state of its own, so values persist
 * across launches. MMKV must already be initialized before the first call.
 */
package com.calmedor.weightrecord.util;

import com.tencent.mmkv.MMKV;

/**
 * The constant values are the names of the persisted entries: renaming a constant in Java is
 * harmless, but changing its string makes data saved under the old string unreachable.
 */
public class MmkvHelper {

    public static final String CACHE_PREFIX = "CACHE_PREFIX_";
    public static final String DEFAULT_TAG = "KEY_DEFAULT_TAG";
    public static final String DEFAULT_TAG_UPDATE_TIME = "KEY_DEFAULT_TAG_UPDATE_TIME";

    public static final String PRIVACY_AGREE = "PRIVACY_AGREE";
    public static final String CHECK_APP_VERSION = "KEY_CHECK_APP_VERSION";
    public static final String USER_CODE = "KEY_USER_CODE";
    public static final String USER_RE_RECORD = "KEY_USER_RE_RECORD";
    public static final String CLOSE_ACTIVITY = "KEY_CLOSE_ACTIVITY";
    public static final String ANALYSIS_MODEL_DATENUM = "KEY_ANALYSIS_MODEL_DATENUM";

    public static final String RED_DOT_SYNC_DANMU = "KEY_RED_DOT_SYNC_DANMU";

    public static final String FIRST_SYNC_DANMU = "KEY_FIRST_SYNC_DANMU";

    public static final String FIRST_DANMU_GUIDE = "KEY_FIRST_DANMU_GUIDE";

    //饮食搜索
    public static final String FOOD_SEARCH = "KEY_FOOD_SEARCH";

    /**
     * FOOD_SEARCH and FOOD_SEARCH_V1 hold different strings and are therefore separate stored
     * entries, so writing one leaves the other's saved value untouched.
     */
    public static final String FOOD_SEARCH_V1 = "KEY_FOOD_SEARCH_V1";

    public static final String PLAN_FOOD_SEARCH = "KEY_PLAN_FOOD_SEARCH";

    public static final String TARGET_DRINK_COUNT = "KEY_TARGET_DRINK_COUNT";

    public static final String HAS_SET_COUNT = "KEY_HAS_SET_COUNT";

    //保存devicetoken
    public static final String SAVE_DEVICETOKEN = "KEY_SAVE_DEVICETOKEN";

    public static final String HAS_PLAN_DATA = "KEY_HAS_PLAN_DATA";
    public static final String OPEN_DANMU_GUIDE = "KEY_OPEN_DANMU_GUIDE";
    public static final String DANMU_COMMENT_FIRST = "KEY_DANMU_COMMENT_FIRST";
    public static final String DANMU_COMMENT_ME = "KEY_DANMU_COMMENT_ME";
    public static final String DANMU_GUIDE_RED_SET = "KEY_DANMU_GUIDE_RED_SET";
    public static final String DANMU_GUIDE_RED_PLAY = "KEY_DANMU_GUIDE_RED_PLAY";
    public static final String DANMU_GUIDE_DANMU_SEND = "KEY_DANMU_GUIDE_DANMU_SEND";
    public static final String DANMU_GUIDE_DANMU_SEND_PRIVATE = "KEY_DANMU_GUIDE_DANMU_SEND_PRIVATE";
    public static final String DANMU_GUIDE_CLICK = "KEY_DANMU_GUIDE_CLICK";


/**
 * Each CODE_ number sits next to a key, but nothing in this class links the two; the getters and
 * putters take only the key string.
 */
public static final int CODE_101=101;
public static final String CACHE_FOOD_CATEGORY="KEY_CACHE_FOOD_CATEGORY";

public static final int CODE_102=102;
public static final String CACHE_EXERCISE_CATEGORY="KEY_CACHE_EXERCISE_CATEGORY";

public static final int CODE_103=103;
public static final String CACHE_DIET_PLAN="KEY_CACHE_DIET_PLAN";

public static final int CODE_104=104;
public static final String CACHE_BANNER="KEY_CACHE_BANNER";


public static final int CODE_105=105;
public static final String HOME_TAB_SECOND_CLICK="KEY_HOME_TAB_SECOND_CLICK";

	public static final int CODE_10000=10000;
		public static final String HOME_MERGE_BODY_GIRTH="KEY_HOME_MERGE_BODY_GIRTH";
		public static final String CONTRAST_SETTING="KEY_CONTRAST_SETTING";
		public static final String HOME_CONTRAST="KEY_HOME_CONTRAST";
		public static final String CONTRAST_SETTING_SET_RED_SHOW="KEY_CONTRAST_SETTING_SET_RED_SHOW";
		public static final String HOME_EXERCISE="KEY_HOME_EXERCISE";
		public static final String LAST_CUSTOM_SKIN="KEY_LAST_CUSTOM_SKIN";
		
		public static final String HOME_EXERCISE_V1="KEY_HOME_EXERCISE_V1";
		
		public static final String GUIDE_INIT_WEIGHT_TIME = "KEY_GUIDE_INIT_WEIGHT_TIME";
		public static final String HOME_SPLASH_TIME = "KEY_HOME_SPLASH_TIME";
		public static final String GUIDE_COMPLETE_WEIGHT = "KEY_GUIDE_COMPLETE_WEIGHT";		
		public static final String SPLASH_AD_TYPE = "KEY_SPLASH_AD_TYPE";
		public static final String GUIDE_FAST_ADD_TAG = "KEY_GUIDE_FAST_ADD_TAG";
		
		public static final String NEXT_AD_LOAD_CD = "KEY_NEXT_AD_LOAD_CD";
		public static final String GUIDE_FIRST_WEIGHT="KEY_GUIDE_FIRST_WEIGHT";
		public static final String GUIDE_FIRST_WEIGHT_NEXT="KEY_GUIDE_FIRST_WEIGHT_NEXT";
		public static final String FIRST_GUIDE_CODE="KEY_FIRST_GUIDE_CODE";
		public static final String GUIDE_WEIGHT_MORE="KEY_GUIDE_WEIGHT_MORE";
		public static final String GUIDE_ME_REPORT="KEY_GUIDE_ME_REPORT";
		public static final String GUIDE_DAY_DETAIL_TYPE="KEY_GUIDE_DAY_DETAIL_TYPE";
		public static final String GUIDE_DAY_DETAIL_DATE="KEY_GUIDE_DAY_DETAIL_DATE";
		public static final String GUIDE_FOOD_DETAIL_CAL="KEY_GUIDE_FOOD_DETAIL_CAL";
		public static final String GUIDE_CHART_WEIGHT="KEY_GUIDE_CHART_WEIGHT";
		public static final String GUIDE_STAR_PULL="KEY_GUIDE_STAR_PULL";

		public static final String DAY_DETAIL_TYPE="KEY_DAY_DETAIL_TYPE";

		public static final String CONTRAST_SHOW_FIRST_DAY_RED="KEY_CONTRAST_SHOW_FIRST_DAY_RED";

		public static final String GUIDE_SHOW_TODAY_CALENDAR="KEY_GUIDE_SHOW_TODAY_CALENDAR";
		public static final String GUIDE_SHOW_MAIN_MORE="KEY_GUIDE_SHOW_MAIN_MORE";

	/**
	 * Returns defaultVal when nothing has been written under key, so getInt(key, 8) yields 8 until
	 * some putInt(key, n) runs, then n.
	 */
	public static int getInt(String key, int defaultVal) {
		return MMKV.defaultMMKV().decodeInt(key, defaultVal);
	}

	/**
	 * Without a default, MMKV falls back to 0, so a stored 0 and a missing key look the same; use
	 * the two-argument form when they must be told apart.
	 */
	public static int getInt(String key) {
		return MMKV.defaultMMKV().decodeInt(key);
	}

	public static String getString(String key, String defaultStr) {
		return MMKV.defaultMMKV().decodeString(key, defaultStr);
	}

	/**
	 * Returns null for a missing key, whereas getString(key, defaultStr) returns defaultStr in
	 * that case.
	 */
	public static String getString(String key) {
		return MMKV.defaultMMKV().decodeString(key);
	}

	/**
	 * A missing key reads as false, the same as a stored false, and there is no overload that
	 * takes a different default.
	 */
	public static boolean getBoolean(String key) {
		return MMKV.defaultMMKV().decodeBool(key);
	}

	/**
	 * MMKV picks the encode overload from the static type of value, so read each key back with the
	 * getter of the same type it was written with.
	 */
	public static void putString(String key,String value) {
		MMKV.defaultMMKV().encode(key,value);
	}

	public static void putBoolean(String key,boolean value) {
		MMKV.defaultMMKV().encode(key,value);
	}

	public static void putInt(String key, int value) {
		MMKV.defaultMMKV().encode(key, value);
	}

	/**
	 * Read back with getLong, which always takes a default: getLong(key, 0L) yields 0 until
	 * putLong(key, 1500L) runs, then 1500.
	 */
	public static void putLong(String key, long value) {
		MMKV.defaultMMKV().encode(key, value);
	}

	public static long getLong(String key, long defaultValue) {
		return MMKV.defaultMMKV().decodeLong(key, defaultValue);
	}

	
}
