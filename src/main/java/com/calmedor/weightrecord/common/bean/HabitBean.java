package com.calmedor.weightrecord.common.bean;

import java.io.Serializable;

/**
 * A habit of the server's habit catalogue (type and display name), cached as JSON in UserPreferences.
 */
public class HabitBean implements Serializable {

    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
