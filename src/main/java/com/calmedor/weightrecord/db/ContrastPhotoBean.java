package com.calmedor.weightrecord.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * A contrast photo of a day (one per date number), kept in table_11 and synced with the server.
 */
@DatabaseTable(tableName = "table_11")
public class ContrastPhotoBean implements Serializable {

    public static final String C_ID = "c_01";
    public static final String C_USER_ID = "c_02";
    public static final String C_CREATE_TIME = "c_03";
    public static final String C_IMG_URL = "c_04";
    public static final String C_IS_SYNC = "c_05";
    public static final String C_DATE_NUM = "c_09";
    public static final String C_BODY_TYPE = "c_06";

    @DatabaseField(columnName = C_ID, generatedId = true)
    private int id;
    @DatabaseField(columnName = C_USER_ID)
    private int userId;
    @DatabaseField(columnName = C_CREATE_TIME)
    private int createTime;
    @DatabaseField(columnName = C_IMG_URL)
    private String imgUrl;
    @DatabaseField(columnName = C_IS_SYNC)
    private int isSync;
    @DatabaseField(columnName = C_DATE_NUM)
    private int dateNum;
    /** The pose of the photo: wholeBody, sideBody, halfBody or freeBody (none counts as freeBody). */
    @DatabaseField(columnName = C_BODY_TYPE)
    private String bodyType;
    /** The weight of the photo's day (not stored; the gallery fills it in). */
    private Float weight;
    private boolean selected;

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

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public int getDateNum() {
        return dateNum;
    }

    public void setDateNum(int dateNum) {
        this.dateNum = dateNum;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    /**
     * The photo of each pose slot: a row holds one photo, so its imgUrl fills the slot of its
     * bodyType and the other slots are null.
     */
    public String getWholeBody() {
        return photoOf("wholeBody");
    }

    public String getSideBody() {
        return photoOf("sideBody");
    }

    public String getHalfBody() {
        return photoOf("halfBody");
    }

    public String getFreeBody() {
        return photoOf("freeBody");
    }

    private String photoOf(String type) {
        return type.equals(bodyType == null ? "freeBody" : bodyType) ? imgUrl : null;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
