/*
 * Seeds cards of type 1001 carrying a one-item food list on days of last month, plus weight
 * entries in one test, then checks the statistics FoodDetailActivity shows for one food name.
 * lastMonth gives 08:00 on a day of the previous month in epoch seconds, and eat, the weight
 * writes and the launch extras all use it, so the data and the opened month line up. The second
 * test reaches the detail screen from AnalysisActivity by clicking the row whose name starts with
 * the food. texts flattens a view tree's TextView text for a substring check.
 */
package com.calmedor.weightrecord.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.RxInline;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.SignCardStore;
import com.calmedor.weightrecord.db.WeightRecordWriter;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.sign.calender.AnalysisActivity;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import org.robolectric.shadows.ShadowLooper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** One food's statistics, its recorded days and its longest run of days in a row. */
@RunWith(RobolectricTestRunner.class)
public class FoodDetailActivityTest {

    @Rule
    public final RxInline rxInline = new RxInline();

    /**
     * The month is stepped back before the day is set, so days 1 to 6 exist in any month. Minutes
     * and seconds stay those of now, which leaves the day unchanged.
     */
    private static int lastMonth(int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 8);
        return (int) (c.getTimeInMillis() / 1000);
    }

    private static void eat(int day, String food) {
        SignCard card = new SignCard();
        card.setUserId(UserSession.getInstance().getUserId());
        card.setCardType(1001);
        card.setCardName("早餐");
        card.setEventTime(lastMonth(day));
        // One item with count 1 and unit 个; the daily average checked in the second test derives
        // from this count.
        card.setFoods("[{\"foodName\":\"" + food + "\",\"count\":1,\"unit\":\"个\"}]");
        new SignCardStore(RuntimeEnvironment.getApplication()).insertSignCard(card).blockingFirst();
    }

    @Test
    public void foodCountsItsDaysAndLongestStreak() {
        // The food appears on days 1, 2, 3 and 5, and another food on day 6. That gives four days
        // for the food, and the longest unbroken run, days 1 to 3, is three days.
        eat(1, "苹果");
        eat(2, "苹果");
        eat(3, "苹果");
        eat(5, "苹果");
        eat(6, "香蕉");
        SignDataManager.getInstance(RuntimeEnvironment.getApplication()).refresh(null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodDetailActivity.class)
                .putExtra("cardType", 1004).putExtra("name", "苹果").putExtra("eventTime", lastMonth(1));
        FoodDetailActivity activity = Robolectric.buildActivity(FoodDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("4", ((TextView) activity.findViewById(R.id.all_days_tv)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.all_contrast_days_tv)).getText().toString());
        // viewPager is read as a field. Page 0's GridView must lay out as many children as its
        // adapter has entries.
        ViewGroup grid = (ViewGroup) activity.viewPager.getChildAt(0); // the shown month, page 0
        assertEquals(((GridView) grid).getAdapter().getCount(), grid.getChildCount()); // all its days laid out
    }

    /**
     * Depth-first: appends each TextView's text followed by '|' and recurses into every
     * ViewGroup's children, so the output follows view order.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** From the analysis, a food's row opens its statistics: month and year days, the longest run,
     *  the daily amount, and the next-day weight changes after its days. */
    @Test
    public void analysisRowOpensTheFoodsMonthYearUnitAndNextDayChange() {
        // Weights 60, 59, 60, 59, 58 on days 1 to 5, with the food eaten on days 1, 3 and 4. Each
        // next day is lower: day 2 (59 < 60), day 4 (59 < 60) and day 5 (58 < 59) give 3 down and
        // 0 up. Days 3 and 4 form the longest run, 2.
        float[] kg = {60f, 59f, 60f, 59f, 58f};
        for (int i = 0; i < kg.length; i++) {
            Calendar c = Calendar.getInstance();
            // Goes through lastMonth, so each weight falls at the same 08:00 as the cards on its
            // day.
            c.setTimeInMillis(lastMonth(i + 1) * 1000L);
            WeightRecordWriter.writeWeight(kg[i], null, null, c.getTime()).blockingFirst();
        }
        eat(1, "苹果");
        eat(3, "苹果");
        eat(4, "苹果");
        SignDataManager.getInstance(RuntimeEnvironment.getApplication()).refresh(null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalysisActivity.class)
                .putExtra("defaultEventTime", lastMonth(1));
        AnalysisActivity analysis = Robolectric.buildActivity(AnalysisActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((TabLayout) analysis.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView rv = analysis.mRecyclerView;
        // A 4000 px tall layout lets all rows become children, since only laid-out children are
        // searched.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.name_tv);
            // Clicks every row whose name starts with the food name; the single intent this
            // records is read next.
            if (name != null && name.getText().toString().startsWith("苹果")) rv.getChildAt(i).performClick();
        }
        Intent detail = shadowOf(analysis).getNextStartedActivity();
        assertEquals(FoodDetailActivity.class.getName(), detail.getComponent().getClassName());

        FoodDetailActivity activity = Robolectric.buildActivity(FoodDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", ((TextView) activity.findViewById(R.id.month_days_tv)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.year_days_tv)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.all_contrast_days_tv)).getText().toString());
        assertEquals("3天", ((TextView) activity.findViewById(R.id.weight_down_tv)).getText().toString());
        assertEquals("0天", ((TextView) activity.findViewById(R.id.weight_up_tv)).getText().toString());
        StringBuilder units = new StringBuilder();
        texts(activity.findViewById(R.id.unit_content_ll), units);
        // The unit summary sits in nested views, so all its text is flattened before the
        // three-day, one-per-day line is searched.
        assertTrue(units.toString(), units.toString().contains("3天 · 日均1个"));
    }
}
