/*
 * Serializable holder for the user's settings: target weight and type, reminder time, weight unit
 * and decimal display, chart and daily-detail options, danmu flags, skin, contrast setting and two
 * plan date numbers. It has no logic beyond getters and setters, which store values as given with
 * no range checks. Field initializers set the defaults a new instance starts with: remindTime is
 * REMINDTIME_DEFAULT, showHistogramEmoji is 1, dayDetailType is 2 and the danmu flags are 0. Every
 * other number starts at 0, and the strings and the two Integer fields start at null.
 */
package com.calmedor.weightrecord.ui.me;

import java.io.Serializable;

public class SettingBean implements Serializable {
    private float   targetWeight;
    /**
     * Starting value of remindTime; setRemindTime accepts any string, including null, so this
     * default holds only until it is replaced.
     */
    public static final String REMINDTIME_DEFAULT  = "073000";
    private             String remindTime          = REMINDTIME_DEFAULT;         //提醒时间
    private             int    showHistogramEmoji  = 1;         // 是否显示柱状图表情
    /**
     * Values stored in targetType; targetType has no initializer, so a new bean holds 0, which
     * matches neither constant until setTargetType is called.
     */
    public static final int    TARGET_TYPE_LOSE   = 1;
    public static final int    TARGET_TYPE_GAIN   = 3;
    private             int    targetType;                          //目标类型  1 减脂  3 增重
    private             int    weightUnit;                          //体重单位
    private             int    openRecommendSMA;                    //推荐均线值
    private             int    decimalLength;                       //体重小数点位数
    private             int    unitLocation;
    private             int    dayDetailType                = 2;    //每日详情类型
    private             int    isOpenDanmu                  = 0;    //是否开启弹幕
    private             int    danmuSpeedType               = 0;    //弹幕速度
    private             int    isSendDanmakuSync            = 0;    //是否同步发送弹幕
    private             String contrastSetting;
    private             String skin;
    /**
     * The getter isOpenRecommend and the setter setOpenRecommend name the property openRecommend,
     * while the field itself carries the is prefix.
     */
    private             boolean isOpenRecommend;

    /**
     * Boxed so they can be absent: both stay null until set, and a caller that unboxes
     * getFirstPlanDateNum or getDeletePlanDateNum into an int gets a NullPointerException while
     * they are null.
     */
    private Integer firstPlanDateNum;
    private Integer deletePlanDateNum;

    public String getContrastSetting() {
        return contrastSetting;
    }

    public int getDanmuSpeedType() {
        return danmuSpeedType;
    }

    public int getDayDetailType() {
        return dayDetailType;
    }

    public int getDecimalLength() {
        return decimalLength;
    }

    public Integer getDeletePlanDateNum() {
        return deletePlanDateNum;
    }

    public Integer getFirstPlanDateNum() {
        return firstPlanDateNum;
    }

    public int getIsOpenDanmu() {
        return isOpenDanmu;
    }

    public int getIsSendDanmakuSync() {
        return isSendDanmakuSync;
    }

    public int getOpenRecommendSMA() {
        return openRecommendSMA;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public int getShowHistogramEmoji() {
        return showHistogramEmoji;
    }

    public String getSkin() {
        return skin;
    }

    public int getTargetType() {
        return targetType;
    }

    public float getTargetWeight() {
        return targetWeight;
    }

    public int getUnitLocation() {
        return unitLocation;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public boolean isOpenRecommend() {
        return isOpenRecommend;
    }

    public void setContrastSetting(String contrastSetting) {
        this.contrastSetting = contrastSetting;
    }

    public void setDanmuSpeedType(int danmuSpeedType) {
        this.danmuSpeedType = danmuSpeedType;
    }

    public void setDayDetailType(int dayDetailType) {
        this.dayDetailType = dayDetailType;
    }

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    public void setDeletePlanDateNum(Integer deletePlanDateNum) {
        this.deletePlanDateNum = deletePlanDateNum;
    }

    public void setFirstPlanDateNum(Integer firstPlanDateNum) {
        this.firstPlanDateNum = firstPlanDateNum;
    }

    public void setIsOpenDanmu(int isOpenDanmu) {
        this.isOpenDanmu = isOpenDanmu;
    }

    public void setIsSendDanmakuSync(int isSendDanmakuSync) {
        this.isSendDanmakuSync = isSendDanmakuSync;
    }

    public void setOpenRecommend(boolean openRecommend) {
        isOpenRecommend = openRecommend;
    }

    public void setOpenRecommendSMA(int openRecommendSMA) {
        this.openRecommendSMA = openRecommendSMA;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public void setShowHistogramEmoji(int showHistogramEmoji) {
        this.showHistogramEmoji = showHistogramEmoji;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTargetWeight(float targetWeight) {
        this.targetWeight = targetWeight;
    }

    public void setUnitLocation(int unitLocation) {
        this.unitLocation = unitLocation;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    @Override
    public String toString() {
        // Lists only targetWeight, remindTime, targetType, weightUnit, openRecommendSMA,
        // decimalLength, unitLocation, skin, showHistogramEmoji and isOpenRecommend;
        // dayDetailType, the danmu fields, contrastSetting and the plan date numbers do not appear
        // in the output.
        return "SettingBean{" +
                "targetWeight=" + targetWeight +
                ", remindTime='" + remindTime + '\'' +
                ", targetType=" + targetType +
                ", weightUnit=" + weightUnit +
                ", openRecommendSMA=" + openRecommendSMA +
                ", decimalLength=" + decimalLength +
                ", unitLocation=" + unitLocation +
                ", skin='" + skin + '\'' +
                ", showHistogramEmoji=" + showHistogramEmoji +
                ", isOpenRecommend=" + isOpenRecommend +
                '}';
    }
}
