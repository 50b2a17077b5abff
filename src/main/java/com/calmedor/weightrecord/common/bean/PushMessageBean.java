/*
 * Holds a push message's action, an int datenum and a URL, each read and written directly through
 * its accessors. datenum reads 0 when unset, and the others read null.
 */
package com.calmedor.weightrecord.common.bean;

import java.io.Serializable;

public class PushMessageBean implements Serializable {

    private String action;
    private int datenum;
    private String url;

    public String getAction() {
        return action;
    }

    public int getDatenum() {
        return datenum;
    }

    public String getUrl() {
        return url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDatenum(int datenum) {
        this.datenum = datenum;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
