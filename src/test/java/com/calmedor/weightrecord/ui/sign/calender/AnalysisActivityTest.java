package com.calmedor.weightrecord.ui.sign.calender;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.WeightRecordWriter;
import com.calmedor.weightrecord.ui.sign.SignDataManager;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

/** Issue 7 job 1: last month's analysis counts the days whose weight went up or down against the day before. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisActivityTest {

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        Field instance = SignDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static Calendar lastMonth(int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 7);
        return c;
    }

    @Test
    public void monthCountsNextDayWeightUpAndDownDays() {
        float[] kg = {60f, 61f, 62f, 61.5f};
        for (int i = 0; i < kg.length; i++) {
            WeightRecordWriter.writeWeight(kg[i], null, null, lastMonth(i + 1).getTime()).blockingFirst();
        }
        SignDataManager.getInstance(RuntimeEnvironment.getApplication()).refresh(null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalysisActivity.class)
                .putExtra("defaultEventTime", (int) (lastMonth(1).getTimeInMillis() / 1000));
        AnalysisActivity activity = Robolectric.buildActivity(AnalysisActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2天", ((TextView) activity.findViewById(R.id.weight_up_tv)).getText().toString());
        assertEquals("1天", ((TextView) activity.findViewById(R.id.weight_down_tv)).getText().toString());
    }
}
