package com.calmedor.weightrecord.common.bean;

/**
 * A token another app of the same maker uses to act for the logged-in user.
 */
public class AuthToken {

    private String accessToken;
    private long expireTime;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
