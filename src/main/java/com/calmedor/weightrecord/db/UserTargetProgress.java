/*
 * ORMLite maps each instance to one row of table_04: a database-generated id, the owning user's id
 * and an int upload flag. The fields are read and written only through plain getters and setters.
 */
package com.calmedor.weightrecord.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * A target-weight step of the user, kept in table_04 until it is uploaded (isSync 1).
 */
@DatabaseTable(tableName = "table_04")
public class UserTargetProgress implements Serializable {

    /**
     * Public column names, so DAO queries can filter by user or by upload flag without repeating
     * the literals.
     */
    public static final String C_ID = "c_01";
    public static final String C_USER_ID = "c_02";
    public static final String C_IS_SYNC = "c_07";

    /**
     * ORMLite fills the id in on create; a new object holds 0 until then.
     */
    @DatabaseField(columnName = C_ID, generatedId = true)
    private int id;
    @DatabaseField(columnName = C_USER_ID)
    private int userId;
    @DatabaseField(columnName = C_IS_SYNC)
    private int isSync;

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

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }
}
