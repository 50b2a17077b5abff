/*
 * Robolectric tests of the habit manager screen: switching a habit off, dragging rows into a new
 * order, the home "+" sheet following a switch, and the habit list refreshing after a switch-off.
 * setUp makes RxJava's io and main-thread schedulers trampolines, so work runs on the calling
 * thread. It also points network calls at the base URL that server.start(0) returns, and tearDown
 * undoes all of this. Each test seeds or loads habits, builds the activities, and forces an exact
 * layout on the RecyclerView so its rows exist as children. It then acts on row views and checks
 * the database, the preferences, the server or another screen.
 */
package com.calmedor.weightrecord.ui.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.calmedor.weightrecord.db.HabitSettingQuery;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient;
import com.calmedor.weightrecord.network.StandInApi;
import com.calmedor.weightrecord.server.StandInServer;
import com.calmedor.weightrecord.ui.main.NewMainActivity;
import com.calmedor.weightrecord.util.DateUtils;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.Scanner;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class HabitManagerActivityTest {

    private final StandInServer server = new StandInServer();

    @Before
    public void setUp() throws Exception {
        // With trampolines, database writes triggered by a click are done by the time the click
        // returns, so the checks can read them at once.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The drag test reads the uploaded order back from this same server, so the property must
        // be set before any activity is built.
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property and resetting both plugins keeps a stopped server's URL and the
        // inline schedulers from leaking into later tests.
        System.clearProperty(RetrofitClient.BASE_URL_PROPERTY);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Switching a habit off in the manager stores it as hidden (status 2). */
    @Test
    public void switchingAHabitOffStoresItHidden() throws Exception {
        // Two habits in this order put 喝水 (type 1) in row 0 and 排便 (type 2) in row 1.
        UserPreferences.saveHabitList("[{\"type\":1,\"name\":\"喝水\"},{\"type\":2,\"name\":\"排便\"}]");
        HabitManagerActivity activity = Robolectric.buildActivity(HabitManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_habit_manager);
        // A RecyclerView attaches no row views until it is measured and laid out; an exact
        // 1080x1920 pass makes both rows children so getChildAt can reach them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        SwitchButton excrementSwitch = list.getChildAt(1).findViewById(R.id.switch_bt);
        excrementSwitch.setChecked(false);

        // Reads back the setting stored for habit type 2, the row whose switch was just turned
        // off; status 2 is the hidden value the test expects.
        List<UserHabitSettingBean> stored = new HabitSettingQuery(MainApplication.mContext, 2, new Object[]{2})
                .query(UserHabitSettingBean.class);
        assertEquals(2, stored.get(0).getStatus());
    }

    /** Dragging the first habit below the second keeps the new order and uploads it. */
    @Test
    public void dragStoresAndSyncsTheNewOrder() throws Exception {
        UserBaseModel user = new UserBaseModel();
        user.setUserId(902);
        // The session user's id 902 is the one used to read the uploaded list back from the server
        // below.
        UserSession.getInstance().setUser(user);
        UserPreferences.saveHabitList("[{\"type\":1,\"name\":\"喝水\"},{\"type\":2,\"name\":\"排便\"}]");
        HabitManagerActivity activity = Robolectric.buildActivity(HabitManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_habit_manager);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View handle = list.getChildAt(0).findViewById(R.id.iv_drag);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Converts the handle's centre to the list's coordinates: handle window position minus
        // list window position plus half its size, e.g. handle at (40, 300), list at (0, 200),
        // 60x60 handle gives (70, 130).
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        float rowHeight = list.getChildAt(0).getHeight();
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Moves down in half-row steps to 0.5, 1.0 and 1.5 row heights, idling the main looper
        // after each so work posted during the drag runs between moves.
        for (int step = 1; step <= 3; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + rowHeight * step / 2f);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Released where the last move left it, one and a half rows down, past the second row.
        touch(list, MotionEvent.ACTION_UP, x, y + rowHeight * 1.5f);
        // Advancing two seconds of looper time runs any work the drop posted with a delay before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // After the drop, 排便 (type 2) is first in the stored list.
        assertEquals(2, UserPreferences.getHabitList().get(0).getType());
        URLConnection listed = new URL(server.url() + "android/habit/listHabit.json?userId=902&versionCode=1").openConnection();
        // The \A delimiter makes next() return the whole response body as one token.
        try (Scanner in = new Scanner(listed.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            String body = in.next();
            // Type 2 must appear before type 1 in the server's raw list; the body doubles as the
            // failure message.
            assertTrue(body, body.indexOf("\"type\":2") < body.indexOf("\"type\":1"));
        }
    }

    /** A new signed-in user finds the server's catalogue in the manager; 喝水 switched off and on again comes back on the "+" sheet. */
    @Test
    public void newUserSwitchesDrinkOnForThePlusSheet() {
        // StandInApi's server is shared by the whole run; it is obtained before any screen loads
        // the catalogue checked below.
        StandInApi.INSTANCE.getServer();
        UserBaseModel user = new UserBaseModel();
        user.setUserId(904);
        // signed in as a login leaves it: the user id in the preferences too
        UserPrefs.setUserId(904);
        UserSession.getInstance().setUser(user);
        // Home is built first so that sheetChips can open its "+" sheet after each switch change.
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        HabitManagerActivity manager = Robolectric.buildActivity(HabitManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.rv_habit_manager);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The five names come from the server's catalogue, and 喝水 sits in row 1, which the next
        // line switches.
        assertEquals("[经期, 喝水, 排便, 早起, 早睡]", names(list, R.id.tv_habit_name).toString());

        SwitchButton drink = list.getChildAt(1).findViewById(R.id.switch_bt);
        drink.setChecked(false);
        // sheetChips opens a fresh sheet on each call, so each check sees the state after the
        // latest switch change.
        assertFalse(sheetChips(home).contains("喝水"));
        drink.setChecked(true);
        assertTrue(sheetChips(home).contains("喝水"));
    }

    /** The habit list behind the manager drops a habit once its switch-off is stored, though the io
     *  pool here runs the newest task first (the list's read would overtake the write). */
    @Test
    public void habitListRefreshesAfterTheSwitchIsStored() {
        // Pushing and popping at the head makes this deque a stack, so queued io tasks run newest
        // first.
        Deque<Runnable> io = new ConcurrentLinkedDeque<>();
        // Replaces setUp's trampoline for this test: every io task is only pushed onto the deque,
        // and nothing runs until runNewestFirst drains it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io::push));
        UserPreferences.saveHabitList("[{\"type\":1,\"name\":\"喝水\"},{\"type\":2,\"name\":\"排便\"}]");
        HabitListActivity habits = Robolectric.buildActivity(HabitListActivity.class).setup().get();
        HabitManagerActivity manager = Robolectric.buildActivity(HabitManagerActivity.class).setup().get();
        // Runs the loading work both activities queued while starting.
        runNewestFirst(io);
        RecyclerView list = manager.findViewById(R.id.rv_habit_manager);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Among the list screen's fragments, picks the one whose dateNum is today's.
        HabitListFragment today = (HabitListFragment) habits.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HabitListFragment && ((HabitListFragment) f).dateNum == DateUtils.toDateNum(new Date())).findFirst().get();
        RecyclerView rows = today.getView().findViewById(R.id.rv_habit);
        assertEquals(2, rows.getAdapter().getItemCount());

        ((SwitchButton) list.getChildAt(1).findViewById(R.id.switch_bt)).setChecked(false);
        // In newest-first order, a read queued after the write would run before it; the count
        // drops to 1 only if the list reloads once the write has finished.
        runNewestFirst(io);
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    /**
     * Pops the newest task first, then idles the main looper so results delivered there are
     * applied. Tasks queued by those results are also run, because the loop rechecks for an empty
     * deque.
     */
    private static void runNewestFirst(Deque<Runnable> io) {
        while (!io.isEmpty()) {
            io.pop().run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The "+" sheet opened on home: the names on its habit chips. */
    private static List<String> sheetChips(NewMainActivity home) {
        // Idling lets the dialog finish showing before its list is looked up.
        home.showCenterAddDialog();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView chips = ShadowDialog.getLatestDialog().findViewById(R.id.rv_behavior);
        // A very wide exact layout gives every chip room to become an attached child, because
        // names only reads attached children.
        chips.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chips.layout(0, 0, 4000, 300);
        // Dismissing makes the next call's getLatestDialog find the new sheet rather than this
        // one.
        ShadowDialog.getLatestDialog().dismiss();
        return names(chips, R.id.tv_habit_name);
    }

    /**
     * Collects the text of each attached child in child order; rows not laid out are not included.
     */
    private static List<String> names(RecyclerView list, int textId) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return names;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time 0 and no meta state; the event is recycled after dispatch because obtain takes
        // it from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
