/*
 * Runs HabitListActivity with trampoline RxJava schedulers and a StandInServer set under
 * RetrofitClient's base-url property, so Rx work triggered by clicks finishes before the next
 * assertion. The ViewPager holds one page per day with today as the last item, so each day's
 * position is an offset from count - 1. The tests navigate with the previous button and the
 * calendar sheet, check in a habit and end a period from today's row. They verify the results
 * through UserHabitDao and the next started activity. todaysRows finds today's HabitListFragment
 * among the fragment manager's fragments and lays out its RecyclerView at a fixed size so its rows
 * can be clicked.
 */
package com.calmedor.weightrecord.ui.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.db.UserHabitDao;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient;
import com.calmedor.weightrecord.server.StandInServer;
import com.calmedor.weightrecord.ui.sign.FoodDetailActivity;
import com.calmedor.weightrecord.util.DateUtils;
import com.haibin.calendarview.CalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The habit list by day, stepping back a day and jumping by the calendar sheet. */
@RunWith(RobolectricTestRunner.class)
public class HabitListActivityTest {

    private final StandInServer server = new StandInServer();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The scheduler hooks and the base URL are installed in @Before, before any activity is
        // built, so they already apply during the activity's setup.
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(RetrofitClient.BASE_URL_PROPERTY);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void opensOnTodayStepsBackAndJumpsByCalendar() {
        HabitListActivity activity = Robolectric.buildActivity(HabitListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        TextView title = activity.findViewById(R.id.title_date_time);
        // Today is the last pager index, and each earlier day is one position lower.
        int today = pager.getAdapter().getCount() - 1;
        assertEquals(today, pager.getCurrentItem());
        assertTrue(title.getText().toString().contains("今天"));
        // There is no day after today, so the forward arrow is hidden but keeps its space
        // (INVISIBLE rather than GONE).
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.enter_day_next).getVisibility());

        activity.findViewById(R.id.enter_day_previous).performClick();
        // lets ButterKnife's click debouncing enable clicks again before the next test
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(today - 1, pager.getCurrentItem());
        assertTrue(title.getText().toString().contains("昨天"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enter_day_next).getVisibility());

        // the calendar sheet: back one month, tap the day in the top right corner
        activity.findViewById(R.id.title_btn_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is found by the tag it was shown with, and its view exists only after the
        // looper idle above.
        View sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("calenderFragment1")).getView();
        sheet.findViewById(R.id.iv_calender_pre).performClick();
        CalendarView calendar = sheet.findViewById(R.id.calendar_view_plans);
        // Child 1 of the CalendarView is taken as the month view. It is measured at an exact width
        // of 1050 with free height, laid out at that size and drawn once into a bitmap before any
        // touch is sent.
        View month = calendar.getChildAt(1);
        month.measure(View.MeasureSpec.makeMeasureSpec(1050, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        month.layout(0, 0, 1050, month.getMeasuredHeight());
        month.draw(new Canvas(Bitmap.createBitmap(1050, month.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        // A down and up at x = 1040, y = 10 land at the right edge of the top row of a 1050-wide
        // view, i.e. the top right day cell.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1040, 10, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1040, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        com.haibin.calendarview.Calendar picked = calendar.getSelectedCalendar();
        // ChronoUnit.DAYS.between gives how many days before today the picked date lies, so the
        // pager should sit that many positions before the last index; for a date 35 days back the
        // expected item is today - 35.
        long back = ChronoUnit.DAYS.between(LocalDate.of(picked.getYear(), picked.getMonth(), picked.getDay()), LocalDate.now());
        assertEquals(today - back, pager.getCurrentItem());
    }

    /** Checking in an early rise on today's page stores it; tapping the row opens its statistics. */
    @Test
    public void checksInAndOpensStatistics() {
        // A single type 3 habit makes it the first row on today's page.
        UserPreferences.saveHabitList("[{\"type\":3,\"name\":\"早起\"}]");
        HabitListActivity activity = Robolectric.buildActivity(HabitListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int today = DateUtils.toDateNum(new Date());
        RecyclerView rows = todaysRows(activity);

        TextView sign = rows.getChildAt(0).findViewById(R.id.tv_sign);
        sign.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one habit row is stored for today for the session user after the click.
        assertEquals(1, new UserHabitDao(MainApplication.mContext)
                .queryByDate(UserSession.getInstance().getUserId(), today).blockingFirst().size());

        rows.getChildAt(0).performClick();
        // Robolectric records the started Intent instead of launching it, so only its target class
        // is checked.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FoodDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** Two days after a period's last day, today's row offers "left", and its switch ends the period today. */
    @Test
    public void periodLeftTodayFromTheList() {
        UserPreferences.saveHabitList("[{\"type\":0,\"name\":\"经期\"}]");
        int today = DateUtils.toDateNum(new Date());
        UserHabitBean period = new UserHabitBean();
        period.setUserId(UserSession.getInstance().getUserId());
        // A period from 6 days ago to 2 days ago, so today lies two days after its last day.
        period.setDatenum(DateUtils.addDaysToDateNum(today, -6));
        period.setOverDatenum(DateUtils.addDaysToDateNum(today, -2));
        period.setCount(1);
        period.setCreateTimestamp(1);
        new UserHabitDao(MainApplication.mContext).createHabit(period).blockingFirst();
        HabitListActivity activity = Robolectric.buildActivity(HabitListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View row = todaysRows(activity).getChildAt(0);
        assertEquals("大姨妈走了", ((TextView) row.findViewById(R.id.tv_type_name)).getText().toString());

        row.findViewById(R.id.switch_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<UserHabitBean> stored = new UserHabitDao(MainApplication.mContext)
                .queryByType(UserSession.getInstance().getUserId(), 0).blockingFirst();
        // Tapping the switch moves the stored end date from today - 2 to today.
        assertEquals(today, stored.get(0).getOverDatenum());
    }

    private static RecyclerView todaysRows(HabitListActivity activity) {
        int today = DateUtils.toDateNum(new Date());
        RecyclerView rows = null;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // If no page matches today, rows stays null and the measure call below throws, failing
            // the test.
            if (page instanceof HabitListFragment && ((HabitListFragment) page).dateNum == today) {
                rows = page.getView().findViewById(R.id.rv_habit);
            }
        }
        // Exact 1080 by 1920 specs lay the list out so its rows are attached, and getChildAt(0) is
        // the first row.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }
}
