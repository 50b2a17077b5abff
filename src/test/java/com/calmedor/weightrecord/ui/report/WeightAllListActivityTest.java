/*
 * Robolectric test for the per-day value in WeightAllListActivity. Two records on one day are
 * written through WeightRecordWriter, and the day row's weight is read after the filter dialog
 * picks heaviest or earliest. setUp routes io, computation and main-thread Rx work to trampoline
 * so the writes, the filter change and the dialog's timer finish inside each call. tearDown resets
 * both process-wide plugin sets. The helpers measure and lay out their RecyclerViews by hand
 * because a RecyclerView creates no child views until it is laid out.
 */
package com.calmedor.weightrecord.ui.report;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.db.WeightRecordWriter;
import com.calmedor.weightrecord.ui.dialog.ChartScreeningDialog;
import com.calmedor.weightrecord.ui.report.activity.WeightAllListActivity;
import com.calmedor.weightrecord.ui.report.activity.WeightDayListActivity;
import com.calmedor.weightrecord.ui.sign.SignDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class WeightAllListActivityTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // the 200 ms timer that closes the filter dialog runs in the test, not in a later one
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Builds a time at the given hour on one fixed day, so both records fall into the same day
     * row.
     */
    private static java.util.Date at(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.MARCH, 3, hour, 0, 0);
        return calendar.getTime();
    }

    private static String dayWeight(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Child 1 is read rather than child 0, since that is the position where the test expects
        // the day's row.
        return ((TextView) list.getChildAt(1).findViewById(R.id.tv_weight_day_weight)).getText().toString();
    }

    private static void pick(WeightAllListActivity activity, int option) {
        activity.findViewById(R.id.screening_iv).performClick();
        ShadowLooper.idleMainLooper();
        ChartScreeningDialog dialog = (ChartScreeningDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("ChartScreeningDialog1");
        RecyclerView options = dialog.getView().findViewById(R.id.rv_chart_screening);
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 1080, 1920);
        // Options are clicked by adapter position, with 2 and 3 meaning what the notes at the call
        // sites say.
        options.getChildAt(option).performClick();
    }

    @Test
    public void dayValueFollowsTheFilterAndADayOpensItsRecords() {
        WeightRecordWriter.writeWeight(60f, null, null, at(8)).blockingFirst();
        WeightRecordWriter.writeWeight(61f, null, null, at(20)).blockingFirst();
        SignDataManager.getInstance(RuntimeEnvironment.getApplication()).refresh(null);

        WeightAllListActivity activity = Robolectric.buildActivity(WeightAllListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // With 60 kg and 61 kg on one day, lightest gives 60.0, heaviest gives 61.0, and earliest
        // gives the 8:00 record, 60.0.
        assertEquals("lightest by default", "60.0", dayWeight(list));

        pick(activity, 2); // 最重体重
        assertEquals("heaviest", "61.0", dayWeight(list));
        pick(activity, 3); // 最早体重: the 8:00 record
        assertEquals("earliest", "60.0", dayWeight(list));

        list.getChildAt(1).performClick();
        Intent day = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WeightDayListActivity.class.getName(), day.getComponent().getClassName());
        // Both of the day's records must travel to WeightDayListActivity in the serializable extra
        // named charts.
        assertEquals(2, ((List<WeightChart>) day.getSerializableExtra("charts")).size());
    }
}
