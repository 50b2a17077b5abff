/*
 * Serializable holder for one skin's settings: id, tint color, theme and preview drawable
 * resources, brightness, blur, name, image string and palette index. Unset values fall back to
 * defaults in the getters.
 */
package com.calmedor.weightrecord.ui.skin;

import com.calmedor.weightrecord.R;

import java.io.Serializable;

public class SkinBean implements Serializable {

    private int skinId     = 0;
    /**
     * Integer.MIN_VALUE marks an unset color, in which case getSkinColor returns
     * R.color.rect_theme1 instead.
     */
    private int skinColor  = Integer.MIN_VALUE;
    private int skinThemeDrawable;
    private int skinPreviewDrawable;
    /**
     * Brightness starts at 50 and blur at 0 until set; both are boxed, so they can be set to null.
     */
    private Integer brightness = 50;
    private Integer blur = 0;
    private String skinName;
    private String skinImage;
    private Integer paletteIndex;

    public static final int CUSTOM_ID = 99999999;

    public int getSkinColor() {
        return skinColor == Integer.MIN_VALUE?R.color.rect_theme1:skinColor;
    }

    public void setSkinColor(int skinColor) {
        this.skinColor = skinColor;
    }

    public void setBrightness(Integer brightness) {
        this.brightness = brightness;
    }

    public Integer getBrightness() {
        return brightness;
    }

    public void setBlur(Integer blur) {
        this.blur = blur;
    }

    public Integer getBlur() {
        return blur;
    }


    public int getSkinId() {
        return skinId;
    }

    public void setSkinId(int skinId) {
        this.skinId = skinId;
    }

    public int getSkinThemeDrawable() {
        // Zero or a negative value counts as unset and falls back to R.drawable.bg1; the preview
        // getter below falls back to R.drawable.bg1_select in the same way.
        return skinThemeDrawable<=0?R.drawable.bg1: skinThemeDrawable;
    }

    public void setSkinThemeDrawable(int skinThemeDrawable) {
        this.skinThemeDrawable = skinThemeDrawable;
    }

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public int getSkinPreviewDrawable() {
        return skinPreviewDrawable<=0?R.drawable.bg1_select: skinPreviewDrawable;
    }

    public void setSkinPreviewDrawable(int skinPreviewDrawable) {
        this.skinPreviewDrawable = skinPreviewDrawable;
    }


    public String getSkinImage() {
        return skinImage;
    }

    public void setSkinImage(String skinImage) {
        this.skinImage = skinImage;
    }

    public Integer getPaletteIndex() {
        return paletteIndex;
    }

    public void setPaletteIndex(Integer paletteIndex) {
        this.paletteIndex = paletteIndex;
    }
}
