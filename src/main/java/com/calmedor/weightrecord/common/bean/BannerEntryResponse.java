/*
 * Describes one banner entry. It holds a jump type with the targets a jump may use (an H5 url, a
 * mini program ID and path, and a scheme URL), plus a title, subtitle, location, image URL and an
 * attached DanmuResponse. It is a plain Serializable holder whose getters and setters read and
 * write each field directly.
 */
package com.calmedor.weightrecord.common.bean;

import java.io.Serializable;

public class BannerEntryResponse implements Serializable {

    private String jumpType; //跳转类型
    private String url; //H5 地址
    /**
     * title is public while the other fields are private, so writing it directly and calling
     * setTitle have the same effect.
     */
    public String title;// 活动标题
    private String subtitle; // 副标题
    private String location; //banner 所在位置
    private String imageUrl; //图片地址
    private String miniProgramID; // 跳转小程序的 ID
    private String miniProgramPath; // 小程序内跳转界面的路径
    private String schemeUrl;
    /**
     * Serializing a banner also serializes this field, so a non-null DanmuResponse that is not
     * Serializable makes writing fail with NotSerializableException.
     */
    private DanmuResponse danmuResponse;


    public DanmuResponse getDanmuResponse() {
        return danmuResponse;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getLocation() {
        return location;
    }

    public String getMiniProgramID() {
        return miniProgramID;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setDanmuResponse(DanmuResponse danmuResponse) {
        this.danmuResponse = danmuResponse;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMiniProgramID(String miniProgramID) {
        this.miniProgramID = miniProgramID;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
