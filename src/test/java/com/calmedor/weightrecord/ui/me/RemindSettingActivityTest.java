/*
 * Checks the reminder switch on RemindSettingActivity against the notification permission. When
 * notifications are allowed, turning it on stores the setting, schedules an alarm, and lets the
 * time picker store and show a time. When they are not, the switch flips back, WarmTipDialog
 * appears, and nothing is stored or scheduled. The Before hook stores the reminder as off so both
 * cases start unchecked, and the After hook clears NotificationManager's static service field
 * through reflection.
 */
package com.calmedor.weightrecord.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RemindSettingActivityTest {

    @Before
    public void reminderOff() {
        SettingBean off = SettingManager.getInstance().getLocalSetting();
        off.setOpenRecommend(false);
        SettingManager.getInstance().updateSetting(off).blockingFirst();
    }

    @After
    public void resetNotificationService() {
        // sService is a static field on NotificationManager, so clearing it keeps the service seen
        // in one case from being reused in the next.
        ReflectionHelpers.setStaticField(NotificationManager.class, "sService", null);
    }

    /** The hidden notification service the app asks (areNotificationsEnabledForPackage). */
    private static void notificationsAllowed(boolean allowed) {
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(allowed);
    }

    @Test
    public void aGuestTurningTheReminderOnStoresItAndGetsTheLocalTip() throws Exception {
        notificationsAllowed(true);
        RemindSettingActivity activity = Robolectric.buildActivity(RemindSettingActivity.class).setup().get();
        Switch remindSwitch = activity.findViewById(R.id.check_remind_open);
        assertFalse(remindSwitch.isChecked());

        // setChecked fires the switch's change listener as a user toggle would; the idle lets
        // posted follow-up work run before the asserts.
        remindSwitch.setChecked(true);
        ShadowLooper.idleMainLooper();

        assertTrue(SettingManager.getInstance().getLocalSetting().isOpenRecommend());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // An alarm in the shadow AlarmManager shows the reminder was scheduled and not only
        // stored.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // The time picker (TimeDialogFragment) stores the chosen time and shows it.
        activity.findViewById(R.id.ll_remind_time).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TimeDialogFragment");
        ((WheelPicker) picker.getDialog().findViewById(R.id.id_hour_wheel)).setSelectedItemPosition(21, false);
        ((WheelPicker) picker.getDialog().findViewById(R.id.id_min_wheel)).setSelectedItemPosition(15, false);
        // Wheel positions count from zero, so positions 21 and 15 pick 21:15; confirming stores it
        // as the HHmmss text 211500.
        picker.getDialog().findViewById(R.id.tv_sure).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("211500", SettingManager.getInstance().getLocalSetting().getRemindTime());
        assertEquals("21:15", ((TextView) activity.findViewById(R.id.tv_remind_time)).getText().toString());
    }

    @Test
    public void withoutNotificationPermissionThePromptShowsAndTheReminderStaysOff() throws Exception {
        notificationsAllowed(false);
        RemindSettingActivity activity = Robolectric.buildActivity(RemindSettingActivity.class).setup().get();
        Switch remindSwitch = activity.findViewById(R.id.check_remind_open);

        remindSwitch.setChecked(true);
        ShadowLooper.idleMainLooper();

        // The switch being unchecked again after the toggle shows the activity reverted it when
        // the permission check failed.
        assertFalse(remindSwitch.isChecked());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("WarmTipDialog"));
        assertFalse(SettingManager.getInstance().getLocalSetting().isOpenRecommend());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
