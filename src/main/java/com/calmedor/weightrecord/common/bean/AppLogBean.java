/*
 * Mutable holder of six fields, each with a plain getter and setter and no logic.
 */
package com.calmedor.weightrecord.common.bean;

/**
 * The device and user state sent with the app log at start-up.
 */
public class AppLogBean {

    private String androidId;
    private String model;
    /**
     * These are stored as bare ints, and this class defines no constants for their values. Each
     * reads 0 when never set.
     */
    private int notificationStatus;
    private int platform;
    private int skinId;
    /**
     * This is the only boxed field, so the user id alone can be absent (null) while the int fields
     * read 0.
     */
    private Integer userId;

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(int notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getSkinId() {
        return skinId;
    }

    public void setSkinId(int skinId) {
        this.skinId = skinId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
