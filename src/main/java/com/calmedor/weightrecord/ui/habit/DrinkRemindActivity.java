/*
 * Lets the user set a drink reminder: an on/off switch, start and end times, an interval between
 * reminders, and a daily drink target. onCreate sets defaults and then asks the presenter for
 * habit settings. The result arrives in showUserHabitSet, which takes the entry whose type matches
 * remindType, overwrites the defaults with any non-null values and renders them through
 * showHabitSet. Switch toggles and time picks send the whole reminder set back through
 * saveRemindSettings. The drink-count dialog saves the target on its own, both locally and through
 * the presenter. startTime, endTime and intervalSeconds are the shared state that every reminder
 * save reads.
 */
package com.calmedor.weightrecord.ui.habit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPActivity;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.ui.dialog.DrinkCountSelectDialog;
import com.calmedor.weightrecord.ui.dialog.TimeDialogFragment;
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog;
import com.calmedor.weightrecord.ui.view.CommonTitleLayout;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.MmkvHelper;
import com.calmedor.weightrecord.util.NotificationPermissionUtil;
import com.calmedor.weightrecord.util.StatusBarUtils;
import com.yunmai.library.util.DataCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DrinkRemindActivity extends BaseMVPActivity implements HabitContract.UserHabitSetView {

    @BindView(com.xindear.lite.R.id.id_title_layout)
    CommonTitleLayout titleLayout;
    @BindView(R.id.tv_remind_start_time)
    TextView mRemindStartTime;
    @BindView(R.id.tv_remind_end_time)
    TextView mRemindEndTime;
    @BindView(R.id.tv_remind_interval)
    TextView mRemindIntervalTime;
    @BindView(R.id.tv_drink_count)
    TextView tvDrinkCount;
    @BindView(R.id.tv_drink_tip)
    TextView tvDrinkTip;
    @BindView(R.id.tv_drink_alert_tip)
    TextView tvDrinkAlertTip;
    @BindView(R.id.check_remind_open)
    Switch mRemindSwitch;
    @BindView(R.id.ll_remind_start_time)
    LinearLayout llRemindStartTime;
    @BindView(R.id.ll_remind_end_time)
    LinearLayout llRemindEndTime;
    @BindView(R.id.ll_remind_time_interval)
    LinearLayout llRemindInterval;

    /**
     * Kept from createPresenter so the activity can call loadHabits and saveHabitSetting; it is
     * the same instance handed to the base class.
     */
    private HabitListPresenter presenter;

    /**
     * Tells showTimePicker which value a picker result replaces.
     */
    private static final int TIME_START = 0;
    private static final int TIME_END = 1;
    private static final int TIME_INTERVAL = 2;

    /**
     * Start and end of the reminder window; the defaults are the four-digit strings "0800" and
     * "2000", and every save sends the current pair.
     */
    private String startTime;
    private String endTime;
    /**
     * Gap between reminders in seconds; the default 5400 is 1 h 30 min.
     */
    private int intervalSeconds;
    private boolean hasFlag;
    /**
     * Set when the user turned the switch on without notification permission; onResume reads it
     * once to turn the switch on if permission has since been granted.
     */
    private boolean permissionPending;

    /**
     * Habit type of this reminder: it selects the matching entry in showUserHabitSet and is sent
     * with every save. onCreate fixes it at 1.
     */
    private int remindType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_drink_remind;
    }

    @Override
    public BasePresenter createPresenter() {
        presenter = new HabitListPresenter(this);
        return presenter;
    }

    /**
     * Starts the screen with no extras; all values come from the presenter and local storage.
     */
    public static void to(Context context) {
        Intent intent = new Intent(context, DrinkRemindActivity.class);
        context.startActivity(intent);
    }

    /**
     * On each toggle the listener logs the change, checks notification permission when turning on,
     * enables or disables the time rows and saves every current value with the new state.
     */
    private void bindRemindSwitch() {
        mRemindSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            com.bytedance.applog.tracker.Tracker.onCheckedChanged(buttonView, isChecked);
            // When turning on and the tip call returns false, the switch is set back off and the
            // listener returns before saving anything; permissionPending lets onResume retry.
            if (isChecked && !NotificationPermissionUtil.showNotificationTip(this, "开启经期提醒，需要您允许“体重小本极速版”向您发送通知，我们只会在必要时为您发送通知。", false)) {
                permissionPending = true;
                mRemindSwitch.setChecked(false);
                return;
            }
            // The save always carries the current start, end and interval, so the on/off state is
            // never sent without the times.
            showRemindTimeLayout(isChecked);
            saveRemindSettings(startTime, endTime, intervalSeconds, isChecked);
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleLayout.setTitleTextAndColor(R.string.setting_remind, getResources().getColor(R.color.black));
        titleLayout.setTitleBackgroundColor(getResources().getColor(R.color.white));
        titleLayout.setLeftLayoutVisibility(0);
        titleLayout.setRightLayoutVisibility(0);
        titleLayout.setOnClickListener(v -> onClickEvent(v));
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        /* 初始化默认时间 */
        startTime = "0800";
        endTime = "2000";
        intervalSeconds = 5400;
        remindType = 1;

        presenter.loadHabits();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after a refused attempt. Turning the switch on here fires its listener, which
        // checks permission again and saves the on state. The flag is cleared either way, so a
        // later resume does not retry.
        if (permissionPending && NotificationPermissionUtil.isNotificationPermitted(this)) {
            mRemindSwitch.setChecked(true);
        }
        permissionPending = false;
    }

    /**
     * Logs each click, then picks the action by view id; any other id falls through to default.
     */
    @OnClick({R.id.ll_remind_start_time, R.id.ll_remind_end_time, R.id.ll_remind_time_interval, R.id.tips_iv, R.id.ll_drink_count})
    public void onClickEvent(View view) {
        com.bytedance.applog.tracker.Tracker.onClick(view);
        switch (view.getId()) {
            case R.id.ll_drink_count:
                // Opens the count dialog with 15 as its "drinkCount" argument and the stored
                // target (8 if none) as "defaultCount".
                showDrinkCountDialog(15, MmkvHelper.getInt("KEY_TARGET_DRINK_COUNT", 8));
                break;
            case com.xindear.lite.R.id.id_left_layout:
                onBackPressed();
                break;
            case R.id.ll_remind_start_time:
                showTimePicker(TIME_START);
                break;
            case R.id.ll_remind_end_time:
                showTimePicker(TIME_END);
                break;
            case R.id.ll_remind_time_interval:
                showTimePicker(TIME_INTERVAL);
                break;
            case R.id.tips_iv:
                WarmTipDialog dialog = new WarmTipDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("type", WarmTipDialog.TYPE_ANDROID_PERMISSION);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "WarmTipDialog");
                break;
            default:
                break;
        }
    }

    /**
     * Only enables or disables the three time rows; the displayed values stay as they are.
     */
    public void showRemindTimeLayout(boolean isOpen) {
        llRemindStartTime.setEnabled(isOpen);
        llRemindEndTime.setEnabled(isOpen);
        llRemindInterval.setEnabled(isOpen);
    }

    @Override
    public void showUserHabitSet(List<UserHabitSettingBean> beanList) {
        // Null or empty list: there is nothing to copy, so the onCreate defaults are shown with
        // the local target.
        if (beanList == null || beanList.size() == 0) {
            showHabitSet(MmkvHelper.getInt("KEY_TARGET_DRINK_COUNT", 8));
            return;
        }
        // Only the first entry whose type is remindType is used. For example, with types [2, 1, 1]
        // the second element is applied and the method returns.
        for (UserHabitSettingBean bean : beanList) {
            if (bean.getType() != remindType) {
                continue;
            }
            // Each field is copied only when it is non-null, so a partial entry keeps the defaults
            // for the rest.
            if (bean.getAlertTime() != null) {
                startTime = bean.getAlertTime();
            }
            if (bean.getOverAlertTime() != null) {
                endTime = bean.getOverAlertTime();
            }
            if (bean.getAlertTimeInterva() != null) {
                intervalSeconds = bean.getAlertTimeInterva();
            }
            // An alert value of 2 means off and any other value means on, matching the 1/2 that
            // saveRemindSettings sends.
            boolean isOpen = bean.getAlert() != 2;
            int targetCount;
            // A missing or zero target falls back to the locally stored count, or 8 if none is
            // stored.
            if (bean.getTargetCount() == null || bean.getTargetCount() == 0) {
                targetCount = MmkvHelper.getInt("KEY_TARGET_DRINK_COUNT", 8);
            } else {
                targetCount = bean.getTargetCount();
            }
            // This is set before showHabitSet binds the switch listener, so on the first load it
            // does not trigger a save.
            mRemindSwitch.setChecked(isOpen);
            showHabitSet(targetCount);
            return;
        }
        // Reached when no entry matches remindType.
        showHabitSet(MmkvHelper.getInt("KEY_TARGET_DRINK_COUNT", 8));
    }

    /**
     * Shows the switch state, the times and the target; without a server drink setting these are
     * the defaults and the local target.
     */
    private void showHabitSet(int targetCount) {
        showRemindTimeLayout(mRemindSwitch.isChecked());
        bindRemindSwitch();
        mRemindStartTime.setText(DensityUtils.formatTimeText(startTime));
        mRemindEndTime.setText(DensityUtils.formatTimeText(endTime));
        // The interval is stored in seconds and shown as hours and minutes, so 5400 displays as 1
        // h 30 min in the helper's format.
        mRemindIntervalTime.setText(DateUtils.formatDurationHourMinute(intervalSeconds));
        tvDrinkCount.setText(targetCount + "次");
        tvDrinkAlertTip.setText(getString(R.string.drink_sign_alert_tip, targetCount));
        tvDrinkTip.setText(getString(R.string.drink_sign_tip, targetCount));
    }


    /**
     * 保存喝水提醒设置
     */
    private void saveRemindSettings(String alertStartTime, String alertEndTime, int alertInterval, boolean isOpen) {
        // The state is sent as 1 for on and 2 for off. Only start, interval, end and remindType
        // are filled; every other argument is null.
        presenter.saveHabitSetting(isOpen ? 1 : 2, alertStartTime, alertInterval, null, null, null, null, null, alertEndTime, null, remindType, null, null, null);
    }

    private void showDrinkCountDialog(int drinkCount, int defaultCount) {
        // The chosen count is shown, stored locally, sent to the presenter and broadcast.
        DrinkCountSelectDialog timeDialogFragment = new DrinkCountSelectDialog();
        getSupportFragmentManager().beginTransaction().setTransition(4099);
        timeDialogFragment.show(getSupportFragmentManager(), "DrinkCountSelectDialog");
        Bundle bundle = new Bundle();
        bundle.putInt("drinkCount", drinkCount);
        bundle.putInt("defaultCount", defaultCount);
        bundle.putString("title", "喝水次数");
        timeDialogFragment.setArguments(bundle);

        timeDialogFragment.setOnCountSelectListener(new DataCallback<Integer>() {
            @Override
            public void done(Integer i) {
                // All three labels are updated together. The local store is written as well, so
                // later fallbacks in showUserHabitSet read the new value.
                tvDrinkCount.setText(i + "次");
                tvDrinkAlertTip.setText(getString(R.string.drink_sign_alert_tip, i));
                tvDrinkTip.setText(getString(R.string.drink_sign_tip, i));
                MmkvHelper.putInt("KEY_TARGET_DRINK_COUNT", i);
                MmkvHelper.putBoolean("KEY_HAS_SET_COUNT", true);
                // Only remindType and the count are sent; the reminder arguments stay null.
                presenter.saveHabitSetting(null, null, null, null, null, null, null, null, null, null, remindType, null, null, i);
                // Lets other EventBus subscribers know that the drink target changed.
                EventBus.getDefault().post(new EventModels.DrinkTargetChangeEvent());
            }
        });
    }

    /**
     * 时间选择器
     * type 类型
     */
    private void showTimePicker(int type) {
        // One picker serves all three values; type decides which one the result replaces.
        TimeDialogFragment timeDialogFragment = new TimeDialogFragment();
        timeDialogFragment.show(getSupportFragmentManager(), "TimeDialogFragment");
        timeDialogFragment.setCallback(new TimeDialogFragment.TimeDialogCallback() {
            @Override
            public void onTimeSelected(int hourOfDay, int minute) {
                String time = DateUtils.formatCompactTime(hourOfDay, minute);
                if (type == TIME_START) {
                    startTime = time;
                    mRemindStartTime.setText(DensityUtils.formatTimeText(startTime));
                } else if (type == TIME_END) {
                    endTime = time;
                    mRemindEndTime.setText(DensityUtils.formatTimeText(endTime));
                } else if (type == TIME_INTERVAL) {
                    // The picked hour and minute become seconds: 1 h 30 min gives 3600 + 1800 =
                    // 5400.
                    intervalSeconds = hourOfDay * 60 * 60 + minute * 60;
                    mRemindIntervalTime.setText(DateUtils.formatDurationHourMinute(intervalSeconds));
                }
                // Any pick turns the reminder on. setChecked runs the switch listener, with its
                // permission check and its own save, before the save below.
                if (!mRemindSwitch.isChecked()) {
                    mRemindSwitch.setChecked(true);
                }
                // Saves all three current values with the on state, whichever one was edited.
                saveRemindSettings(startTime, endTime, intervalSeconds, true);
            }

            @Override
            public void onDismiss() {

            }
        });
    }
}
