/*
 * Binds UserHabitItem rows into a habit strip. Each row gets an icon, a label and a text colour,
 * chosen from the HabitDataManager singleton's record for the item's type and date. The icon comes
 * from one of three icon maps keyed by type: normal, active or done. Both convert and
 * refreshItemAt go through updateHabitItem, so a single visible row can be redrawn in place
 * through its existing holder. selectedPosition is shared between setSelectedPosition and the bind
 * code, and a changed selection only shows once the affected rows are bound again.
 */
package com.calmedor.weightrecord.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitItem;
import com.calmedor.weightrecord.ui.habit.HabitDataManager;
import com.calmedor.weightrecord.util.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 习惯区域的adapter
 */
public class HabitAdapter extends BaseQuickAdapter<UserHabitItem, BaseViewHolder> {

    /**
     * The three icon maps have entries only for keys 0 to 4, so item types must stay in that
     * range; looking up any other type yields null, and that cannot be unboxed into the int
     * resource id.
     */
    private Map<Integer, Integer> normalIcons = new HashMap<>();
    private Map<Integer, Integer> activeIcons = new HashMap<>();
    private Map<Integer, Integer> doneIcons = new HashMap<>();

    /**
     * -1 means no row is selected.
     */
    int selectedPosition = -1;

    public HabitAdapter(@Nullable List<UserHabitItem> data) {
        super(R.layout.item_habit_layout, data);
        initIcons();

    }

    /**
     * 初始化正常状态 点亮 打完卡的icon
     */
    private void initIcons() {
        normalIcons.put(0, R.drawable.icon_menstruation);
        normalIcons.put(1, R.drawable.icon_drink);
        normalIcons.put(2, R.drawable.icon_excrement);
        normalIcons.put(3, R.drawable.icon_getup);
        normalIcons.put(4, R.drawable.icon_sleep);

        activeIcons.put(0, R.drawable.icon_menstruation_act);
        activeIcons.put(1, R.drawable.icon_drink_act);
        activeIcons.put(2, R.drawable.icon_excrement_act);
        activeIcons.put(3, R.drawable.icon_getup_act);
        activeIcons.put(4, R.drawable.icon_sleep_act);

        doneIcons.put(0, R.drawable.icon_menstruation_done);
        doneIcons.put(1, R.drawable.icon_drink_done);
        doneIcons.put(2, R.drawable.icon_excrement_done);
        doneIcons.put(3, R.drawable.icon_getup_done);
        doneIcons.put(4, R.drawable.icon_sleep_done);

    }

