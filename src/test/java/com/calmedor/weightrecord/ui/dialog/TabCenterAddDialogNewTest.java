/*
 * Opens NewMainActivity's "+" sheet through showCenterAddDialog and drives it. The weight entry
 * opens the weight input fragment, and the exercise entry without a user opens WarmTipDialog.
 * Habit chips check in through tv_sign and mark the sheet's CalendarView, and the menstruation
 * chip first asks for a cycle. The tap helper clicks and advances the main looper by a second,
 * past 500 ms double-tap filters. The drawn helper measures, lays out and draws the calendar's
 * month view so its type and marks can be checked. The tearDown method clears the Rx scheduler
 * hooks that the habit tests install.
 */
package com.calmedor.weightrecord.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.db.UserHabitDao;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.network.StandInApi;
import com.calmedor.weightrecord.ui.main.NewMainActivity;
import com.calmedor.weightrecord.ui.habit.HabitDataManager;
import com.calmedor.weightrecord.ui.view.habitcalendar.DrinkMonthView;
import com.calmedor.weightrecord.ui.view.habitcalendar.ExcrementMonthView;
import com.calmedor.weightrecord.ui.view.habitcalendar.GetUpMonthView;
import com.calmedor.weightrecord.ui.view.habitcalendar.MenstruationMonthView;
import com.calmedor.weightrecord.ui.view.habitcalendar.SleepMonthView;
import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.MmkvHelper;
import com.haibin.calendarview.CalendarView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The "+" sheet's weight entry opens the weight input; a guest's exercise entry asks for a login. */
@RunWith(RobolectricTestRunner.class)
public class TabCenterAddDialogNewTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void weightOpensInputAndGuestExerciseAsksLogin() {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();

        // No user is set in this test, so later the exercise entry leads to WarmTipDialog while
        // the weight entry does not.
        activity.showCenterAddDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_weight_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("inputWeightDialog"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("WarmTipDialog"));

