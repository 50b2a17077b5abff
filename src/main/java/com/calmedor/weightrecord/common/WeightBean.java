/*
 * Holds one record as seven mutable fields, each with a plain getter and setter; no value is
 * checked, converted or derived.
 */
package com.calmedor.weightrecord.common;

/**
 * One weight record as the server keeps it (weight and body fat of a day, with when it was taken and changed).
 */
public class WeightBean {

    /**
     * The id is boxed, so it can be null when unset, while the primitive userId reads 0 instead.
     */
    private Integer weightId;
    private int userId;
    private float weight;
    /**
     * Fat is also boxed, so a record can carry a weight with no fat value. The weight itself is
     * primitive and reads 0 when unset.
     */
    private Float fat;
    private int dateNum;
    /**
     * Both timestamps are plain longs with no conversion here; whatever the setter is given is
     * returned unchanged.
     */
    private long createTime;
    private long updateTime;

    public Integer getWeightId() {
        return weightId;
    }

    public void setWeightId(Integer weightId) {
        this.weightId = weightId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public Float getFat() {
        return fat;
    }

    public void setFat(Float fat) {
        this.fat = fat;
    }

    public int getDateNum() {
        return dateNum;
    }

    public void setDateNum(int dateNum) {
        this.dateNum = dateNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
