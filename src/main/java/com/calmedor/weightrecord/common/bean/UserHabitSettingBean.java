/*
 * Maps habit settings to an ORMLite table. It stores alert flag and times, a status and type,
 * menstruation cycle, days and forecast values with their smart versions, a drink target, a user
 * id and a sync flag. Column names come from the C_ constants, so the table layout is tied to
 * those strings rather than to field names, and the database assigns each row's localId. Integer
 * fields can hold SQL NULL, while int fields always load as a number.
 */
package com.calmedor.weightrecord.common.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "table_09")
public class UserHabitSettingBean implements Serializable {

    /**
     * Changing any of these strings points its field at a different column, so existing rows would
     * no longer load into that field. Queries that name columns can use these constants to stay in
     * step.
     */
    public static final String C_LOCAL_ID = "c_01";
    public static final String C_ALERT = "c_02";
    public static final String C_ALERT_TIME = "c_03";
    public static final String C_ALERT_TIME_INTERVAL = "c_04";
    public static final String C_MENSTRUATION_CYCLE = "c_05";
    public static final String C_MENSTRUATION_DAYS = "c_06";
    public static final String C_MENSTRUATION_FORECAST = "c_07";
    public static final String C_MENSTRUATION_RECENT_DATE_NUM = "c_08";
    public static final String C_IS_SYNC = "c_09";
    public static final String C_NAME = "c_10";
    public static final String C_OVER_ALERT_TIME = "c_11";
    public static final String C_STATUS = "c_12";
    public static final String C_TYPE = "c_13";
    public static final String C_USER_ID = "c_14";
    public static final String C_SMART_CYCLE= "c_15";
    public static final String C_SMART_DAY = "c_16";
    public static final String C_TARGET_COUNT = "c_17";

    /**
     * A fixed value keeps serialized objects readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The value is 8. targetCount below has no default of its own and stays null until it is set.
     */
    public static final int DEFAULT_DRINK_COUNT = 8;

    /**
     * OPEN is 1, CLOSE is 2 and DEFAULT is 0. Zero is also what an int field such as alert or
     * status holds before anything sets it.
     */
    public static final int OPEN = 1;
    public static final int CLOSE = 2;
    public static final int DEFAULT = 0;
    /**
     * SYNC_NO is 1 and SYNC_YES is 2, so 0 is neither code.
     */
    public static final int SYNC_YES = 2;
    public static final int SYNC_NO = 1;

    /**
     * With generatedId, ORMLite lets the database assign localId on insert and writes it back into
     * the object. A new object reads 0 until then.
     */
    @DatabaseField(columnName = C_LOCAL_ID, generatedId = true)
    private int localId;

    @DatabaseField(columnName = C_ALERT)
    private int alert;

    /**
     * The alert times are plain text stored as passed, and this class parses nothing.
     */
    @DatabaseField(columnName = C_ALERT_TIME)
    private String alertTime;

    /**
     * Integer columns like this one store NULL when the field is null, which keeps "not set" apart
     * from 0.
     */
    @DatabaseField(columnName = C_ALERT_TIME_INTERVAL)
    private Integer alertTimeInterva;

    @DatabaseField(columnName = C_NAME)
    private String name;

    @DatabaseField(columnName = C_OVER_ALERT_TIME)
    private String overAlertTime;

    @DatabaseField(columnName = C_STATUS)
    private int status;

    @DatabaseField(columnName = C_TYPE)
    private int type;

    @DatabaseField(columnName = C_MENSTRUATION_DAYS)
    private Integer menstruationDays;

    @DatabaseField(columnName = C_MENSTRUATION_CYCLE)
    private Integer menstruationCycle;

    @DatabaseField(columnName = C_MENSTRUATION_RECENT_DATE_NUM)
    private Integer menstruationRecentDatenum;

    /**
     * The column default "1" and the Java initializer both equal SYNC_NO, so a fresh object reads
     * as not synced. For example, isSync is 1 until setIsSync(SYNC_YES) makes it 2.
     */
    @DatabaseField(columnName = C_IS_SYNC, defaultValue = "1")
    public int isSync = SYNC_NO;

    @DatabaseField(columnName = C_MENSTRUATION_FORECAST)
    private Integer menstruationForecast;

    /**
     * userId is a primitive int, so a loaded row always yields a number and an unset value is
     * stored as 0.
     */
    @DatabaseField(columnName = C_USER_ID)
    private int userId;

    /**
     * The smart fields sit beside menstruationCycle and menstruationDays. Both pairs are Integer,
     * so each can be null independently.
     */
    @DatabaseField(columnName = C_SMART_CYCLE)
    private Integer smartMenstruationCycle;//预测周期

    @DatabaseField(columnName = C_SMART_DAY)
    private Integer smartMenstruationDays;//预测天数

    /**
     * Because targetCount is an Integer, an absent target loads as null rather than 0 or 8.
     */
    @DatabaseField(columnName = C_TARGET_COUNT)
    private Integer targetCount; //喝水目标量

    public int getAlert() {
        return alert;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public Integer getAlertTimeInterva() {
        return alertTimeInterva;
    }

    public int getIsSync() {
        return isSync;
    }

    public int getLocalId() {
        return localId;
    }

    public Integer getMenstruationCycle() {
        return menstruationCycle;
    }

    public Integer getMenstruationDays() {
        return menstruationDays;
    }

    public Integer getMenstruationForecast() {
        return menstruationForecast;
    }

    public Integer getMenstruationRecentDatenum() {
        return menstruationRecentDatenum;
    }

    public String getName() {
        return name;
    }

    public String getOverAlertTime() {
        return overAlertTime;
    }

    public Integer getSmartMenstruationCycle() {
        return smartMenstruationCycle;
    }

    public Integer getSmartMenstruationDays() {
        return smartMenstruationDays;
    }

    public int getStatus() {
        return status;
    }

    public Integer getTargetCount() {
        return targetCount;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public void setAlert(int alert) {
        this.alert = alert;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public void setAlertTimeInterva(Integer alertTimeInterva) {
        this.alertTimeInterva = alertTimeInterva;
    }

    /**
     * Accepts any int, and nothing here limits it to SYNC_NO or SYNC_YES.
     */
    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    /**
     * An ORMLite update finds its row by localId, so changing this value before updating makes the
     * update target a different row.
     */
    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setMenstruationCycle(Integer menstruationCycle) {
        this.menstruationCycle = menstruationCycle;
    }

    public void setMenstruationDays(Integer menstruationDays) {
        this.menstruationDays = menstruationDays;
    }

    public void setMenstruationForecast(Integer menstruationForecast) {
        this.menstruationForecast = menstruationForecast;
    }

    public void setMenstruationRecentDatenum(Integer menstruationRecentDatenum) {
        this.menstruationRecentDatenum = menstruationRecentDatenum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverAlertTime(String overAlertTime) {
        this.overAlertTime = overAlertTime;
    }

    public void setSmartMenstruationCycle(Integer smartMenstruationCycle) {
        this.smartMenstruationCycle = smartMenstruationCycle;
    }

    public void setSmartMenstruationDays(Integer smartMenstruationDays) {
        this.smartMenstruationDays = smartMenstruationDays;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetCount(Integer targetCount) {
        this.targetCount = targetCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
