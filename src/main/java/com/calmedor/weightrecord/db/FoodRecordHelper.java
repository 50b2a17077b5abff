package com.calmedor.weightrecord.db;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.util.MmkvHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The foods (diet cards) and exercises (other cards) the user picked from a search, newest
 * first, kept in MMKV with the unit text picked for each, so a later search lists them before
 * its own results. The history is the same for every class type.
 */
public class FoodRecordHelper {

    private static final String FOOD_HISTORY = MmkvHelper.FOOD_SEARCH_V1;
    private static final String EXERCISE_HISTORY = "KEY_EXERCISE_SEARCH_V1";
    private static final String FOOD_QUANTIFIER = MmkvHelper.CACHE_PREFIX + "food_quantifier_";
    private static final String EXERCISE_QUANTIFIER = MmkvHelper.CACHE_PREFIX + "exercise_quantifier_";

    public static List<SearchDietResponse.Item> getFoodHistory(String classType) {
        return read(FOOD_HISTORY);
    }

    public static List<SearchDietResponse.Item> getExerciseHistory(String classType) {
        return read(EXERCISE_HISTORY);
    }

    public static void saveQuantifierForDietCard(SearchDietResponse.Item item, String unitText) {
        save(FOOD_HISTORY, item);
        MmkvHelper.putString(FOOD_QUANTIFIER + item.getName(), unitText);
    }

    public static void saveQuantifierForOtherCard(SearchDietResponse.Item item, String unitText) {
        save(EXERCISE_HISTORY, item);
        MmkvHelper.putString(EXERCISE_QUANTIFIER + item.getName(), unitText);
    }

    private static List<SearchDietResponse.Item> read(String key) {
        String json = MmkvHelper.getString(key);
        List<SearchDietResponse.Item> items = json == null ? null : JSON.parseArray(json, SearchDietResponse.Item.class);
        return items == null ? new ArrayList<>() : items;
    }

    /**
     * Puts item first; an older entry of the same name goes.
     */
    private static void save(String key, SearchDietResponse.Item item) {
        List<SearchDietResponse.Item> items = read(key);
        for (Iterator<SearchDietResponse.Item> it = items.iterator(); it.hasNext(); ) {
            if (it.next().getName().equals(item.getName())) {
                it.remove();
            }
        }
        items.add(0, item);
        MmkvHelper.putString(key, JSON.toJSONString(items));
    }
}
