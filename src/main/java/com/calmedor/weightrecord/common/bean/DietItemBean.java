package com.calmedor.weightrecord.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.common.SearchDietResponse;

/**
 * One food or exercise on a sign card as its card pages and edit dialogs show it: its name, the text shown and the amount.
 */
public class DietItemBean implements Parcelable {

    private String name;
    private String text;
    private SearchDietResponse.Quantifier quantifier;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public SearchDietResponse.Quantifier getQuantifier() {
        return quantifier;
    }

    public void setQuantifier(SearchDietResponse.Quantifier quantifier) {
        this.quantifier = quantifier;
    }

    public DietItemBean() {
    }

    /** Parcelled as name, text and the quantifier as JSON (null stays null). */
    protected DietItemBean(Parcel in) {
        name = in.readString();
        text = in.readString();
        String json = in.readString();
        quantifier = json == null ? null : JSON.parseObject(json, SearchDietResponse.Quantifier.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(text);
        dest.writeString(quantifier == null ? null : JSON.toJSONString(quantifier));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DietItemBean> CREATOR = new Creator<DietItemBean>() {
        @Override
        public DietItemBean createFromParcel(Parcel in) {
            return new DietItemBean(in);
        }

        @Override
        public DietItemBean[] newArray(int size) {
            return new DietItemBean[size];
        }
    };
}
