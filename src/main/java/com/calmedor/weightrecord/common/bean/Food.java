package com.calmedor.weightrecord.common.bean;

import java.util.List;

/**
 * Reply of a food search by name: the foods found and the recommender's request id and trace (request_id, ops_request_misc) that clicks are reported with.
 */
public class Food {

    private List<FoodDetail> items;
    private String request_id;
    private String ops_request_misc;

    public List<FoodDetail> getItems() {
        return items;
    }

    public void setItems(List<FoodDetail> items) {
        this.items = items;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getOps_request_misc() {
        return ops_request_misc;
    }

    public void setOps_request_misc(String ops_request_misc) {
        this.ops_request_misc = ops_request_misc;
    }
}