        // A second call opens the sheet again; getLatestDialog returns that newest sheet.
        activity.showCenterAddDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_exercise_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("WarmTipDialog"));
    }

    /** Drink counts up to the daily target, the other habits take one tap; each calendar marks the day; cancelling asks first. */
    @Test
    public void habitCheckInsFromTheSheet() {
        StandInApi.INSTANCE.getServer();
        UserBaseModel user = new UserBaseModel();
        user.setUserId(901);
        // a man: of the server's habit catalogue, 经期 starts switched off, so the chips are 喝水, 排便, 早起, 早睡
        user.setSex(1);
        UserSession.getInstance().setUser(user);
        // A drink target of 2 means the first tap on tv_sign shows "打卡1/2" and the second shows
        // "已打卡".
        MmkvHelper.putInt("KEY_TARGET_DRINK_COUNT", 2);
        // check-ins are stored on the io scheduler: run them in line so the test can read them back
        // (and the catalogue is in before the sheet opens)
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        activity.showCenterAddDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView chips = sheet.findViewById(R.id.rv_behavior);
        // A 4000 px exact width gives room for all four chips, so children 0 to 3 exist after
        // layout.
        chips.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chips.layout(0, 0, 4000, 300);
        TextView sign = sheet.findViewById(R.id.tv_sign);
        CalendarView calendar = sheet.findViewById(R.id.calendarView);
        // Today's date number is the key the stored check-ins are read back by.
        int today = DateUtils.toDateNum(new Date());

        // Chip 0 is drink, the first of the four chips listed above.
        tap(chips.getChildAt(0));
        tap(sign);
        assertEquals("打卡1/2", sign.getText().toString());
        tap(sign);
        assertEquals("已打卡", sign.getText().toString());
        assertTrue(drawn(calendar) instanceof DrinkMonthView);
        assertTrue(calendar.getSelectedCalendar().hasScheme());
        List<UserHabitBean> stored = new UserHabitDao(MainApplication.mContext).queryByDate(901, today).blockingFirst();
        // Two taps stored a count of 2, which equals the target.
        assertEquals(2, stored.get(0).getCount());

        // bowel movement, early rise, early sleep: one tap each, on their own month views
        Class<?>[] monthViews = {ExcrementMonthView.class, GetUpMonthView.class, SleepMonthView.class};
        // Chips 1 to 3 map to monthViews[chip - 1]; each needs only one tap to reach "已打卡".
        for (int chip = 1; chip <= 3; chip++) {
            // laid out again as the screen would: the chips were rebound after the last tap
            chips.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            chips.layout(0, 0, 4000, 300);
            tap(chips.getChildAt(chip));
            tap(sign);
            assertEquals("已打卡", sign.getText().toString());
            assertTrue(monthViews[chip - 1].isInstance(drawn(calendar)));
        }
        // Tapping tv_sign on the already-checked habit opens a separate confirm dialog instead of
        // undoing at once; the label stays "已打卡" until confirm_positive is clicked.
        tap(sign);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotSame(sheet, confirm);
        assertEquals("已打卡", sign.getText().toString());
        confirm.findViewById(R.id.confirm_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("打卡", sign.getText().toString());
        // After confirming, the label is back to "打卡" and the selected day has lost its mark.
        assertFalse(calendar.getSelectedCalendar().hasScheme());
    }

    /** The first tap on menstruation asks for the cycle; the period then starts today on its calendar. */
    @Test
    public void menstruationSetUpThenPeriodComes() {
        UserBaseModel user = new UserBaseModel();
        // Only 经期 is in the saved habit list, so chip 0 is the menstruation chip.
        user.setUserId(903);
        UserSession.getInstance().setUser(user);
        UserPreferences.saveHabitList("[{\"type\":0,\"name\":\"经期\"}]");
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        activity.showCenterAddDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView chips = sheet.findViewById(R.id.rv_behavior);
        chips.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chips.layout(0, 0, 1080, 300);
        int today = DateUtils.toDateNum(new Date());

        tap(chips.getChildAt(0));
        // The first tap shows the menstruation_set panel instead of checking in.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.menstruation_set).getVisibility());
        tap(sheet.findViewById(R.id.ll_menstruation_cycle));
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NewDateNumSelectDialog");
        ((WheelPicker) picker.getView().findViewById(R.id.id_date_wheel)).setSelectedItemPosition(29, false);
        tap(picker.getView().findViewById(R.id.tv_sure));
        tap(sheet.findViewById(com.xindear.lite.R.id.sure_tv));
        assertEquals(30, UserPreferences.getStoredMenstruationCycle());
        CalendarView calendar = sheet.findViewById(R.id.calendarView);
        // switch_bt starts the period today; the calendar then draws a MenstruationMonthView.
        tap(sheet.findViewById(R.id.switch_bt));
        assertTrue(drawn(calendar) instanceof MenstruationMonthView);
        List<UserHabitBean> stored = new UserHabitDao(MainApplication.mContext).queryByDate(903, today).blockingFirst();
        assertEquals(0, stored.get(0).getType());
        // The next start is today plus the 30-day cycle, computed with addDaysToDateNum.
        assertEquals(DateUtils.addDaysToDateNum(today, 30), HabitDataManager.getInstance().getNextPeriodStart());
    }

    /** Lays out and draws the calendar's month with its marks; returns the month view. */
    private static View drawn(CalendarView calendar) {
        // Takes child 1 of the CalendarView as the month view; the callers check its class.
        View month = calendar.getChildAt(1);
        // Exact width and an unspecified height let the view choose its own height; the bitmap is
        // then sized to that measured height.
        month.measure(View.MeasureSpec.makeMeasureSpec(1050, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        month.layout(0, 0, 1050, month.getMeasuredHeight());
        // Drawing onto a real canvas runs the month view's draw code with its marks.
        month.draw(new Canvas(Bitmap.createBitmap(1050, month.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        return month;
    }

    /** A user's tap: the looper runs on past the app's 500 ms double-tap filters. */
    private static void tap(View view) {
        view.performClick();
        // idleFor runs main-looper tasks due within the next second, including ones the 500 ms
        // filters delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
