/*
 * Drives the title row above the sign records. It tints the right-hand link with the skin colour
 * and shows a fixed title once a record time is set. Tapping the right-hand area opens the full
 * record list, and an optional RecordClickListener is told afterwards. setRecordTime, setSkinColor
 * and bindViews may come in any order: each checks whether the views or time it needs are present,
 * and bindViews reapplies both.
 */
package com.calmedor.weightrecord.ui.adapter.holder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.dialog.ShareDayInfoDialog;
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.sign.AllSignRecordActivity;
import com.calmedor.weightrecord.ui.sign.SignCardItem;
import com.calmedor.weightrecord.ui.skin.SkinManager;

public class SignTitleHolder extends HomeBaseViewHolder {

    private int recordTime;

    TextView dateTimeTv;
    private TextView rightTv;
    ImageView rightArrowIv;
    private WeightChart weightChart;
    /**
     * Starts as the current skin's colour, read in the constructor, and is replaced by
     * setSkinColor.
     */
    private  int skinColor;
    private RecordClickListener clickListener;

    public SignTitleHolder(View itemView) {
        super(itemView);
        skinColor = SkinManager.getInstance(itemView.getContext()).getCurrentSkin().getSkinColor();
    }

    /**
     * Sharing a day needs a logged-in user. Without one, a tip dialog of the share-login type is
     * shown on the top activity instead. Nothing happens when no activity is on the stack.
     */
    private void onSignRecordClick(){
        if (ActivityStack.getInstance().getCurrentActivity() == null) {
            return;
        }
        if (!UserSession.getInstance().isLoggedIn()) {
            WarmTipDialog warmTip = new WarmTipDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("type", WarmTipDialog.TYPE_SHARE_LOGIN);
            warmTip.setArguments(bundle);
            warmTip.show(((AppCompatActivity)ActivityStack.getInstance().getCurrentActivity()).getSupportFragmentManager() ,"WarmTipDialog");
            return;
        }
        ShareDayInfoDialog dialog = new ShareDayInfoDialog(ActivityStack.getInstance().getCurrentActivity(),recordTime,1);
        dialog.setDateTime(recordTime);
        dialog.show();

    }
    @Override
    public void bindItem(SignCardItem item, SettingBean settingBean) {
        bindViews(getConvertView());
    }


    public void setSkinColor(int skinColor) {
        this.skinColor = skinColor;
        // Before bindViews has found the views, only the stored colour changes. bindViews applies
        // it later.
        if(rightTv == null){
            return;
        }
        rightTv.setTextColor(this.skinColor);
        rightArrowIv.setColorFilter(this.skinColor);
    }

    public void bindViews(View view){
        dateTimeTv = view.findViewById(R.id.title_date_time);
        TextView weightValueTv = view.findViewById(R.id.weight_value_tv);
        rightTv = view.findViewById(R.id.right_tv);
        rightArrowIv = view.findViewById(R.id.right_arrow);


        weightValueTv.setVisibility(View.GONE);

        rightArrowIv.setColorFilter(this.skinColor);
        rightTv.setTextColor(this.skinColor);


        refreshTitle();

        // Reports the click to the applog tracker, opens the record list from the top activity,
        // then notifies the listener if one was set.
        view.findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                AllSignRecordActivity.to(ActivityStack.getInstance().getCurrentActivity(),-1);

                if(clickListener != null){
                    clickListener.onClick();
                }
            }
        });
    }

    public void refreshTitle(){

        // recordTime starts at 0, so the title and right-hand texts keep what the layout gives
        // them until setRecordTime supplies a non-zero time. A null dateTimeTv means bindViews has
        // not run yet.
        if(recordTime != 0 && dateTimeTv != null){
            dateTimeTv.setText("打卡记录");
            rightTv.setText("全部");
        }
    }

    public void setOnEventClickListener(RecordClickListener mOnEventClickListener) {
        this.clickListener = mOnEventClickListener;
    }

    /**
     * Calling this before bindViews only stores the time, because refreshTitle waits for the
     * views.
     */
    public void setRecordTime(int time){
        this.recordTime = time;
        refreshTitle();
    }

    public interface RecordClickListener {
        void onClick();
    }
}
