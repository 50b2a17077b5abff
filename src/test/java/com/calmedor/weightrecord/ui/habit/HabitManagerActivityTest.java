package com.calmedor.weightrecord.ui.habit;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.calmedor.weightrecord.db.HabitSettingQuery;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient;
import com.calmedor.weightrecord.server.StandInServer;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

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
}
