package com.calmedor.weightrecord.common.bean;

import java.io.Serializable;

/**
 * A label attached to a weight record or a sign card, stored in their labels column as a JSON array.
 * type follows WeightTag.type (4 = the diet plan's label).
 */
public class WeightLabel implements Serializable {

    private String name;
    private int type;
    private int userid;
    private Integer lastTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public Integer getLastTime() {
        return lastTime;
    }

    public void setLastTime(Integer lastTime) {
        this.lastTime = lastTime;
    }
}
