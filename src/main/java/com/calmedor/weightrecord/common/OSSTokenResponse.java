/*
 * Holds one set of upload credentials as six mutable fields, each with a plain getter and setter.
 * Nothing is checked, derived or copied, so the object carries whatever was last set.
 */
package com.calmedor.weightrecord.common;

/**
 * Temporary credentials for uploading images to object storage; expiration is in epoch seconds.
 */
public class OSSTokenResponse {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    /**
     * This is a primitive long, so when it is never set it reads 0 instead of null. Under the
     * epoch-seconds rule that is a moment long gone.
     */
    private long expiration;
    private String bucketName;
    /**
     * The endpoint is kept apart from bucketName exactly as given; nothing here joins them or
     * builds a URL from them.
     */
    private String endpoint;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
