/*
 * Holds one launch screen entry as four fields with plain getters and setters.
 */
package com.calmedor.weightrecord.common.bean;

/**
 * The launch screen the app shows at start: image, link and how long.
 */
public class SplashData {

    private String imageUrl;
    private String url;
    /**
     * Duration and id are boxed Integers, so both are null when never set, and unboxing them then
     * throws NullPointerException.
     */
    private Integer duration;
    private Integer id;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
