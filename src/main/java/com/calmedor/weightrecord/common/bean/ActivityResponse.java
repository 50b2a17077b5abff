package com.calmedor.weightrecord.common.bean;

/**
 * A promotion the add sheet shows: title, picture and the page it opens.
 */
public class ActivityResponse {

    private String title;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
