/*
 * A plain holder for the values a login or bind request needs. Each field starts null, except
 * registerType, and is filled through its setter by whoever prepares the request. Several fields
 * have only a setter and phoneToken has only a getter, so this class just carries them and reads
 * none of them itself.
 */
package com.calmedor.weightrecord.login;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The parameters of a login or account bind: third-party ids (WeChat open/union id, QQ union id),
 * the phone token, and the profile collected before login.
 */
public class LoginParams {
    private String openId;
    private String openUnionId;
    private String qqUnionId;
    private String openAccessToken;
    private String phoneToken;
    private String avatarUrl;
    private String realName;
    /**
     * sex, height and year are boxed, so null means "not collected", which is distinct from a
     * value of 0.
     */
    private Integer sex;
    private Integer height;
    private Integer year;
    /**
     * The initial weight is kept as text rather than a number, as the caller entered it.
     */
    private String initialWeight;
    private Integer initialWeightDateNum;
    /**
     * A primitive int, so it reads 0 when never set, unlike the boxed fields.
     */
    private int registerType;
    /**
     * The third-party platform enum from the social sharing library, null until set.
     */
    private SHARE_MEDIA shareMedia;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenUnionId() {
        return openUnionId;
    }

    public void setOpenUnionId(String openUnionId) {
        this.openUnionId = openUnionId;
    }

    public String getQqUnionId() {
        return qqUnionId;
    }

    public void setQqUnionId(String qqUnionId) {
        this.qqUnionId = qqUnionId;
    }

    public void setOpenAccessToken(String openAccessToken) {
        this.openAccessToken = openAccessToken;
    }

    public String getPhoneToken() {
        return phoneToken;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public void setInitialWeight(String initialWeight) {
        this.initialWeight = initialWeight;
    }

    public void setInitialWeightDateNum(Integer initialWeightDateNum) {
        this.initialWeightDateNum = initialWeightDateNum;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public void setShareMedia(SHARE_MEDIA shareMedia) {
        this.shareMedia = shareMedia;
    }
}
