/*
 * Shows the habit management rows: each has a name, a type icon, a show/hide switch and a drag
 * handle. Each switch starts from checkedStates, keyed by habit type, and defaults to on when the
 * type has no entry. User toggles are reported through HabitStatusListener. Pressing the drag
 * handle passes the row's holder to DragListener. setCheckedStates swaps in a new state array and
 * rebinds every row.
 */
package com.calmedor.weightrecord.ui.adapter;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kyleduo.switchbutton.SwitchButton;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.HabitBean;

import java.util.List;

/**
 * 习惯管理页面adapter
 */
public class HabitManagerAdapter extends BaseQuickAdapter<HabitBean, BaseViewHolder> {

    private HabitStatusListener statusListener;
    private DragListener dragListener;


    public HabitManagerAdapter(@Nullable List<HabitBean> data) {
        super(R.layout.item_haibit_manager_layout, data);

    }

    public interface HabitStatusListener {
        /**
         * 当习惯状态改变的时候回调
         */
        public void changeHabitStatus(int  habitType, boolean hidden);
    }

    public interface DragListener {
        /**
         * 拖动习惯事件
         */
        public void dragItem(BaseViewHolder viewHolder);

    }

    /**
     * Keyed by habit type rather than row position, so a state stays with its habit when rows are
     * reordered. setCheckedStates keeps the caller's array itself.
     */
    SparseArray<Boolean> checkedStates = new SparseArray<>();

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HabitBean item) {
        helper.setText(R.id.tv_habit_name, item.getName());
        SwitchButton view = helper.getView(R.id.switch_bt);
        //处理拖动事件
        ImageView dragView = helper.getView(R.id.iv_drag);
        // Only ACTION_DOWN on a visible handle reaches the drag listener. Returning false leaves
        // the event unconsumed, so the view's normal touch handling still runs.
        dragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (dragView.getVisibility() == View.VISIBLE) {
                        if (dragListener != null) {
                            dragListener.dragItem(helper);
                        }
                    }

                }
                return false;
            }
        });

        // Types outside 0 to 4 set no icon.
        switch (item.getType()) {
            case 0:
                helper.setImageResource(R.id.iv_habit, R.drawable.icon_menstruation_list);
                break;
            case 1:
                helper.setImageResource(R.id.iv_habit, R.drawable.icon_drink_list);
                break;
            case 2:
                helper.setImageResource(R.id.iv_habit, R.drawable.icon_excrement_list);

                break;
            case 3:
                helper.setImageResource(R.id.iv_habit, R.drawable.icon_getup_list);

                break;
            case 4:
                helper.setImageResource(R.id.iv_habit, R.drawable.icon_sleep_list);

                break;
            default:
                break;
        }

        // A missing entry counts as checked, so habits are shown unless the array says otherwise.
        boolean checked = checkedStates.get(item.getType()) != null ? checkedStates.get(item.getType()) : true;
        //设置开关状态
        view.setOnCheckedChangeListener(null);
        // The old listener is cleared first, so when a recycled row is re-checked here no status
        // change is reported for the previous item.
        view.setChecked(checked);
        updateSwitchColor(checked, view);

        // This listener is installed only after the initial state is set, so only toggles made
        // after binding reach statusListener. Those toggles do not update checkedStates.
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
                Tracker.onCheckedChanged(switchButton, isChecked);
                updateSwitchColor(isChecked, view);
                if (statusListener != null) {
                    // The listener receives !isChecked, so turning the switch on reports hidden as
                    // false.
                    statusListener.changeHabitStatus(item.getType(), !isChecked);
                }

            }
        });
    }

    public void setStatusListener(HabitStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * 设置switch的背景色
     */
    private void updateSwitchColor(boolean isOn, SwitchButton view) {
        // Only the switch's back colour changes: switch_check_on when on and switch_check_off when
        // off.
        if (isOn) {
            view.setBackColorRes(R.color.switch_check_on);
        }else {
            view.setBackColorRes(R.color.switch_check_off);
        }
    }

    public void setCheckedStates(SparseArray<Boolean> checkedStates) {
        // The new array replaces the old one, and notifyDataSetChanged rebinds every row so each
        // switch reflects it.
        this.checkedStates = checkedStates;
        notifyDataSetChanged();
    }
}
