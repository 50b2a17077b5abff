package com.calmedor.weightrecord.common.bean;

import com.calmedor.weightrecord.common.SearchDietResponse;

/**
 * One food or exercise on a sign card as its card pages and edit dialogs show it: its name, the text shown and the amount.
 */
public class DietItemBean {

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
}
