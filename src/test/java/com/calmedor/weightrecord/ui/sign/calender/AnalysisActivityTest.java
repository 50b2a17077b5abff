/*
 * Fills last month with weights through WeightRecordWriter and breakfast cards through
 * SignCardStore. It then refreshes SignDataManager and opens AnalysisActivity to read its up and
 * down day counts, the weight-change summary and the diet ranking. The RxInline rule is applied to
 * each test so the blockingFirst writes finish in order.
 */
package com.calmedor.weightrecord.ui.sign.calender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.RxInline;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.SignCardStore;
import com.calmedor.weightrecord.db.WeightRecordWriter;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.sign.SignDetailItem;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowLooper;
import com.calmedor.weightrecord.ui.sign.SignDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Last month's analysis counts the days whose weight went up or down against the day before. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisActivityTest {

    @Rule
    public final RxInline rxInline = new RxInline();

    /**
     * Returns the given day of the previous month at 07:00, local time. Weights and cards for the
     * same day number land on the same calendar day, so their next-day relations line up.
     */
    private static Calendar lastMonth(int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 7);
        return c;
    }

    @Test
    public void monthCountsNextDayWeightUpAndDownDays() {
        // The changes against the day before are +1, +1 and -0.5, so there are two up days and one
        // down day.
        float[] kg = {60f, 61f, 62f, 61.5f};
        for (int i = 0; i < kg.length; i++) {
            // blockingFirst waits until each weight is written before the next one.
            WeightRecordWriter.writeWeight(kg[i], null, null, lastMonth(i + 1).getTime()).blockingFirst();
        }
        // The manager is refreshed after all writes, so the screen reads data that includes them.
        SignDataManager.getInstance(RuntimeEnvironment.getApplication()).refresh(null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalysisActivity.class)
                .putExtra("defaultEventTime", (int) (lastMonth(1).getTimeInMillis() / 1000));
        AnalysisActivity activity = Robolectric.buildActivity(AnalysisActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2天", ((TextView) activity.findViewById(R.id.weight_up_tv)).getText().toString());
        assertEquals("1天", ((TextView) activity.findViewById(R.id.weight_down_tv)).getText().toString());
        // The month's change runs from its first weigh day (60) to its last (61.5)
        String summary = ((TextView) ((AnalysisListAdapter) activity.mRecyclerView.getAdapter()).getHeaderLayout()
                .findViewById(R.id.weight_change_desc)).getText().toString();
        // The summary is passed as the message, so a failure shows the actual text.
        assertTrue(summary, summary.contains("期间体重变化+1.5"));
    }

    /**
     * Stores one breakfast card on the given day of last month for the logged-in user. It holds a
     * single food with count 1.
     */
    private static void eat(int day, String food) {
        SignCard card = new SignCard();
        card.setUserId(UserSession.getInstance().getUserId());
        card.setCardType(1001);
        card.setCardName("早餐");
        card.setEventTime((int) (lastMonth(day).getTimeInMillis() / 1000));
        card.setFoods("[{\"foodName\":\"" + food + "\",\"count\":1,\"unit\":\"个\"}]");
        new SignCardStore(RuntimeEnvironment.getApplication()).insertSignCard(card).blockingFirst();
    }

    /** From this month the arrow reaches last month, whose diet tab ranks the foods by the days
     *  followed by a weight drop (3 of 3, 1 of 1, 0 of 1). */
    @Test
    public void previousMonthArrowAndDietTabRankFoodsByNextDayDrops() {
        // The changes are -1, +1, -1 and -1 on days 2 to 5, so there is one up day and three down
        // days. Apple falls on days 1, 3 and 4, each followed by a drop (3 of 3). Rice on day 1 is
        // followed by a drop on day 2 (1 of 1). Banana on day 2 is followed by a rise on day 3 (0
        // of 1).
        float[] kg = {60f, 59f, 60f, 59f, 58f};
        for (int i = 0; i < kg.length; i++) {
            WeightRecordWriter.writeWeight(kg[i], null, null, lastMonth(i + 1).getTime()).blockingFirst();
        }
        eat(1, "苹果"); eat(3, "苹果"); eat(4, "苹果"); eat(2, "香蕉"); eat(1, "米饭");
        SignDataManager.getInstance(RuntimeEnvironment.getApplication()).refresh(null);

        // With no extras the screen opens on the current month, so the previous arrow has to bring
        // up last month.
        AnalysisActivity activity = Robolectric.buildActivity(AnalysisActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.enter_month_previous).performClick();
        ShadowLooper.idleMainLooper();
        Calendar last = lastMonth(1);
        // The title is normalised by dropping 月 and a zero after 年, so a zero-padded month
        // compares equal to Calendar's month + 1.
        assertEquals(last.get(Calendar.YEAR) + "年" + (last.get(Calendar.MONTH) + 1), 
                ((TextView) activity.findViewById(R.id.titleTV)).getText().toString().replace("月", "").replaceFirst("年0", "年"));
        assertEquals("1天", ((TextView) activity.findViewById(R.id.weight_up_tv)).getText().toString());
        assertEquals("3天", ((TextView) activity.findViewById(R.id.weight_down_tv)).getText().toString());

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).view.performClick();
        ShadowLooper.idleMainLooper();
        // The diet tab's label counts the distinct foods, which are apple, banana and rice, three
        // in all.
        assertEquals("饮食(3)", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.text2)).getText().toString());
        List<String> names = new ArrayList<>();
        for (SignDetailItem item : ((AnalysisListAdapter) activity.mRecyclerView.getAdapter()).getData()) names.add(item.getName());
        // The foods are ranked by how many of their days were followed by a drop. Rice and banana
        // are each eaten once, so rice at 1 comes before banana at 0.
        assertEquals("[苹果, 米饭, 香蕉]", names.toString());
    }
}
