/*
 * Maps one girth record to the table named in @DatabaseTable through ORMLite field annotations.
 * The C_ constants name the columns, so queries can refer to the same names. The girths are boxed
 * Floats, so a missing value stays null instead of becoming 0. bodyGirthStatus has no annotation
 * and is held only in memory. toUploadData copies the record's values into a fastjson JSONObject.
 */
package com.calmedor.weightrecord.db;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * One body-girth record (cm) of a day. isSync 1 = uploaded, 0 = waiting for upload; the three
 * girths in c_10 to c_12 came with a later schema version, so old rows hold null there.
 */
@DatabaseTable(tableName = "table_05")
public class BodyGirth implements Serializable {

    /**
     * Queries should use these constants, since the column names carry no meaning of their own.
     */
    public static final String C_ID = "c_01";
    public static final String C_USERID = "c_02";
    public static final String C_CREATE_TIME = "c_03";
    public static final String C_DATENUM = "c_04";
    public static final String C_IS_AFTERTHOUGHT = "c_05";
    public static final String C_BUST = "c_06";
    public static final String C_WAIST = "c_07";
    public static final String C_HIPLINE = "c_08";
    public static final String C_IS_SYNC = "c_09";
    public static final String C_UPPER_GIRTH = "c_10";
    public static final String C_THIGH_GIRTH = "c_11";
    public static final String C_CALF_GIRTH = "c_12";

    /**
     * With generatedId the database assigns the id on insert. Before that the field holds the int
     * default, 0.
     */
    @DatabaseField(columnName = C_ID, generatedId = true)
    private int id;
    @DatabaseField(columnName = C_USERID)
    private int userid;
    @DatabaseField(columnName = C_CREATE_TIME)
    private int createTime;
    @DatabaseField(columnName = C_DATENUM)
    private int datenum;
    @DatabaseField(columnName = C_IS_AFTERTHOUGHT)
    private int isAfterthought;
    /**
     * Float instead of float lets a bust that was never entered be stored as null, apart from a
     * measured 0.
     */
    @DatabaseField(columnName = C_BUST)
    private Float bust;
    @DatabaseField(columnName = C_WAIST)
    private Float waist;
    @DatabaseField(columnName = C_HIPLINE)
    private Float hipline;
    /**
     * A plain int, so rows read without a value get 0, which means waiting for upload.
     */
    @DatabaseField(columnName = C_IS_SYNC)
    private int isSync;
    @DatabaseField(columnName = C_UPPER_GIRTH)
    private Float upperGirth;
    @DatabaseField(columnName = C_THIGH_GIRTH)
    private Float thighGirth;
    @DatabaseField(columnName = C_CALF_GIRTH)
    private Float calfGirth;
    /** Not stored: the girth row's change shown with the record (SignCardItem.getBodyGirthStatus). */
    private int bodyGirthStatus;

    public int getBodyGirthStatus() {
        return bodyGirthStatus;
    }

    public void setBodyGirthStatus(int bodyGirthStatus) {
        this.bodyGirthStatus = bodyGirthStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getDatenum() {
        return datenum;
    }

    public void setDatenum(int datenum) {
        this.datenum = datenum;
    }

    public int getIsAfterthought() {
        return isAfterthought;
    }

    public void setIsAfterthought(int isAfterthought) {
        this.isAfterthought = isAfterthought;
    }

    public Float getBust() {
        return bust;
    }

    public void setBust(Float bust) {
        this.bust = bust;
    }

    public Float getWaist() {
        return waist;
    }

    public void setWaist(Float waist) {
        this.waist = waist;
    }

    public Float getHipline() {
        return hipline;
    }

    public void setHipline(Float hipline) {
        this.hipline = hipline;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public Float getUpperGirth() {
        return upperGirth;
    }

    public void setUpperGirth(Float upperGirth) {
        this.upperGirth = upperGirth;
    }

    public Float getThighGirth() {
        return thighGirth;
    }

    public void setThighGirth(Float thighGirth) {
        this.thighGirth = thighGirth;
    }

    public Float getCalfGirth() {
        return calfGirth;
    }

    public void setCalfGirth(Float calfGirth) {
        this.calfGirth = calfGirth;
    }

    /**
     * The record as the server takes it: the measured values without the local id and sync flag.
     */
    public JSONObject toUploadData() {
        // Keys are camelCase, so the local column userid is sent as userId.
        JSONObject data = new JSONObject();
        data.put("userId", userid);
        data.put("createTime", createTime);
        data.put("datenum", datenum);
        data.put("isAfterthought", isAfterthought);
        // A null girth is put into the map as a null entry, not as 0.
        data.put("bust", bust);
        data.put("waist", waist);
        data.put("hipline", hipline);
        data.put("upperGirth", upperGirth);
        data.put("thighGirth", thighGirth);
        data.put("calfGirth", calfGirth);
        return data;
    }
}
