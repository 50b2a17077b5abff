package com.calmedor.weightrecord.common.bean;

/**
 * The recommender's trace of an item it served (request id and trace info), sent back with behaviour reports.
 */
public class UmengTrace implements java.io.Serializable {

    private String trace_id;
    private String trace_info;

    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public String getTrace_info() {
        return trace_info;
    }

    public void setTrace_info(String trace_info) {
        this.trace_info = trace_info;
    }
}
