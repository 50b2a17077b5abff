/*
 * Holds the full nutrition record of one food, read and written through plain getters and setters
 * that neither check nor copy values. It is Serializable, so Java serialization writes every
 * field, including each UnitDto inside the three unit lists. It is also a MultiItemEntity, so a
 * multi-type list adapter asks getItemType which card layout to use, and the type field drives
 * that choice. The nutrient values are kept as strings, while calory alone is a number.
 */
package com.calmedor.weightrecord.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The full nutrition of one food (food detail page): nutrients per 100 g as text, traffic lights, units.
 */
public class NewFoodDetail implements Serializable, MultiItemEntity {

    /**
     * All numeric fields are boxed and stay null until set, so callers must check before unboxing.
     */
    private Integer id;
    private Integer foodId;
    private Integer type;
    /** 1 = system food, 2 = the user's custom food (as CustomFoodDetail.foodType). */
    private Integer foodType;
    private String name;
    private Float calory;
    /**
     * Fat, protein, carbohydrate, cellulose, fiberDietary, gi and gl are strings, so any
     * arithmetic on them needs a parse step that handles null or non-numeric text.
     */
    private String fat;
    private String protein;
    private String carbohydrate;
    private String cellulose;
    private String fiberDietary;
    private String gi;
    private String gl;
    private Integer healthLight;
    private Integer ketogenicLight;
    /**
     * Lights is a separate string next to the two integer light fields; nothing here keeps them in
     * step.
     */
    private String lights;
    private String unit;
    private String recommendFist;
    /**
     * The three unit lists share the UnitDto element type; each getter returns the stored list
     * itself, so changes made to it show up in this object.
     */
    private List<UnitDto> recentUnit;
    private List<UnitDto> customUnit;
    private List<UnitDto> usedFoodUnits;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getFoodId() {
        return foodId;
    }

    public void setFoodId(Integer foodId) {
        this.foodId = foodId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Float getCalory() {
        return calory;
    }

    public void setCalory(Float calory) {
        this.calory = calory;
    }

    public String getFat() {
        return fat;
    }

    public void setFat(String fat) {
        this.fat = fat;
    }

    public String getProtein() {
        return protein;
    }

    public void setProtein(String protein) {
        this.protein = protein;
    }

    public String getCarbohydrate() {
        return carbohydrate;
    }

    public void setCarbohydrate(String carbohydrate) {
        this.carbohydrate = carbohydrate;
    }

    public String getCellulose() {
        return cellulose;
    }

    public void setCellulose(String cellulose) {
        this.cellulose = cellulose;
    }

    public String getFiberDietary() {
        return fiberDietary;
    }

    public void setFiberDietary(String fiberDietary) {
        this.fiberDietary = fiberDietary;
    }

    public String getGi() {
        return gi;
    }

    public void setGi(String gi) {
        this.gi = gi;
    }

    public String getGl() {
        return gl;
    }

    public void setGl(String gl) {
        this.gl = gl;
    }

    public Integer getHealthLight() {
        return healthLight;
    }

    public void setHealthLight(Integer healthLight) {
        this.healthLight = healthLight;
    }

    public Integer getKetogenicLight() {
        return ketogenicLight;
    }

    public void setKetogenicLight(Integer ketogenicLight) {
        this.ketogenicLight = ketogenicLight;
    }

    public String getLights() {
        return lights;
    }

    public void setLights(String lights) {
        this.lights = lights;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRecommendFist() {
        return recommendFist;
    }

    public void setRecommendFist(String recommendFist) {
        this.recommendFist = recommendFist;
    }

    public List<UnitDto> getRecentUnit() {
        return recentUnit;
    }

    public void setRecentUnit(List<UnitDto> recentUnit) {
        this.recentUnit = recentUnit;
    }

    public List<UnitDto> getCustomUnit() {
        return customUnit;
    }

    public void setCustomUnit(List<UnitDto> customUnit) {
        this.customUnit = customUnit;
    }

    public Integer getFoodType() {
        return foodType;
    }

    public void setFoodType(Integer foodType) {
        this.foodType = foodType;
    }

    public List<UnitDto> getUsedFoodUnits() {
        return usedFoodUnits;
    }

    public void setUsedFoodUnits(List<UnitDto> usedFoodUnits) {
        this.usedFoodUnits = usedFoodUnits;
    }

    /** The card this copy is shown as on the food detail page (NewFoodDetailAdapter): the type set by the page. */
    @Override
    public int getItemType() {
        // Unboxes type for the adapter and falls back to 0 when it is null, so no
        // NullPointerException is thrown; for example a type of 2 gives 2, and an unset type gives
        // 0.
        return type == null ? 0 : type;
    }
}
