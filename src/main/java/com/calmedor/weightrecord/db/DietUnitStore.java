package com.calmedor.weightrecord.db;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.common.bean.DietUnitConfigResponse;
import com.calmedor.weightrecord.common.bean.UnitInfoBean;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.MmkvHelper;

/**
 * Cache of the diet-unit data, kept in MMKV under MmkvHelper.CACHE_PREFIX: the unit config from
 * the server, and per food or exercise name the units the user used and the units a search
 * returned. Foods and exercises with the same name are kept apart.
 */
public class DietUnitStore {

    private static final String UNIT_CONFIG = MmkvHelper.CACHE_PREFIX + "diet_unit_config";
    private static final String USED_ITEM = MmkvHelper.CACHE_PREFIX + "used_unit_item_";
    private static final String SEARCH_ITEM = MmkvHelper.CACHE_PREFIX + "search_unit_item_";
    private static final String UNIT_LIST = MmkvHelper.CACHE_PREFIX + "unit_list_";
    private static final String UNIT_INFO = MmkvHelper.CACHE_PREFIX + "unit_info_";

    private static String kind(int signType) {
        return CardTypeHelper.INSTANCE.isExerciseCard(signType) ? "exercise_" : "food_";
    }

    public static void saveUnitConfig(String json) {
        MmkvHelper.putString(UNIT_CONFIG, json);
    }

    /**
     * The saved config, or null before the first download.
     */
    public static DietUnitConfigResponse getUnitConfig() {
        String json = MmkvHelper.getString(UNIT_CONFIG);
        return json == null ? null : JSON.parseObject(json, DietUnitConfigResponse.class);
    }

    public static void saveUsedUnitItem(String name, String json, int signType) {
        MmkvHelper.putString(USED_ITEM + kind(signType) + name, json);
    }

    /**
     * Units the user edited for this name; they count as used units.
     */
    public static void saveUnitItem(String name, String json, int signType) {
        saveUsedUnitItem(name, json, signType);
    }

    /**
     * A unit list (JSON of SearchDietResponse.Unit) the user edited, kept under its text.
     */
    public static void saveUnitList(String json, String text) {
        MmkvHelper.putString(UNIT_LIST + text, json);
    }

    public static void saveSearchUnitItem(String name, String json, int signType) {
        MmkvHelper.putString(SEARCH_ITEM + kind(signType) + name, json);
    }

    /**
     * The units kept for this name: those the user used if any, else those of a search; null if
     * neither was saved.
     */
    public static SearchDietResponse.UnitItem getUnitItem(String name, int signType) {
        String json = MmkvHelper.getString(USED_ITEM + kind(signType) + name);
        if (json == null) {
            json = MmkvHelper.getString(SEARCH_ITEM + kind(signType) + name);
        }
        return json == null ? null : JSON.parseObject(json, SearchDietResponse.UnitItem.class);
    }

    public static void saveUnitInfo(String name, UnitInfoBean unitInfo) {
        MmkvHelper.putString(UNIT_INFO + name, JSON.toJSONString(unitInfo));
    }
}
