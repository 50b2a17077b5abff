/*
 * Fills the header of a shared sign card with the logged-in user's avatar, nickname and the card's
 * date. bindItem passes the item and the convert view to bindHeader. bindHeader reads the user
 * from UserSession, loads the avatar with Glide and hands the record time to setRecordTime for
 * formatting.
 */
package com.calmedor.weightrecord.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.fastdevelop.utils.DensityUtil;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.transform.RoundedCornerTransform;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.sign.SignCardItem;
import com.calmedor.weightrecord.ui.view.ImageDraweeView;
import com.calmedor.weightrecord.ui.view.RoundImageView;
import com.calmedor.weightrecord.util.StringUtils;
import com.yunmai.library.util.DateFormatter;

import java.util.Date;

import library.glide.model.ImageUrl;

public class SignShareTitleHolder extends HomeBaseViewHolder {

    private int recordTime;

    public SignShareTitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindItem(SignCardItem item, SettingBean settingBean) {
        bindHeader(item,getConvertView());
    }

    public Context getContext(){
        return itemView.getContext();
    }

    public void bindHeader(SignCardItem item, View view) {
        ImageDraweeView imgHead = view.findViewById(R.id.img_head);
        RoundImageView qrcodeIv = view.findViewById(R.id.qrcode_iv);
        TextView tvName = view.findViewById(com.xindear.lite.R.id.tv_name);
        UserBaseModel userModel = UserSession.getInstance().getUser();
        // The QR code corner radius is set before the img_head check, so it still applies when
        // img_head is missing and the rest of the header is skipped.
        qrcodeIv.setRadius(DensityUtil.dip2px(MainApplication.mContext,6));

        if (imgHead == null) {
            return;
        }
        // An empty avatar URL falls back to a bundled default picture. Both paths use the same
        // zero-radius transform.
        if (StringUtils.isNotEmpty(userModel.getAvatarUrl())) {
            Glide.with(getContext()).load(new ImageUrl(userModel.getAvatarUrl()))
                    .transform(new RoundedCornerTransform(0))
                    .into(imgHead);
        } else {
            Glide.with(getContext()).load(R.drawable.weixin_headpic)
                    .transform(new RoundedCornerTransform(0))
                    .into(imgHead);
        }
        tvName.setText(userModel.getNickName());
        // A null item leaves the date text as it was.
        if(item != null){
            setRecordTime((int) item.getRecordTime());
        }
    }


    /**
     * Stores the time in seconds, then shows it as yyyy.MM.dd. The value is widened to long before
     * multiplying by 1000, because in int arithmetic anything above 2,147,483 seconds would
     * overflow.
     */
    public void setRecordTime(int time) {
        recordTime = time;

        if(itemView == null){
            return;
        }
        TextView tv_time = itemView.findViewById(R.id.tv_time);
        tv_time.setText(DateFormatter.format(new Date((long) time * 1000), "yyyy.MM.dd"));
    }

}
