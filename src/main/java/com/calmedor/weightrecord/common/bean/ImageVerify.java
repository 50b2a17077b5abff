package com.calmedor.weightrecord.common.bean;

/**
 * The user's social avatar and whether it passed review.
 */
public class ImageVerify {

    private String image;
    private Integer status;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
