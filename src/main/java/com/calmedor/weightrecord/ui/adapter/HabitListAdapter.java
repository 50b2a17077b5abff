/*
 * Lists the user's habits with two layouts. Item type 0 uses a menstruation layout with a yes/no
 * switch, and types 1 to 4 share a layout with a sign-in button. convert fills in each row's name
 * and a record count from HabitDataManager.getRecordCount, then sets the sign button from the
 * item's own UserHabitBean. Type 0 rows also go through bindMenstruationSwitch, which picks the
 * label and the switch position from that bean and from the manager's habit link for the date.
 * Taps on switch_bt and tv_sign are registered as child clicks of the base adapter, so the host
 * screen handles them.
 */
package com.calmedor.weightrecord.ui.adapter;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kyleduo.switchbutton.SwitchButton;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitItem;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.calmedor.weightrecord.common.bean.UserHabitLink;
import com.calmedor.weightrecord.ui.habit.HabitDataManager;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.MmkvHelper;

import java.util.Date;
import java.util.List;

/**
 * 习惯列表adapter
 */
public class HabitListAdapter extends BaseMultiItemQuickAdapter<UserHabitItem, BaseViewHolder> {

    private HabitItemListener itemListener;

    public HabitListAdapter(List<UserHabitItem> data) {
        super(data);
        // Each itemType value maps to a layout; items must report one of 0 to 4, and only 0 gets
        // the switch layout.
        addItemType(0, R.layout.item_menstruation_habit_layout);
        addItemType(2, R.layout.item_user_habit_layout);

        addItemType(1, R.layout.item_user_habit_layout);
        addItemType(3, R.layout.item_user_habit_layout);
        addItemType(4, R.layout.item_user_habit_layout);

    }

