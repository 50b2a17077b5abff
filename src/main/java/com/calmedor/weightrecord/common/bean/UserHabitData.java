package com.calmedor.weightrecord.common.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The user's habit records held in memory by HabitDataManager: per habit type (0 menstruation,
 * 1 drink, 2 excrement, 3 get-up, 4 sleep) the live records keyed and ordered by date number.
 */
public class UserHabitData {

    private final Map<Integer, TreeMap<Integer, UserHabitBean>> records = new HashMap<>();

    /**
     * Records with status 1 are removals waiting for sync, so they are not kept.
     */
    public UserHabitData(List<UserHabitBean> beans) {
        for (UserHabitBean bean : beans) {
            if (bean.getStatus() != 1) {
                getRecords(bean.getType()).put(bean.getDatenum(), bean);
            }
        }
    }

    public TreeMap<Integer, UserHabitBean> getRecords(int type) {
        TreeMap<Integer, UserHabitBean> map = records.get(type);
        if (map == null) {
            map = new TreeMap<>();
            records.put(type, map);
        }
        return map;
    }

    public Map<Integer, TreeMap<Integer, UserHabitBean>> getAllRecords() {
        return records;
    }
}
