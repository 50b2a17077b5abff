package com.calmedor.weightrecord.db;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.db.table.CustomExerciseDetail;
import com.calmedor.weightrecord.db.table.CustomFoodDetail;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The foods and exercises the current user has recorded (table_12 and table_13), newest first,
 * as search items, so a search can list them before its own results. The history is the same
 * for every class type; a database error gives null.
 */
public class FoodRecordHelper {

    public static List<SearchDietResponse.Item> getFoodHistory(String classType) {
        try {
            List<CustomFoodDetail> foods = DatabaseHelper.getInstance(MainApplication.mContext).getDao(CustomFoodDetail.class)
                    .queryBuilder().orderBy(CustomFoodDetail.C_LAST_TIME, false)
                    .where().eq(CustomFoodDetail.C_USER_ID, UserPrefs.getUserId()).query();
            List<SearchDietResponse.Item> items = new ArrayList<>();
            for (CustomFoodDetail food : foods) {
                SearchDietResponse.Item item = new SearchDietResponse.Item();
                item.setName(food.getName());
                item.setCalory(food.getCalory() == null ? null : String.valueOf(food.getCalory()));
                item.setHealthLight(food.getHealthLight() == null ? 0 : food.getHealthLight());
                items.add(item);
            }
            return items;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<SearchDietResponse.Item> getExerciseHistory(String classType) {
        try {
            List<CustomExerciseDetail> exercises = DatabaseHelper.getInstance(MainApplication.mContext).getDao(CustomExerciseDetail.class)
                    .queryBuilder().orderBy(CustomExerciseDetail.C_LAST_TIME, false)
                    .where().eq(CustomExerciseDetail.C_USER_ID, UserPrefs.getUserId()).query();
            List<SearchDietResponse.Item> items = new ArrayList<>();
            for (CustomExerciseDetail exercise : exercises) {
                SearchDietResponse.Item item = new SearchDietResponse.Item();
                item.setName(exercise.getName());
                item.setCalory(exercise.getCalory() == null ? null : String.valueOf(exercise.getCalory()));
                items.add(item);
            }
            return items;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
