/*
 * Plain holder of seven fields, each with a getter and setter. Every field is a wrapper type or a
 * String, so any of them can be null, and a caller unboxing one must check first.
 */
package com.calmedor.weightrecord.common.bean;

/**
 * One like on a danmu (who liked it and how).
 */
public class DanmuLikeResponse {

    private Integer id;
    /**
     * danmuId is a Long, matching the Long id of DanmuResponse, while this like's own id is an
     * Integer.
     */
    private Long danmuId;
    private Integer userId;
    private String userName;
    private String avatar;
    private Integer likeType;
    /**
     * The time is stored as an Integer, as in DanmuResponse and its Comment, not as a long.
     */
    private Integer createTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getDanmuId() {
        return danmuId;
    }

    public void setDanmuId(Long danmuId) {
        this.danmuId = danmuId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getLikeType() {
        return likeType;
    }

    public void setLikeType(Integer likeType) {
        this.likeType = likeType;
    }

    public Integer getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Integer createTime) {
        this.createTime = createTime;
    }
}
