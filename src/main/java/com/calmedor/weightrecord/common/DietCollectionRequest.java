package com.calmedor.weightrecord.common;

/**
 * A diet behaviour the app reports for recommendations: what was done (bhv_type, e.g. "click") to which item, when (bhv_time, seconds), with the search's request id (rn) and trace info.
 */
public class DietCollectionRequest {

    private String bhv_time;
    private String bhv_type;
    private int cardType;
    private String item_id;
    private String rn;
    private String trace_info;
    private int userId;

    public String getBhv_time() {
        return bhv_time;
    }

    public void setBhv_time(String bhv_time) {
        this.bhv_time = bhv_time;
    }

    public String getBhv_type() {
        return bhv_type;
    }

    public void setBhv_type(String bhv_type) {
        this.bhv_type = bhv_type;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getRn() {
        return rn;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public String getTrace_info() {
        return trace_info;
    }

    public void setTrace_info(String trace_info) {
        this.trace_info = trace_info;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
