package com.calmedor.weightrecord.common.bean;

/**
 * The popup the home screen shows once: picture, close-button picture and the page it opens.
 */
public class MainPopupResponse {

    private String imageUrl;
    private String closeImageUrl;
    private String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCloseImageUrl() {
        return closeImageUrl;
    }

    public void setCloseImageUrl(String closeImageUrl) {
        this.closeImageUrl = closeImageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
