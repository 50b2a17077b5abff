/*
 * ORMLite maps each instance to one row of the WeightChart table, and fastjson parses its labels
 * text on demand. Primitive fields read 0 or false when unset, while the wrapper fields (fat,
 * tagId) and the strings can be null and are stored as NULL. WeightRecordWriter fills a record and
 * WeightChartDao reads records back by user and dateNum, so time and dateNum must be set together.
 * The two label helpers parse the JSON on every call and cache nothing.
 */
package com.calmedor.weightrecord.db;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.common.bean.WeightLabel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One weight record. The table keeps the readable column names of its first versions (User,
 * weight, time, dateNum, weightId, isSyno, updateTime, fat); the columns that the migrations added
 * later are c_11 to c_16. userId 1 is the guest.
 */
@DatabaseTable(tableName = "WeightChart")
public class WeightChart implements Serializable {

    /**
     * Public names of the later columns, for queries that refer to them; the older columns are
     * named by literals such as "User" and "time" in the DAO code.
     */
    public static final String C_TAG_ID = "c_11";
    public static final String C_TAG_NAME = "c_12";
    public static final String C_TEXT = "c_13";
    public static final String C_IMAGES = "c_14";
    public static final String C_LABELS = "c_15";
    public static final String C_CONTRAST_PHOTO = "c_16";

    /**
     * Filled in by ORMLite on create; an edited chart keeps its id, so saveRecord's createOrUpdate
     * writes over that row instead of adding one.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "User")
    private int userId;
    @DatabaseField(columnName = "weight")
    private float weight;
    @DatabaseField(columnName = "time")
    private Date time;
    /**
     * Day queries match on this column, not on time. The writers recompute it from time with
     * DateUtils.toDateNum whenever they set time, and a record whose time changes without it stays
     * filed under its old day.
     */
    @DatabaseField(columnName = "dateNum")
    private int dateNum;
    @DatabaseField(columnName = "weightId")
    private int weightId;
    /**
     * saveRecord writes false here so the next sync sends the record again; writeWeight leaves the
     * Java default, also false.
     */
    @DatabaseField(columnName = "isSyno")
    private boolean syno;
    /**
     * saveRecord sets it only while it is null, so an edited record keeps its first update time.
     */
    @DatabaseField(columnName = "updateTime")
    private Date updateTime;
    @DatabaseField(columnName = "fat")
    private Float fat;
    @DatabaseField(columnName = C_TAG_ID)
    private Integer tagId;
    @DatabaseField(columnName = C_TAG_NAME)
    private String tagName;
    @DatabaseField(columnName = C_TEXT)
    private String text;
    @DatabaseField(columnName = C_IMAGES)
    private String images;
    @DatabaseField(columnName = C_LABELS)
    private String labels;
    @DatabaseField(columnName = C_CONTRAST_PHOTO)
    private String contrastPhoto;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getDateNum() {
        return dateNum;
    }

    public void setDateNum(int dateNum) {
        this.dateNum = dateNum;
    }

    public int getWeightId() {
        return weightId;
    }

    public void setWeightId(int weightId) {
        this.weightId = weightId;
    }

    public boolean isSyno() {
        return syno;
    }

    public void setSyno(boolean syno) {
        this.syno = syno;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Float getFat() {
        return fat;
    }

    public void setFat(Float fat) {
        this.fat = fat;
    }

    public Integer getTagId() {
        return tagId;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    /** Number of labels in the labels JSON; a parse that yields null counts as 0. */
    public int getLabelCount() {
        // Only a null result from the parser becomes 0; the list is rebuilt from the text on each
        // call.
        List<WeightLabel> myLabels = JSON.parseArray(labels, WeightLabel.class);
        return myLabels == null ? 0 : myLabels.size();
    }

    public String getContrastPhoto() {
        return contrastPhoto;
    }

    public void setContrastPhoto(String contrastPhoto) {
        this.contrastPhoto = contrastPhoto;
    }

    /**
     * Whether labels (a JSON array of WeightLabel) holds a label of exactly this name.
     */
    public boolean existLabel(String label) {
        if (label == null) return false;
        List<WeightLabel> myLabels = JSON.parseArray(labels, WeightLabel.class);
        if (myLabels == null) return false;
        for (WeightLabel weightLabel : myLabels) {
            // Calling equals on the non-null argument lets a label whose name is null simply not
            // match. The match is exact and case-sensitive, so a stored Run does not match run.
            if (label.equals(weightLabel.getName())) return true;
        }
        return false;
    }
}