    /**
     * 单独绑定经期开关状态
     */
    private void bindMenstruationSwitch(UserHabitItem itemBean, BaseViewHolder helper) {
        helper.setImageResource(R.id.iv_type, R.drawable.icon_menstruation_list);
        SwitchButton view = helper.getView(R.id.switch_bt);
        // The listener is attached before the setChecked calls below, so a state change made there
        // also recolours the yes/no labels.
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Tracker.onCheckedChanged(buttonView, isChecked);
                // When checked, tv_yes takes the accent colour and tv_no turns white; when
                // unchecked the two colours swap.
                if (isChecked) {
                    helper.setTextColor(R.id.tv_yes, mContext.getResources().getColor(R.color.color_EE656D))
                            .setTextColor( R.id.tv_no, mContext.getResources().getColor(R.color.white));
                }else {
                    helper.setTextColor(R.id.tv_yes, mContext.getResources().getColor(R.color.white))
                            .setTextColor( R.id.tv_no, mContext.getResources().getColor(R.color.color_EE656D));
                }
            }
        });

        int dateNum = itemBean.getDateNum();
        //如果日期大于今天的，则不用处理，返回即可
        if(dateNum > DateUtils.toDateNum(new Date())) {
            return;
        }
        HabitDataManager.getInstance().markDate(itemBean.getDateNum());
        UserHabitBean userHabitBean = itemBean.getUserHabitBean();
        // A record on this date shows 大姨妈来了 with the switch off.
        if (userHabitBean != null) {
            //大姨妈来了
            helper.setText(R.id.tv_type_name, "大姨妈来了");
            view.setChecked(false);
        }else {
            //查询这个日期有没有大姨妈开始结束的数据

            UserHabitLink posLink = HabitDataManager.getInstance().getHabitLink(dateNum);
            // A date with no link data shows 大姨妈来了 with the switch on.
            if (posLink == null) {
                //大姨妈来了
                helper.setText(R.id.tv_type_name, "大姨妈来了");
                view.setChecked(true);
            }else {
                UserHabitBean previous = posLink.getPrevious();
                if (previous != null) {
                    // endDateNum is when the previous period ended. dayMinus is only read in the
                    // final branch, where the date falls after that end.
                    int endDateNum = previous.getOverDatenum();
                    int dayMinus = DateUtils.daysBetween(DateUtils.toDate(endDateNum), DateUtils.toDate(dateNum));
                    // The date equal to the end shows 大姨妈走了 with the switch off. A date before the
                    // end shows the same label with the switch on.
                    if (endDateNum == dateNum) {
                        //大姨妈走了
                        helper.setText(R.id.tv_type_name, "大姨妈走了");
                        view.setChecked(false);
                    }else if (endDateNum > dateNum){
                        //大姨妈走了
                        helper.setText(R.id.tv_type_name, "大姨妈走了");
                        view.setChecked(true);
                    }else {
                        // Within 3 days after the end, the label stays 大姨妈走了 and the switch is on
                        // unless dayMinus is 0. Example: ended 2 days earlier gives dayMinus 2, so
                        // 走了 and on; ended 5 days earlier gives 5, so 来了 and on.
                        if (dayMinus < 4) {
                            //大姨妈走了
                            helper.setText(R.id.tv_type_name, "大姨妈走了");
                            view.setChecked(dayMinus == 0 ? false : true);
                        }else {
                            //大姨妈来了
                            helper.setText(R.id.tv_type_name, "大姨妈来了");
                            view.setChecked(true);
                        }

                    }
                }else {
                    //大姨妈来了
                    helper.setText(R.id.tv_type_name, "大姨妈来了");
                    view.setChecked(true);
                }
            }

        }

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, UserHabitItem item) {
        // habitType selects the icon for layouts 1 to 4 and the record count. settingBean is read
        // without a null check, so every item must carry one.
        int habitType = item.getType();
        UserHabitSettingBean settingBean = item.getUserHabitSettingBean();
        UserHabitBean userHabitBean = item.getUserHabitBean();
        int recordCount = HabitDataManager.getInstance().getRecordCount(item.getType());
        if (item.getItemType() == 0) {
            // The menstruation row counts records in 次 (times); the other rows count in 天 (days).
            helper.setText(R.id.tv_type_name, settingBean.getName())
                    .setText(R.id.tv_record_time, "已记录" + recordCount + "次" );
            // Switch taps are passed to the adapter's child click listener, in addition to the
            // local listener set in bindMenstruationSwitch.
            helper.addOnClickListener(R.id.switch_bt);
            bindMenstruationSwitch(item, helper);
        }else {
            if (item.getItemType() == 1) {
                helper.setText(R.id.tv_type_name, settingBean.getName())
                        .setText(R.id.tv_record_time, "已记录" + recordCount + "天" );
                if (userHabitBean != null) {
                    int count = userHabitBean.getCount();
                    int targetCount = userHabitBean.getTargetCount();
                    // Example: count 3 with a target of 8 shows 打卡3/8 on the unsigned background;
                    // once the count reaches the target, the row shows 已打卡.
                    if (count < targetCount) {
                        helper.setText(R.id.tv_sign, "打卡" + count + "/" + targetCount)
                                .setTextColor(R.id.tv_sign, mContext.getResources().getColor(R.color.white))
                        .setBackgroundRes(R.id.tv_sign, R.drawable.bg_drink_sign_no);
                    }else if (count >= targetCount){
                        helper.setText(R.id.tv_sign, "已打卡")
                                .setTextColor(R.id.tv_sign, mContext.getResources().getColor(R.color.color_6AC3FB))
                                .setBackgroundRes(R.id.tv_sign, R.drawable.bg_drink_sign_yes);
                    }

                }else {
                    // With no record for the day, the target is read from MMKV under
                    // KEY_TARGET_DRINK_COUNT, defaulting to 8, so the button reads 打卡0/8.
                    int perferenceCount = MmkvHelper.getInt("KEY_TARGET_DRINK_COUNT" ,8);
                    helper.setText(R.id.tv_sign, "打卡" + 0 + "/" + perferenceCount)
                            .setTextColor(R.id.tv_sign, mContext.getResources().getColor(R.color.white))
                            .setBackgroundRes(R.id.tv_sign, R.drawable.bg_drink_sign_no);
                }
                helper.setImageResource(R.id.iv_type, R.drawable.icon_drink_list)
                        .addOnClickListener(R.id.tv_sign);

            }else {
                // For types 2 to 4, each chain picks the icon and then the text, colour and
                // background according to whether any record exists for the day.
                if (habitType == 2){
                    helper.setImageResource(R.id.iv_type, R.drawable.icon_excrement_list)
                            .setText(R.id.tv_sign, userHabitBean == null ? "打卡" : "已打卡" )
                            .setTextColor(R.id.tv_sign, mContext.getResources().getColor(userHabitBean != null ? R.color.color_7FD898 : R.color.white))
                            .setBackgroundRes(R.id.tv_sign, userHabitBean != null ? R.drawable.bg_excrement_sign_yes : R.drawable.bg_excrement_sign_no);
                }else if (habitType == 3){
                    helper.setImageResource(R.id.iv_type, R.drawable.icon_getup_list)
                            .setText(R.id.tv_sign, userHabitBean == null ? "打卡" : "已打卡")
                            .setTextColor(R.id.tv_sign, mContext.getResources().getColor(userHabitBean != null ? R.color.color_FBA15F : R.color.white))
                            .setBackgroundRes(R.id.tv_sign, userHabitBean != null ? R.drawable.bg_getup_sign_yes : R.drawable.bg_getup_sign_no);
                }else if (habitType == 4){
                    helper.setImageResource(R.id.iv_type, R.drawable.icon_sleep_list)
                            .setText(R.id.tv_sign, userHabitBean == null ? "打卡" : "已打卡")
                            .setTextColor(R.id.tv_sign, mContext.getResources().getColor(userHabitBean != null ?R.color.color_C77CF1 : R.color.white))
                            .setBackgroundRes(R.id.tv_sign, userHabitBean != null ? R.drawable.bg_sleep_sign_yes : R.drawable.bg_sleep_sign_no);
                }

                // The record count text is written first, so the 暂无记录 text below can replace it
                // when the count is 0.
                helper.setText(R.id.tv_type_name, settingBean.getName())
                        .setText(R.id.tv_record_time, "已记录" + recordCount + "天" )
                        .addOnClickListener(R.id.tv_sign);
                if (recordCount == 0) {
                    helper.setText(R.id.tv_record_time, "暂无记录");
                }
            }

        }

    }


    /**
     * 习惯列表的监听
     */
    public interface HabitItemListener {

        /**
         * item事件的回调
         */
        public void onItemAction(UserHabitItem item);
    }

    /**
     * The listener is stored here and read nowhere else in this adapter.
     */
    public void setItemListener(HabitItemListener itemListener) {
        this.itemListener = itemListener;
    }
}
