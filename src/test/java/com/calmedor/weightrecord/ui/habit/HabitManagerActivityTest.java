package com.calmedor.weightrecord.ui.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.calmedor.weightrecord.db.HabitSettingQuery;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient;
import com.calmedor.weightrecord.server.StandInServer;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class HabitManagerActivityTest {

    private final StandInServer server = new StandInServer();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(RetrofitClient.BASE_URL_PROPERTY);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Job 4: switching a habit off in the manager stores it as hidden (status 2). */
    @Test
    public void switchingAHabitOffStoresItHidden() throws Exception {
        UserPreferences.saveHabitList("[{\"type\":1,\"name\":\"喝水\"},{\"type\":2,\"name\":\"排便\"}]");
        HabitManagerActivity activity = Robolectric.buildActivity(HabitManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_habit_manager);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        SwitchButton excrementSwitch = list.getChildAt(1).findViewById(R.id.switch_bt);
        excrementSwitch.setChecked(false);

        List<UserHabitSettingBean> stored = new HabitSettingQuery(MainApplication.mContext, 2, new Object[]{2})
                .query(UserHabitSettingBean.class);
        assertEquals(2, stored.get(0).getStatus());
    }

    /** Job 4: dragging the first habit below the second keeps the new order and uploads it. */
    @Test
    public void dragStoresAndSyncsTheNewOrder() throws Exception {
        UserBaseModel user = new UserBaseModel();
        user.setUserId(902);
        UserSession.getInstance().setUser(user);
        UserPreferences.saveHabitList("[{\"type\":1,\"name\":\"喝水\"},{\"type\":2,\"name\":\"排便\"}]");
        // the server lists only habits it holds a setting of
        post("type=1&name=drink&userId=902");
        post("type=2&name=excrement&userId=902");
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
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        float rowHeight = list.getChildAt(0).getHeight();
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 3; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + rowHeight * step / 2f);
            shadowOf(Looper.getMainLooper()).idle();
        }
        touch(list, MotionEvent.ACTION_UP, x, y + rowHeight * 1.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(2, UserPreferences.getHabitList().get(0).getType());
        URLConnection listed = new URL(server.url() + "android/habit/listHabit.json?userId=902&versionCode=1").openConnection();
        try (Scanner in = new Scanner(listed.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            String body = in.next();
            assertTrue(body, body.indexOf("\"type\":2") < body.indexOf("\"type\":1"));
        }
    }

    private void post(String form) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new URL(server.url() + "android/habit/updateHabitSetting.d").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, connection.getResponseCode());
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
