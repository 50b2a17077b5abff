/*
 * Shows a date title for a sign card item. bindItem stores the item and finds the title views in
 * the convert view. It then hides the weight value text and writes a relative date string built
 * from the item's record time.
 */
package com.calmedor.weightrecord.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.sign.SignCardItem;
import com.calmedor.weightrecord.util.DateUtils;

public class SignOtherTitleHolder extends HomeBaseViewHolder {

    TextView dateTimeTv;

    private SignCardItem signItem;

    public SignOtherTitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindItem(SignCardItem item, SettingBean settingBean) {
        this.signItem = item;
        bindViews(getConvertView());
    }

    public void bindViews(View view){
        dateTimeTv = view.findViewById(R.id.title_date_time);

        TextView weightValueTv = view.findViewById(R.id.weight_value_tv);
        weightValueTv.setVisibility(View.GONE);

        refreshDate();
    }

    public void refreshDate(){
        // Returns early when bindItem has not yet stored an item and found the date view, so
        // calling this before binding does nothing.
        if(signItem == null || dateTimeTv == null){
            return;
        }
        dateTimeTv.setText(DateUtils.getRelativeDateString(MainApplication.mContext,(int) signItem.getRecordTime()));
    }
}
