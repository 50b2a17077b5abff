/*
 * Lets the user turn a weigh-in reminder on or off and pick its time. onCreate reads the saved
 * switch state and time, then listens to the switch; turning it on first needs notification
 * permission through NotificationPermissionUtil. Each switch or time change goes to
 * saveRemindSetting, which sends the whole weight setting to SettingManager and, on a true result
 * or on an error, calls applyLocalTips to cancel or reschedule local tips and posts an EmptyEventN
 * on the EventBus. pendingPermissionGrant carries a refused switch-on over to onResume, which
 * turns the switch on once permission is found.
 */
package com.calmedor.weightrecord.ui.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.ly.fastdevelop.utils.LogUtils;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPActivity;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.tipspush.TipsPushManager;
import com.calmedor.weightrecord.ui.dialog.TimeDialogFragment;
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog;
import com.calmedor.weightrecord.ui.view.CommonTitleLayout;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.NotificationPermissionUtil;
import com.calmedor.weightrecord.util.StatusBarUtils;

import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;

public class RemindSettingActivity extends BaseMVPActivity {

    @BindView(com.xindear.lite.R.id.id_title_layout)
    CommonTitleLayout titleLayout;

    @BindView(R.id.tv_remind_time)
    TextView mRemindTimeTv;

    @BindView(R.id.check_remind_open)
    Switch mRemindSwitch;

    @BindView(R.id.ll_remind_time)
    LinearLayout mRemindTimeLayout;

    /**
     * Mirrors the switch and is the value saveRemindSetting sends; the switch listener sets it
     * only after the permission check passes.
     */
    private boolean remindEnabled;
    /**
     * Compact time string built by DateUtils.formatCompactTime and shown through
     * DensityUtils.formatRemindTime.
     */
    private String remindTime;
    /**
     * Set when switching on was refused for lack of permission; read and cleared in the next
     * onResume.
     */
    private boolean pendingPermissionGrant;

