/*
 * The habit type comes from the intent, and loadHabits delivers the stored settings to
 * showUserHabitSet, which shows the matching reminder and only then attaches the switch listener.
 * Both the switch and the time picker go through saveRemind, which sends the on/off flag (1 or 2)
 * with the current alertTime for habitType; every other saveHabitSetting argument is null. Only
 * alertTime and habitType are kept locally, so each change is sent at once.
 */
package com.calmedor.weightrecord.ui.habit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPActivity;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.ui.dialog.TimeDialogFragment;
import com.calmedor.weightrecord.ui.view.CommonTitleLayout;
import com.calmedor.weightrecord.util.DateUtils;

import java.util.List;

/**
 * Reminder of one habit (bowel movement, early rise, early sleep; the "habitType" extra): on/off
 * and its time, saved to that habit's setting through the presenter.
 */
public class OtherHabitSettingActivity extends BaseMVPActivity implements HabitContract.UserHabitSetView {

    private HabitListPresenter presenter;
    private Switch remindSwitch;
    private TextView remindTimeText;
    private int habitType;
    /**
     * Compact "HHmm" time, as DrinkRemindActivity keeps it.
     */
    private String alertTime = "0800";

    public static void to(Context context, int habitType) {
        Intent intent = new Intent(context, OtherHabitSettingActivity.class);
        intent.putExtra("habitType", habitType);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_habit_setting;
    }

    @Override
    public BasePresenter createPresenter() {
        presenter = new HabitListPresenter(this);
        return presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "habitType" extra the screen edits type 2.
        habitType = getIntent().getIntExtra("habitType", 2);
        CommonTitleLayout titleLayout = findViewById(R.id.id_title_layout);
        titleLayout.setTitleTextAndColor(R.string.habit_remind_title, getResources().getColor(R.color.black));
        titleLayout.setOnClickListener(v -> {
            if (v.getId() == R.id.id_left_layout) {
                finish();
            }
        });
        remindSwitch = findViewById(R.id.check_remind_open);
        remindTimeText = findViewById(R.id.tv_remind_time);
        // The default time is shown until a stored one arrives in showUserHabitSet.
        remindTimeText.setText(DensityUtils.formatTimeText(alertTime));
        findViewById(R.id.ll_remind_time).setOnClickListener(v -> {
            com.bytedance.applog.tracker.Tracker.onClick(v);
            showTimePicker();
        });
        presenter.loadHabits();
    }

    /**
     * Applies the stored reminder of the type (alert 2 = off), then listens to the switch.
     */
    @Override
    public void showUserHabitSet(List<UserHabitSettingBean> beans) {
        // Only the first bean whose type equals habitType is applied; with no match or a null
        // stored time, alertTime keeps its current value and the switch keeps its layout state.
        for (UserHabitSettingBean bean : beans) {
            if (bean.getType() != habitType) {
                continue;
            }
            if (bean.getAlertTime() != null) {
                alertTime = bean.getAlertTime();
                remindTimeText.setText(DensityUtils.formatTimeText(alertTime));
            }
            remindSwitch.setChecked(bean.getAlert() != 2);
            break;
        }
        // Attached after the stored state is applied, so that setChecked triggers no save; calling
        // this method again replaces the listener.
        remindSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            com.bytedance.applog.tracker.Tracker.onCheckedChanged(buttonView, isChecked);
            saveRemind(isChecked);
        });
    }

    private void saveRemind(boolean open) {
        // The flag is 1 for on and 2 for off, matching showUserHabitSet, which treats 2 as off;
        // switching off still sends the last alertTime.
        presenter.saveHabitSetting(open ? 1 : 2, alertTime, null, null, null, null, null, null, null, null, habitType, null, null, null);
    }

    private void showTimePicker() {
        TimeDialogFragment timeDialogFragment = new TimeDialogFragment();
        timeDialogFragment.show(getSupportFragmentManager(), "TimeDialogFragment");
        timeDialogFragment.setCallback(new TimeDialogFragment.TimeDialogCallback() {
            @Override
            public void onTimeSelected(int hour, int minute) {
                alertTime = DateUtils.formatCompactTime(hour, minute);
                remindTimeText.setText(DensityUtils.formatTimeText(alertTime));
                // Picking a time turns the reminder on; the switch listener saves it.
                if (remindSwitch.isChecked()) {
                    // An already checked switch fires no change on setChecked(true), so the save
                    // is made here; otherwise the listener saves with the new alertTime.
                    saveRemind(true);
                } else {
                    remindSwitch.setChecked(true);
                }
            }

            @Override
            public void onDismiss() {
            }
        });
    }
}
