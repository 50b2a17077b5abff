package com.calmedor.weightrecord.ui.adapter.holder;

import android.view.View;

import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.sign.SignCardItem;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Base of the home list's row holders: the adapter hands each row its item and the user's
 * settings (unit, decimals) through bindItem; the row's root view is getConvertView(). A row that
 * draws nothing from its item (e.g. the sign-card pager, fed by setSignData) keeps the item only.
 */
public class HomeBaseViewHolder extends BaseViewHolder {

    protected SignCardItem item;

    public HomeBaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getConvertView() {
        return itemView;
    }

    public void bindItem(SignCardItem item, SettingBean settingBean) {
        this.item = item;
    }
}