    /**
     * 刷新习惯显示
     */
    private void updateHabitItem( @NonNull BaseViewHolder helper, UserHabitItem item) {
        // The holder's current adapter position is compared with the stored selection, so the
        // highlighted background follows whichever row is bound at that position.
        if (selectedPosition == helper.getAdapterPosition()) {
            helper.setBackgroundRes(R.id.root_view, R.drawable.bg_select_item);
        }else {
            helper.setBackgroundRes(R.id.root_view, R.color.white);
        }
        int type = item.getType();
        int dateNum = item.getDateNum();
        // bean is the record for this habit type on exactly this dateNum; null means nothing was
        // recorded that day.
        UserHabitBean bean = HabitDataManager.getInstance().getHabitBean(type, dateNum);
        if (type == 0) {
            if (bean == null) {
                // With no record on the day, a type 0 row falls back to the period bean, which
                // carries a start datenum and an over datenum.
                UserHabitBean periodBean = HabitDataManager.getInstance().getPeriodBean();
                if (periodBean == null) {
                    helper.setImageResource(R.id.period_iv, normalIcons.get(item.getType()));
                    helper.setText(R.id.tv_habit_name, item.getName())
                            .setTextColor(R.id.tv_habit_name,mContext.getResources().getColor(R.color.color_5A5A5A));
                }else {
                    int end = periodBean.getOverDatenum();
                    int begin = periodBean.getDatenum();
                    // The range check is inclusive at both ends on the int datenums. The day count
                    // is one-based: if daysBetween gives 0 on the start day, that day shows 第1天,
                    // and two days later it shows 第3天.
                    if (end >= dateNum && begin <= dateNum) {
                        //在经期中，显示 第几天
                        int day = DateUtils.daysBetween(DateUtils.toDate(begin), DateUtils.toDate(dateNum)) + 1;
                        // The last day of the range shows the done icon and every earlier day in
                        // the range shows the active icon.
                        if (dateNum == end) {
                            //经期结束
                            helper.setImageResource(R.id.period_iv, doneIcons.get(type));
                        }else {
                            helper.setImageResource(R.id.period_iv, activeIcons.get(type));
                        }
                        helper.setText(R.id.tv_habit_name, "第" + day + "天")
                                .setTextColor(R.id.tv_habit_name,mContext.getResources().getColor(R.color.color_menstruation));
                    }else {
                        //显示 月经  还没到经期 或者已经过了
                        helper.setImageResource(R.id.period_iv, normalIcons.get(item.getType()));
                        helper.setText(R.id.tv_habit_name, item.getName())
                                .setTextColor(R.id.tv_habit_name,mContext.getResources().getColor(R.color.color_5A5A5A));
                    }
                }

            }else {
                //显示 第一天
                helper.setText(R.id.tv_habit_name, "第1天")
                        .setTextColor(R.id.tv_habit_name,mContext.getResources().getColor(R.color.color_menstruation));
                // A record on this exact date is always shown as day 1 with the active icon,
                // whatever the period bean holds.
                helper.setImageResource(R.id.period_iv, activeIcons.get(type));
            }
        }else if (type == 1){

            if (bean == null) {
                helper.setImageResource(R.id.period_iv, normalIcons.get(type));
                helper.setText(R.id.tv_habit_name, item.getName())
                        .setTextColor(R.id.tv_habit_name,mContext.getResources().getColor(R.color.color_5A5A5A));
            }else {
                //判断是否喝够8杯
                int count = bean.getCount();
                // The done icon appears only when the count is exactly 8; any other count,
                // including one above 8, keeps the active icon.
                if (count == 8) {
                    helper.setImageResource(R.id.period_iv, doneIcons.get(type));
                }else {
                    helper.setImageResource(R.id.period_iv, activeIcons.get(type));
                }
                // The label shows the raw count, so a count of 3 reads 第3杯.
                helper.setText(R.id.tv_habit_name, "第" + count + "杯")
                        .setTextColor(R.id.tv_habit_name,mContext.getResources().getColor(R.color.color_drink_water));
            }
        }else {
            //大便  早起  睡觉
            if (bean == null) {
                // With no record, types 2 to 4 get the normal icon and grey text.
                helper.setImageResource(R.id.period_iv, normalIcons.get(type))
                        .setTextColor(R.id.tv_habit_name,mContext.getResources().getColor(R.color.color_5A5A5A));
            }else {
                // Any record at all marks types 2 to 4 as done; there is no count check for them,
                // and only the text colour differs by type.
                helper.setImageResource(R.id.period_iv, doneIcons.get(type));
                if (type == 2) {
                    helper.setTextColor(R.id.tv_habit_name,mContext.getResources().getColor(R.color.color_excrement));
                }else if (type == 4 ){
                    helper.setTextColor(R.id.tv_habit_name,mContext.getResources().getColor(R.color.color_sleep));
                }else if (type == 3) {
                    helper.setTextColor(R.id.tv_habit_name,mContext.getResources().getColor(R.color.color_getup));
                }
            }
            // The name label is set after both branches, so types 2 to 4 always show the item name
            // rather than a count.
            helper.setText(R.id.tv_habit_name, item.getName());

        }

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, UserHabitItem item) {
        updateHabitItem(helper, item);
    }

    /**
     * 根据当前位置更新item显示
     */
    public void refreshItemAt(RecyclerView recyclerView, int position) {
        // The holder is looked up by layout position and the item by data index, so this relies on
        // the two positions lining up.
        BaseViewHolder viewHolderForLayoutPosition = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        // A row that is not currently laid out has no holder, and nothing is drawn; it picks up
        // the current state when it is next bound.
        if (viewHolderForLayoutPosition == null) {
            return;
        }
        updateHabitItem(viewHolderForLayoutPosition, getData().get(position));
    }

    /**
     * 设置选择位置，再次选择同一位置则取消选择
     */
    public void setSelectedPosition(int position) {
        // Choosing the already selected position clears the selection back to -1; any other
        // position replaces it.
        if (selectedPosition == position) {
            selectedPosition = -1;
        }else {
            selectedPosition = position;
        }
    }
}
