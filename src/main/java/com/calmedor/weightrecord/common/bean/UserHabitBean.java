/*
 * Maps one habit row to table_08 through ORMLite annotations, with each column named by a constant
 * so queries can refer to the same names. Apart from localId, which the database assigns, every
 * value comes from a setter; name is the only field left out of the table. Boxed Integer fields
 * can hold null, while the int and long fields read 0 when nothing was set.
 */
package com.calmedor.weightrecord.common.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * One habit record of a day (type 1 water, 2 bowel, 3 early rise, 4 early sleep, 5 menstruation),
 * kept in table_08. status 0 = recorded, 1 = cancelled (the removal still to sync); isSync says
 * whether it was uploaded. For menstruation, datenum to overDatenum is the period. targetCount came
 * with a later schema version.
 */
@DatabaseTable(tableName = "table_08")
public class UserHabitBean implements Serializable {

    /**
     * These strings are the actual column names in the table, so changing one points its field at
     * a different column and existing rows' values are no longer read into it.
     */
    public static final String C_LOCAL_ID = "c_01";
    public static final String C_AFTERTHOUGHT = "c_02";
    public static final String C_COUNT = "c_03";
    public static final String C_CREATE_TIMESTAMP = "c_04";
    public static final String C_DATENUM = "c_05";
    public static final String C_EVENT_TIME = "c_06";
    public static final String C_IS_SYNC = "c_07";
    public static final String C_OVER_DATENUM = "c_08";
    public static final String C_STATUS = "c_09";
    public static final String C_TYPE = "c_10";
    public static final String C_USER_ID = "c_11";
    public static final String C_TARGET_COUNT = "c_12";

    /**
     * generatedId lets the database assign the id on insert; ORMLite writes the new id back into
     * this field after create, and a new bean should leave it at 0.
     */
    @DatabaseField(columnName = C_LOCAL_ID, generatedId = true)
    private int localId;
    /**
     * Boxed, so the column accepts null for rows where it was never set.
     */
    @DatabaseField(columnName = C_AFTERTHOUGHT)
    private Integer afterthought;
    /**
     * An int, so a count that was never set is stored as 0 rather than null.
     */
    @DatabaseField(columnName = C_COUNT)
    private int count;
    /** Milliseconds (callers set System.currentTimeMillis()). */
    @DatabaseField(columnName = C_CREATE_TIMESTAMP)
    private long createTimestamp;
    @DatabaseField(columnName = C_DATENUM)
    private int datenum;
    @DatabaseField(columnName = C_EVENT_TIME)
    private int eventTime;
    /**
     * An int flag; nothing in the bean limits it to particular values.
     */
    @DatabaseField(columnName = C_IS_SYNC)
    private int isSync;
    /**
     * Stays 0 unless set, so a record without an end date reads 0 here.
     */
    @DatabaseField(columnName = C_OVER_DATENUM)
    private int overDatenum;
    @DatabaseField(columnName = C_STATUS)
    private int status;
    @DatabaseField(columnName = C_TYPE)
    private int type;
    @DatabaseField(columnName = C_USER_ID)
    private int userId;
    /**
     * Null when never set, so callers must check before unboxing it to int.
     */
    @DatabaseField(columnName = C_TARGET_COUNT)
    private Integer targetCount;
    /** The habit's display name (HabitDataManager.getHabitName of its type); not stored. */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public Integer getAfterthought() {
        return afterthought;
    }

    public void setAfterthought(Integer afterthought) {
        this.afterthought = afterthought;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public int getDatenum() {
        return datenum;
    }

    public void setDatenum(int datenum) {
        this.datenum = datenum;
    }

    public int getEventTime() {
        return eventTime;
    }

    public void setEventTime(int eventTime) {
        this.eventTime = eventTime;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public int getOverDatenum() {
        return overDatenum;
    }

    public void setOverDatenum(int overDatenum) {
        this.overDatenum = overDatenum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Integer getTargetCount() {
        return targetCount;
    }

    public void setTargetCount(Integer targetCount) {
        this.targetCount = targetCount;
    }
}