    private void saveRemindSetting(String remindTime, boolean remindEnabled) {
        // All other fields are copied from the stored setting so only the time and switch change;
        // the unit is taken from the cached weight unit.
        SettingBean setting = UserPreferences.getUserSetting(UserSession.getInstance().getUserId());
        SettingManager.getInstance().saveWeightSetting(setting.getTargetWeight(), remindTime, remindEnabled, setting.getTargetType(), UserPreferences.getCachedWeightUnit(),setting.getDecimalLength(),
                setting.getUnitLocation(),setting.getShowHistogramEmoji())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        // Results arriving after the screen starts finishing change nothing, so no
                        // setting is written and no tips move.
                        if (isFinishing()) {
                            return;
                        }
                        // On a failed save the time and switch are written to the local setting,
                        // then tips are applied and the event posted as on success.
                        setting.setRemindTime(remindTime);
                        setting.setOpenRecommend(remindEnabled);
                        UserPreferences.saveUserSetting(setting, UserSession.getInstance().getUserId());
                        LogUtils.log("marlo", " saveRemindSetting error " + e);
                        applyLocalTips(remindEnabled);
                        EventBus.getDefault().post(new EventModels.EmptyEventN());
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (isFinishing()) {
                            return;
                        }
                        // A false result changes nothing locally and posts no event.
                        if (aBoolean) {
                            applyLocalTips(remindEnabled);
                            EventBus.getDefault().post(new EventModels.EmptyEventN());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void showTimePicker() {
        TimeDialogFragment dialog = new TimeDialogFragment();
        dialog.show(getSupportFragmentManager(), "TimeDialogFragment");

        dialog.setCallback(new TimeDialogFragment.TimeDialogCallback() {
            @Override
            public void onTimeSelected(int hour, int min) {
                remindTime = DateUtils.formatCompactTime(hour, min);
                mRemindTimeTv.setText(DensityUtils.formatRemindTime(remindTime));
                // If the switch was off, checking it runs the switch listener, which may update
                // remindEnabled and save before the save below reads remindEnabled.
                if (!mRemindSwitch.isChecked()) {
                    mRemindSwitch.setChecked(true);
                }

                saveRemindSetting(remindTime, remindEnabled);
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    public static void to(Context context) {
        Intent intent = new Intent(context, RemindSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_setting;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    public void applyLocalTips(boolean enabled) {
        LogUtils.log("marlo", " applyLocalTips " + enabled);
        // When enabled and logged in, nothing is cancelled or scheduled; when enabled and logged
        // out, tips are cancelled first and then scheduled with the remind hour and minute from
        // UserPreferences, not with remindTime.
        if (enabled) {

            if (UserSession.getInstance().isLoggedIn()) {
                return;
            }
            TipsPushManager.cancelTips(this);
            TipsPushManager.scheduleTips(this, String.valueOf(UserPreferences.getRemindHour()), String.valueOf(UserPreferences.getRemindMinute()));
        } else {
            TipsPushManager.cancelTips(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick({R.id.ll_remind_time, R.id.tips_iv})
    public void onClickEvent(View view) {
        com.bytedance.applog.tracker.Tracker.onClick(view);
        // The title layout's click listener also routes here, and the left-layout id leads to
        // onBackPressed.
        if (com.xindear.lite.R.id.id_left_layout == view.getId()) {
            onBackPressed();
        } else if (R.id.ll_remind_time == view.getId()) {
            showTimePicker();
        } else if (R.id.tips_iv == view.getId()) {
            WarmTipDialog remindSetDialog = new WarmTipDialog();

            Bundle bundle = new Bundle();
            // TYPE_ANDROID_PERMISSION selects which tip the WarmTipDialog shows.
            bundle.putInt("type", WarmTipDialog.TYPE_ANDROID_PERMISSION);

            remindSetDialog.setArguments(bundle);
            remindSetDialog.show(getSupportFragmentManager(), "WarmTipDialog");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleLayout.setTitle(R.string.me_setting_remind, getResources().getColor(R.color.black));
        titleLayout.setLeftIconColor(getResources().getColor(R.color.white));
        titleLayout.setLeftVisibility(View.VISIBLE);
        titleLayout.setRightVisibility(View.VISIBLE);
        titleLayout.setOnClickListener(this::onClickEvent);
        StatusBarUtils.setStatusBar(this, Color.WHITE, true);

        // 加载已保存的提醒开关状态和提醒时间
        remindEnabled = UserPreferences.isRemindEnabled();
        // The switch is set before its listener is attached, so loading the saved state triggers
        // no save and no permission prompt.
        mRemindSwitch.setChecked(remindEnabled);
        // The time comes from UserSession's settings, while the switch state comes from
        // UserPreferences.
        remindTime = UserSession.getInstance().getSettings().getRemindTime();
        showRemindTimeLayout(remindEnabled);

        // 监听Switch变化
        mRemindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                com.bytedance.applog.tracker.Tracker.onCheckedChanged(buttonView, isChecked);
                if (isChecked) {
                    // A false result means notifications are not allowed yet; the switch goes back
                    // off and the flag lets onResume try again when the user returns.
                    if (!NotificationPermissionUtil.showNotificationTip(RemindSettingActivity.this, "开启记体重提醒，需要您允许“体重小本极速版”向您发送通知，我们只会在必要时为您发送通知。", false)) {
                        pendingPermissionGrant = true;
                        mRemindSwitch.setChecked(false);
                        return;
                    }
                }
                // Reached when switching off or when permission is present; the time row and the
                // save then follow the new state.
                remindEnabled = isChecked;
                showRemindTimeLayout(isChecked);

                saveRemindSetting(remindTime, remindEnabled);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // If permission was granted while away, checking the switch runs its listener again, which
        // now passes the check and saves. The flag is cleared on every resume, so each refusal
        // gets one retry.
        if (pendingPermissionGrant) {
            if (NotificationPermissionUtil.isNotificationPermitted(this)) {
                mRemindSwitch.setChecked(true);
            }
        }
        pendingPermissionGrant = false;
    }

    public void showRemindTimeLayout(boolean isOpen) {
        // Every call reports the switch state to analytics, including the one from onCreate.
        AnalyticsTracker.INSTANCE.reportPushSwitch(isOpen);
        // A disabled row takes no clicks, so the time picker opens only while the reminder is on;
        // the time text turns black when on and gray when off.
        mRemindTimeLayout.setEnabled(isOpen);

        mRemindTimeTv.setText(DensityUtils.formatRemindTime(remindTime));
        mRemindTimeTv.setTextColor(getResources().getColor(isOpen ? R.color.black : R.color.me_text_gray));
    }
}
