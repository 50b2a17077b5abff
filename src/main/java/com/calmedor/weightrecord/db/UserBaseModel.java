/*
 * Maps the user profile to table_01 through ORMLite annotations, with the C_ constants giving each
 * column name so queries elsewhere, such as UserDao.queryByUserId and UserPrefs.isSocialBound,
 * filter by the same strings. Rows are keyed by the generated mModelId, not by userId, and no
 * annotation makes userId unique, so one user id can match several rows. The wrapper types on most
 * profile fields let a missing value be stored as NULL instead of 0, and Serializable lets the
 * whole object go through Java serialization.
 */
package com.calmedor.weightrecord.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * The user's profile, as the server sends it and as it is kept in table_01. userId 1 is the guest.
 */
@DatabaseTable(tableName = "table_01")
public class UserBaseModel implements Serializable {

    /**
     * Changing a constant changes the column ORMLite expects, while a database already on the
     * device keeps its old column name.
     */
    public static final String C_M_MODEL_ID = "c_01";
    public static final String C_USER_ID = "c_02";
    public static final String C_NICK_NAME = "c_03";
    public static final String C_AVATAR_URL = "c_04";
    public static final String C_SEX = "c_05";
    public static final String C_HEIGHT = "c_06";
    public static final String C_YEAR = "c_07";
    public static final String C_LOGIN_TOKEN = "c_08";
    public static final String C_PHONE_NO = "c_09";
    public static final String C_INITIAL_WEIGHT = "c_10";
    public static final String C_INITIAL_WEIGHT_DATE_NUM = "c_11";
    public static final String C_ACTIVITY_MODEL = "c_12";
    public static final String C_NEW_USER = "c_13";
    /**
     * c_14 has no constant; its name is written only on the c14 field below.
     */
    public static final String C_SOCIAL_NAME = "c_15";
    public static final String C_SOCIAL_AVATAR = "c_16";
    public static final String C_IMAGE_VERIFY = "c_17";

    /**
     * The database assigns this key on create; createOrUpdate looks it up to choose insert or
     * update, so a model whose mModelId is still 0 is inserted as a new row.
     */
    @DatabaseField(columnName = C_M_MODEL_ID, generatedId = true)
    private int mModelId;
    /**
     * Account id, not the row key; it matches the default of UserPrefs.getUserId, so guest rows
     * are found by this column before any login.
     */
    @DatabaseField(columnName = C_USER_ID)
    private int userId;
    @DatabaseField(columnName = C_NICK_NAME)
    private String nickName;
    @DatabaseField(columnName = C_AVATAR_URL)
    private String avatarUrl;
    @DatabaseField(columnName = C_SEX)
    private Integer sex;
    @DatabaseField(columnName = C_HEIGHT)
    private Integer height;
    @DatabaseField(columnName = C_YEAR)
    private Integer year;
    @DatabaseField(columnName = C_LOGIN_TOKEN)
    private String loginToken;
    @DatabaseField(columnName = C_PHONE_NO)
    private String phoneNo;
    /**
     * A number here, while UserPrefs keeps a guest's initial weight as text.
     */
    @DatabaseField(columnName = C_INITIAL_WEIGHT)
    private Float initialWeight;
    /**
     * A yyyyMMdd date number, the same form UserPrefs.getInitialWeightDateNum returns.
     */
    @DatabaseField(columnName = C_INITIAL_WEIGHT_DATE_NUM)
    private Integer initialWeightDateNum;
    @DatabaseField(columnName = C_ACTIVITY_MODEL)
    private Integer activityModel;
    @DatabaseField(columnName = C_NEW_USER)
    private Integer newUser;
    /**
     * The column that UserBaseIntColumnMigration (c_14) adds; nothing in the app reads it, it is
     * declared so that a new database has the same table as an upgraded one.
     */
    @DatabaseField(columnName = "c_14")
    private Integer c14;
    /** The avatar review (ImageVerify as JSON); HabitColumnsMigration adds it with c_15 and c_16. */
    @DatabaseField(columnName = C_IMAGE_VERIFY)
    private String imageVerify;
    /**
     * UserPrefs.isSocialBound checks this on the first row with the current user id; null or empty
     * reads as not bound.
     */
    @DatabaseField(columnName = C_SOCIAL_NAME)
    private String socialName;
    @DatabaseField(columnName = C_SOCIAL_AVATAR)
    private String socialAvatar;

    /**
     * ORMLite reads and writes the annotated fields directly, so these accessors serve app code
     * only; c14 has none.
     */
    public int getmModelId() {
        return mModelId;
    }

    public void setmModelId(int mModelId) {
        this.mModelId = mModelId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public Float getInitialWeight() {
        return initialWeight;
    }

    public void setInitialWeight(Float initialWeight) {
        this.initialWeight = initialWeight;
    }

    public Integer getInitialWeightDateNum() {
        return initialWeightDateNum;
    }

    public void setInitialWeightDateNum(Integer initialWeightDateNum) {
        this.initialWeightDateNum = initialWeightDateNum;
    }

    public Integer getActivityModel() {
        return activityModel;
    }

    public void setActivityModel(Integer activityModel) {
        this.activityModel = activityModel;
    }

    public Integer getNewUser() {
        return newUser;
    }

    public void setNewUser(Integer newUser) {
        this.newUser = newUser;
    }

    public String getSocialName() {
        return socialName;
    }

    public void setSocialName(String socialName) {
        this.socialName = socialName;
    }

    public String getSocialAvatar() {
        return socialAvatar;
    }

    public void setSocialAvatar(String socialAvatar) {
        this.socialAvatar = socialAvatar;
    }

    /**
     * Returns the stored JSON text unparsed, null while no review is saved.
     */
    public String getImageVerify() {
        return imageVerify;
    }

    public void setImageVerify(String imageVerify) {
        this.imageVerify = imageVerify;
    }
}
