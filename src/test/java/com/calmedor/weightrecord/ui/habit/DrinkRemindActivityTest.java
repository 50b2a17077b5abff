/*
 * Exercises DrinkRemindActivity against a StandInServer, with RxJava's io scheduler and the
 * Android main-thread scheduler replaced by trampoline. Subscriptions therefore run inline, and
 * their results can be asserted as soon as a click returns. Each test seeds a one-habit list,
 * opens the activity and drives a picker dialog by setting wheel positions and clicking its
 * confirm view. It then checks the shown text, the MMKV value and the drink setting row read
 * through HabitSettingQuery. tearDown stops the server, clears the base-url property and resets
 * both plugin classes, so later tests get the normal schedulers.
 */
package com.calmedor.weightrecord.ui.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.calmedor.weightrecord.db.HabitSettingQuery;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient;
import com.calmedor.weightrecord.server.StandInServer;
import com.calmedor.weightrecord.ui.dialog.DrinkCountSelectDialog;
import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;
import com.calmedor.weightrecord.util.MmkvHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class DrinkRemindActivityTest {

    private final StandInServer server = new StandInServer();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Set in @Before, so the property is already in place when the activity is created later
        // in the test.
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(RetrofitClient.BASE_URL_PROPERTY);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** A new daily drink target is kept locally and in the drink habit's setting. */
    @Test
    public void newDailyTargetIsStored() {
        // The single habit entry has type 1, the same value passed as the query argument in
        // drinkSetting and in the first test's query.
        UserPreferences.saveHabitList("[{\"type\":1,\"name\":\"喝水\"}]");
        DrinkRemindActivity activity = Robolectric.buildActivity(DrinkRemindActivity.class).setup().get();
        activity.findViewById(R.id.ll_drink_count).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DrinkCountSelectDialog dialog = (DrinkCountSelectDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("DrinkCountSelectDialog");
        ((WheelPicker) dialog.getView().findViewById(R.id.id_date_wheel)).setSelectedItemPosition(10, false);
        // The assertions below expect 11 after choosing wheel position 10, so the first wheel item
        // corresponds to a count of 1.
        dialog.getView().findViewById(R.id.tv_sure).performClick();

        // The 8 is only the default returned when the key is missing, so reading 11 shows the
        // value was actually written.
        assertEquals(11, MmkvHelper.getInt("KEY_TARGET_DRINK_COUNT", 8));
        assertEquals("11次", ((TextView) activity.findViewById(R.id.tv_drink_count)).getText().toString());
        UserHabitSettingBean setting = new HabitSettingQuery(MainApplication.mContext, 2, new Object[]{1})
                .query(UserHabitSettingBean.class).get(0);
        assertEquals(Integer.valueOf(11), setting.getTargetCount());
    }

    /**
     * The drink reminder switched off is kept off; a picked interval is shown and kept. (Turning it back on
     * asks for notifications first: with them not allowed, the permission tip shows.)
     */
    @Test
    public void reminderOffAndPickedIntervalAreStored() {
        // The NotificationManager shadow reports notifications as disabled, which is the condition
        // under which the WarmTipDialog checked at the end is expected.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        UserPreferences.saveHabitList("[{\"type\":1,\"name\":\"喝水\"}]");
        DrinkRemindActivity activity = Robolectric.buildActivity(DrinkRemindActivity.class).setup().get();
        Switch remind = activity.findViewById(R.id.check_remind_open);
        remind.setChecked(false);
        // The setting row is read right after setChecked with no looper idling, so the switch
        // listener's write completes synchronously under the trampoline schedulers.
        assertEquals(2, drinkSetting().getAlert());

        activity.findViewById(R.id.ll_remind_time_interval).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Hour position 1 and minute position 30 give 1 hour 30 minutes, i.e. 3600 + 1800 = 5400
        // seconds, the interval expected in the stored setting.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TimeDialogFragment");
        ((WheelPicker) picker.getView().findViewById(R.id.id_hour_wheel)).setSelectedItemPosition(1, false);
        ((WheelPicker) picker.getView().findViewById(R.id.id_min_wheel)).setSelectedItemPosition(30, false);
        picker.getView().findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1小时30分钟", ((TextView) activity.findViewById(R.id.tv_remind_interval)).getText().toString());
        assertEquals(Integer.valueOf(5400), drinkSetting().getAlertTimeInterva());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("WarmTipDialog"));
    }

    /**
     * Reads the first setting row for the query arguments 2 and {1}; get(0) throws if no row
     * exists, failing the test.
     */
    private static UserHabitSettingBean drinkSetting() {
        return new HabitSettingQuery(MainApplication.mContext, 2, new Object[]{1}).query(UserHabitSettingBean.class).get(0);
    }
}
