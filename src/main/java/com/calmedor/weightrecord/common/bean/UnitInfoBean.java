/*
 * Holds one unit record with id, name, units text, type and user id, all stored as given. The
 * numeric fields are boxed, so a missing value reads null, and unboxing a null id, type or userId
 * into an int throws NullPointerException.
 */
package com.calmedor.weightrecord.common.bean;

/**
 * 单位数据
 */
public class UnitInfoBean {
    private Integer id;
    private String name;
    private String units;
    private Integer type;
    private Integer userId;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    public String getUnits() {
        return units;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
