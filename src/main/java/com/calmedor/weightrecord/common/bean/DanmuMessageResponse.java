/*
 * Holds one danmu message entry: its author, anonymous flag and avatar, the comment and danmu
 * text, any reply with its user, a creation time, a like type and a read flag. It implements
 * MultiItemEntity so an adapter from the same library can ask each entry for its type through
 * getItemType and choose a view for it. The type lives in itemType, which starts as NORMAL_TYPE
 * and can be changed directly or through setItemType.
 */
package com.calmedor.weightrecord.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class DanmuMessageResponse implements Serializable, MultiItemEntity {

    /**
     * These are the type codes reported through getItemType: 0 for a normal entry, which is the
     * default, and 1 for a special one.
     */
    public static int SPECIAL_TYPE = 1;
    public static int NORMAL_TYPE = 0;

    private Integer id;
    /**
     * Set when the object is constructed, so every new entry reports 0 until setItemType or a
     * direct write changes it.
     */
    public int itemType = NORMAL_TYPE;
    private Integer userId;
    private Integer anonymous;
    private String userName;
    private String avatar;
    private String commentText;
    private String danmuText;
    /**
     * danmuId and createTime are Long while the other ids are Integer. Any of them may be null, so
     * unbox only after a check.
     */
    private Long danmuId;
    private Integer replyUserId;
    private String replyText;
    private String replyUserName;
    private Long createTime;
    private Integer likeType;
    private Integer isRead;


    public Integer getAnonymous() {
        return anonymous;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCommentText() {
        return commentText;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getDanmuId() {
        return danmuId;
    }

    public String getDanmuText() {
        return danmuText;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIsRead() {
        return isRead;
    }

    /**
     * Returns itemType as stored, with no check that it equals one of the two codes.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public Integer getLikeType() {
        return likeType;
    }

    public String getReplyText() {
        return replyText;
    }

    public Integer getReplyUserId() {
        return replyUserId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAnonymous(Integer anonymous) {
        this.anonymous = anonymous;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDanmuId(Long danmuId) {
        this.danmuId = danmuId;
    }

    public void setDanmuText(String danmuText) {
        this.danmuText = danmuText;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLikeType(Integer likeType) {
        this.likeType = likeType;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public void setReplyUserId(Integer replyUserId) {
        this.replyUserId = replyUserId;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
