/*
 * Holds per-user values for four body views (free, half, side and whole) plus a target progress.
 * All of them are Integer, so each can be null when absent, and the class only stores and returns
 * them.
 */
package com.calmedor.weightrecord.common.bean;

public class BodyPartRecord {

    /**
     * Each string equals the name of one Integer field below, with HALF_BODY matching halfBody and
     * so on, so renaming a field breaks that match.
     */
    public final static String HALF_BODY = "halfBody";
    public final static String SIDE_BODY = "sideBody";
    public final static String WHOLE_BODY = "wholeBody";
    public final static String FREE_BODY = "freeBody";


    private Integer freeBody;
    private Integer halfBody;
    private Integer sideBody;
    private Integer targetProgress;

    private Integer userId;
    private Integer wholeBody;

    /**
     * The explicit no-argument constructor leaves every field null.
     */
    public BodyPartRecord() {

    }

    public Integer getFreeBody() {
        return freeBody;
    }

    public Integer getHalfBody() {
        return halfBody;
    }

    public Integer getSideBody() {
        return sideBody;
    }

    public Integer getTargetProgress() {
        return targetProgress;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getWholeBody() {
        return wholeBody;
    }

    public void setFreeBody(Integer freeBody) {
        this.freeBody = freeBody;
    }

    public void setHalfBody(Integer halfBody) {
        this.halfBody = halfBody;
    }

    public void setSideBody(Integer sideBody) {
        this.sideBody = sideBody;
    }

    public void setTargetProgress(Integer targetProgress) {
        this.targetProgress = targetProgress;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setWholeBody(Integer wholeBody) {
        this.wholeBody = wholeBody;
    }
}
