/*
 * ORMLite maps each instance to a row of table_02, and fastjson maps the server's tag objects onto
 * the same fields. One class thus serves both the local table and the pulled data. WeightTagDao
 * matches incoming tags against stored rows by user, type and name, and reads the unsent ones by
 * status. newTag has no column and lives only in the object.
 */
package com.calmedor.weightrecord.db;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * A weight tag (type 1 = default tag, others custom), stored locally and synced with the server.
 * status 2 = saved locally and not uploaded yet, 1 = uploaded.
 */
@DatabaseTable(tableName = "table_02")
public class WeightTag implements Serializable {

    /**
     * Public column names for WeightTagDao's queries; the same c_ names stand for other fields in
     * other tables.
     */
    public static final String C_ID = "c_01";
    public static final String C_TAG_ID = "c_02";
    public static final String C_TAG_NAME = "c_03";
    public static final String C_USER_ID = "c_04";
    public static final String C_TYPE = "c_07";
    public static final String C_STATUS = "c_08";
    public static final String C_LAST_TIME = "c_09";
    public static final String C_SYNC = "c_10";

    /**
     * Local row id, separate from tagId. saveTags copies a matched row's id here so that
     * createOrUpdate replaces that row instead of inserting a duplicate.
     */
    @DatabaseField(columnName = C_ID, generatedId = true)
    private int id;
    @DatabaseField(columnName = C_TAG_ID)
    private int tagId;
    /**
     * The server's tag objects name it "name".
     */
    @JSONField(name = "name")
    @DatabaseField(columnName = C_TAG_NAME)
    private String tagName;
    @DatabaseField(columnName = C_USER_ID)
    private int userId;
    /**
     * defaultValue sets the column default in the table definition; type, status and sync all
     * default to 1.
     */
    @DatabaseField(columnName = C_TYPE, defaultValue = "1")
    private int type;
    /**
     * getUnsyncedTags returns the rows whose status is anything other than 1.
     */
    @DatabaseField(columnName = C_STATUS, defaultValue = "1")
    private int status;
    @DatabaseField(columnName = C_LAST_TIME)
    private Integer lastTime;
    @DatabaseField(columnName = C_SYNC, defaultValue = "1")
    private int sync;
    /**
     * Not a column, so a tag read back from the table always has it false.
     */
    private boolean newTag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getLastTime() {
        return lastTime;
    }

    public void setLastTime(Integer lastTime) {
        this.lastTime = lastTime;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public boolean isNewTag() {
        return newTag;
    }

    public void setNewTag(boolean newTag) {
        this.newTag = newTag;
    }
}
