package com.calmedor.weightrecord.common.bean;

/**
 * A food or exercise category of the library (the tabs of the sign screens).
 */
public class FoodCategory {

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
