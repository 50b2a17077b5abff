/*
 * Plain holder of two strings with a getter and setter each. Both are null until set, and nothing
 * here compares versionName with another version.
 */
package com.calmedor.weightrecord.common.bean;

/**
 * A newer app version offered by the online config.
 */
public class AppUpgrade {

    private String versionName;
    private String description;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
