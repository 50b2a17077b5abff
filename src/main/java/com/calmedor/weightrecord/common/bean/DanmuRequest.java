/*
 * Gathers the values sent with a danmu post: sex, user id, current, initial and changed weight,
 * record day count, creation time, target type and progress, year and the text. It is a
 * Serializable holder with no logic, and every value is boxed, so any one can be left null.
 */
package com.calmedor.weightrecord.common.bean;

import java.io.Serializable;

public class DanmuRequest implements Serializable {

    /**
     * The explicit no-argument constructor leaves every field null, and callers fill the request
     * through the setters.
     */
    public DanmuRequest() {

    }

    /**
     * A fixed serialVersionUID keeps serialized data readable after compatible field changes.
     * Without it, the JVM derives the value from the class shape, and a small edit could make old
     * data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Integer sex;
    private Integer userid;
    private Float weight;
    private Float weightChange;
    private Integer recordDay;
    /**
     * createTime is an Integer here, unlike the Long createTime in the danmu message classes, so
     * it holds values only up to 2147483647.
     */
    private Integer createTime;
    private Integer targetType;
    private Float initialWeight;
    private String text;
    private Integer year;
    private Integer targetProgress;


    public Integer getCreateTime() {
        return createTime;
    }

    public Float getInitialWeight() {
        return initialWeight;
    }

    public Integer getRecordDay() {
        return recordDay;
    }

    public Integer getSex() {
        return sex;
    }

    public Integer getTargetProgress() {
        return targetProgress;
    }

    public Integer getTargetType() {
        return targetType;
    }

    public String getText() {
        return text;
    }

    public Integer getUserid() {
        return userid;
    }

    public Float getWeight() {
        return weight;
    }

    public Float getWeightChange() {
        return weightChange;
    }

    public Integer getYear() {
        return year;
    }

    public void setCreateTime(Integer createTime) {
        this.createTime = createTime;
    }

    public void setInitialWeight(Float initialWeight) {
        this.initialWeight = initialWeight;
    }

    public void setRecordDay(Integer recordDay) {
        this.recordDay = recordDay;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setTargetProgress(Integer targetProgress) {
        this.targetProgress = targetProgress;
    }

    public void setTargetType(Integer targetType) {
        this.targetType = targetType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public void setWeightChange(Float weightChange) {
        this.weightChange = weightChange;
    }

    public void setYear(Integer year) {
        this.year = year;
    }
}
