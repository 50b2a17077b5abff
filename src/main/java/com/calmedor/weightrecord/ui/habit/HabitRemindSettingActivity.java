/*
 * Screen state starts from UserPreferences and fixed defaults; presenter.loadHabits() then hands
 * the stored settings to showUserHabitSet, which fills in the reminder part. Each change is sent
 * at once. The forecast switch and the two number pickers write UserPreferences and call
 * saveHabitSetting with only their own arguments set, while the reminder switch and the time
 * picker share saveRemind. The fields alertTime, cycle and day hold the last chosen values, so a
 * later save or picker reuses them, and every reminder save sends the current alertTime with the
 * on/off flag.
 */
package com.calmedor.weightrecord.ui.habit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPActivity;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.ui.dialog.NewDateNumSelectDialog;
import com.calmedor.weightrecord.ui.dialog.TimeDialogFragment;
import com.calmedor.weightrecord.ui.view.CommonTitleLayout;
import com.calmedor.weightrecord.util.DateUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Menstruation settings (habit type 0): cycle and period length, the smart forecast, and the
 * reminder with its time. Lengths and forecast are kept in UserPreferences; everything is saved to
 * the habit setting through the presenter, and the calendars are told to redraw.
 */
public class HabitRemindSettingActivity extends BaseMVPActivity implements HabitContract.UserHabitSetView {

    /**
     * Habit type of the setting this screen reads and writes; showUserHabitSet skips beans of any
     * other type, and each saveHabitSetting call passes it in the same argument position.
     */
    private static final int TYPE_MENSTRUATION = 0;

    private HabitListPresenter presenter;
    private Switch remindSwitch;
    private Switch forecastSwitch;
    private TextView remindTimeText;
    private TextView cycleText;
    private TextView dayText;

    /**
     * Compact "HHmm" time, as DrinkRemindActivity keeps it.
     */
    private String alertTime = "0800";
    /**
     * Current cycle and period lengths in days; they are the pickers' starting values and are
     * updated before a picked value is saved.
     */
    private int cycle;
    private int day;

    /**
     * from tells where the screen was opened (1: the "+" sheet).
     */
    public static void to(Context context, int from) {
        Intent intent = new Intent(context, HabitRemindSettingActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_habit_remind_setting;
    }

    @Override
    public BasePresenter createPresenter() {
        // Kept in a field because the listeners and pickers call the presenter directly.
        presenter = new HabitListPresenter(this);
        return presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonTitleLayout titleLayout = findViewById(R.id.id_title_layout);
        titleLayout.setTitleTextAndColor(R.string.menstruation_remind_title, getResources().getColor(R.color.black));
        titleLayout.setOnClickListener(v -> {
            if (v.getId() == R.id.id_left_layout) {
                finish();
            }
        });
        remindSwitch = findViewById(R.id.check_remind_open);
        forecastSwitch = findViewById(R.id.check_forecast);
        remindTimeText = findViewById(R.id.tv_remind_time);
        cycleText = findViewById(R.id.tv_menstruation_cycle);
        dayText = findViewById(R.id.tv_menstruation_day);
        findViewById(R.id.ll_remind_time).setOnClickListener(this::onViewClicked);
        findViewById(R.id.ll_menstruation_cycle).setOnClickListener(this::onViewClicked);
        findViewById(R.id.ll_menstruation_day).setOnClickListener(this::onViewClicked);

        // Until a length is saved, the values the "+" sheet proposes (28 and 5 days) are shown.
        cycle = UserPreferences.getStoredMenstruationCycle() > 0 ? UserPreferences.getStoredMenstruationCycle() : 28;
        // A stored length of 0 or below counts as unset: a stored 0 for the period shows 5天, a
        // stored 6 shows 6天.
        day = UserPreferences.getStoredMenstruationDay() > 0 ? UserPreferences.getStoredMenstruationDay() : 5;
        cycleText.setText(cycle + "天");
        dayText.setText(day + "天");
        remindTimeText.setText(DensityUtils.formatTimeText(alertTime));
        // The stored forecast state is applied before the listener is attached, so opening the
        // screen does not save it again.
        forecastSwitch.setChecked(UserPreferences.isMenstruationForecast());
        forecastSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            com.bytedance.applog.tracker.Tracker.onCheckedChanged(buttonView, isChecked);
            UserPreferences.saveMenstruationForecast(isChecked);
            // Only the forecast argument is filled, 1 when on and 2 when off; every other argument
            // except the type is null.
            presenter.saveHabitSetting(null, null, null, null, null, isChecked ? 1 : 2, null, null, null, null, TYPE_MENSTRUATION, null, null, null);
            EventBus.getDefault().post(new EventModels.DeleteTypeEvent(EventModels.DeleteTypeEvent.TYPE_MENSTRUATION));
        });

