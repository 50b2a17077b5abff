/*
 * Holds one comment on a danmu. It records its own id, the danmu id and text, the danmu's owner,
 * the commenter's user id, name, avatar and anonymous flag, the comment text, a reply with its
 * user, and a creation time. Every field is private and boxed or a String, with a getter and
 * setter that read or write it directly, so an unset field reads null.
 */
package com.calmedor.weightrecord.common.bean;

import java.io.Serializable;

/**
 * There is no serialVersionUID, so the JVM derives one from the class shape, and adding or
 * removing a field changes it.
 */
public class MyDanmuComment implements Serializable {

    /**
     * danmuId, danmuUserId and createTime are Long while userId, replyUserId and id are Integer.
     * Comparing the two kinds needs a conversion: Long.valueOf(5).equals(Integer.valueOf(5))
     * returns false.
     */
    private Long danmuId;
    private Integer userId;
    private Integer anonymous;
    private String userName;
    private String avatar;
    /**
     * text and danmuText are separate fields, so setting one leaves the other untouched.
     */
    private String text;
    private String danmuText;
    private Long danmuUserId;
    private Integer replyUserId;
    private String replyText;
    private String replyUserName;
    private Long createTime;
    private Integer id;

    public Integer getAnonymous() {
        return anonymous;
    }

    public String getAvatar() {
        return avatar;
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

    public Long getDanmuUserId() {
        return danmuUserId;
    }

    public Integer getId() {
        return id;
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

    public String getText() {
        return text;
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

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDanmuId(Long danmuId) {
        this.danmuId = danmuId;
    }

    public void setDanmuText(String danmuText) {
        this.danmuText = danmuText;
    }

    public void setDanmuUserId(Long danmuUserId) {
        this.danmuUserId = danmuUserId;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public void setText(String text) {
        this.text = text;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