        // The stored settings come back through showUserHabitSet; until then the reminder switch
        // has no listener.
        presenter.loadHabits();
    }

    /**
     * Applies the stored reminder of type 0 (alert 2 = off), then listens to the switch.
     */
    @Override
    public void showUserHabitSet(List<UserHabitSettingBean> beans) {
        // Only the first bean of type 0 is applied; when none matches or its time is null,
        // alertTime stays at its current value and the switch keeps its layout state.
        for (UserHabitSettingBean bean : beans) {
            if (bean.getType() != TYPE_MENSTRUATION) {
                continue;
            }
            if (bean.getAlertTime() != null) {
                alertTime = bean.getAlertTime();
                remindTimeText.setText(DensityUtils.formatTimeText(alertTime));
            }
            // Any alert value other than 2 shows the reminder as on.
            remindSwitch.setChecked(bean.getAlert() != 2);
            break;
        }
        // Attached only after the stored state is set, so the setChecked above triggers no save;
        // calling this method again replaces the listener rather than adding a second one.
        remindSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            com.bytedance.applog.tracker.Tracker.onCheckedChanged(buttonView, isChecked);
            saveRemind(isChecked);
        });
    }

    private void saveRemind(boolean open) {
        // The reminder flag goes first (1 on, 2 off) together with the current alertTime, so
        // switching off still sends the last picked time.
        presenter.saveHabitSetting(open ? 1 : 2, alertTime, null, null, null, null, null, null, null, null, TYPE_MENSTRUATION, null, null, null);
    }

    private void onViewClicked(View view) {
        com.bytedance.applog.tracker.Tracker.onClick(view);
        int id = view.getId();
        if (id == R.id.ll_remind_time) {
            TimeDialogFragment timeDialogFragment = new TimeDialogFragment();
            timeDialogFragment.show(getSupportFragmentManager(), "TimeDialogFragment");
            timeDialogFragment.setCallback(new TimeDialogFragment.TimeDialogCallback() {
                @Override
                public void onTimeSelected(int hour, int minute) {
                    alertTime = DateUtils.formatCompactTime(hour, minute);
                    remindTimeText.setText(DensityUtils.formatTimeText(alertTime));
                    // Picking a time turns the reminder on; the switch listener saves it.
                    if (remindSwitch.isChecked()) {
                        // setChecked(true) on a switch that is already on fires no change, so this
                        // branch saves directly; otherwise the listener's save carries the new
                        // alertTime.
                        saveRemind(true);
                    } else {
                        remindSwitch.setChecked(true);
                    }
                }

                @Override
                public void onDismiss() {
                }
            });
        } else if (id == R.id.ll_menstruation_cycle) {
            // The cycle picker offers a range of 60 and the period picker 15; both start at the
            // current value.
            showNumberPicker(true, 60, cycle);
        } else if (id == R.id.ll_menstruation_day) {
            showNumberPicker(false, 15, day);
        }
    }

    /**
     * The dialog receives dateRange, defaultDate and title in its arguments, and the listener gets
     * the picked number of days.
     */
    private void showNumberPicker(boolean isCycle, int range, int current) {
        NewDateNumSelectDialog dialog = new NewDateNumSelectDialog();
        dialog.show(getSupportFragmentManager(), "NewDateNumSelectDialog");
        Bundle bundle = new Bundle();
        bundle.putInt("dateRange", range);
        bundle.putInt("defaultDate", current);
        bundle.putString("title", getString(isCycle ? R.string.target_set_menstruation_cycle : R.string.target_set_menstruation_day));
        dialog.setArguments(bundle);
        dialog.setListener(value -> {
            if (isCycle) {
                cycle = value;
                cycleText.setText(value + "天");
                UserPreferences.saveMenstruationCycle(value);
                // The picked cycle fills two argument positions of saveHabitSetting, the fourth
                // and the twelfth; the period length below uses the fifth and the thirteenth.
                presenter.saveHabitSetting(null, null, null, value, null, null, null, null, null, null, TYPE_MENSTRUATION, value, null, null);
            } else {
                day = value;
                dayText.setText(value + "天");
                UserPreferences.saveMenstruationDay(value);
                presenter.saveHabitSetting(null, null, null, null, value, null, null, null, null, null, TYPE_MENSTRUATION, null, value, null);
            }
            // Runs after either length is saved, before the redraw event is posted.
            HabitDataManager.getInstance().refreshMenstruation();
            EventBus.getDefault().post(new EventModels.DeleteTypeEvent(EventModels.DeleteTypeEvent.TYPE_MENSTRUATION));
        });
    }
}
