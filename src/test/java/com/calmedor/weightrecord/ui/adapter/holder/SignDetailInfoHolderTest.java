/*
 * Writes weights for two consecutive days, reloads the SignDataManager singleton and marks the
 * earlier day as the time to show. It then binds SignDetailInfoHolder to a hand-built layout and
 * checks its day carousel. The layout carries only the two views the holder finds by id, an
 * indicator and a ViewPager. The checks cover the page count, which page is opened, that the
 * pending time is used up, and the weight and change shown on the later day's page.
 */
package com.calmedor.weightrecord.ui.adapter.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.RxInline;
import com.calmedor.weightrecord.db.WeightRecordWriter;
import com.calmedor.weightrecord.ui.sign.SignDataManager;
import com.calmedor.weightrecord.ui.view.SignCardPagerView;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SignDetailInfoHolderTest {

    @Rule
    public final RxInline rxInline = new RxInline();

    /**
     * Records kg at 08:00 of the given day, blocks until the write emits, and returns that time in
     * whole seconds. Calendar.getInstance keeps the current milliseconds, and the division by 1000
     * drops them.
     */
    private static int weigh(int day, float kg) {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.MARCH, day, 8, 0, 0);
        WeightRecordWriter.writeWeight(kg, null, null, c.getTime()).blockingFirst();
        return (int) (c.getTimeInMillis() / 1000);
    }

    /** One page per recorded day, newest first; a pending time opens its day once; a page shows the day's weight and its change. */
    @Test
    public void carouselOpensThePendingDayAndShowsEachDaysWeight() {
        int first = weigh(1, 60f);
        weigh(2, 59.5f);
        SignDataManager manager = SignDataManager.getInstance(RuntimeEnvironment.getApplication());
        // Reloads after both writes so the manager sees the two days.
        manager.refresh(null);
        // Passes the seconds returned by weigh, so the pending time matches the first day's
        // record.
        manager.setSelectTime(first);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        MagicIndicator indicator = new MagicIndicator(activity);
        indicator.setId(R.id.magic_indicator);
        // -1 is MATCH_PARENT; the indicator is 40 px high and the pager 800 px.
        root.addView(indicator, new LinearLayout.LayoutParams(-1, 40));
        ViewPager pager = new ViewPager(activity);
        pager.setId(R.id.vp_sign);
        root.addView(pager, new LinearLayout.LayoutParams(-1, 800));
        activity.setContentView(root, new FrameLayout.LayoutParams(-1, -1));

        // Both arguments are null; binding sets up the pager from the manager's data.
        new SignDetailInfoHolder(root, null).setSignData(null, null);
        // Runs the main-looper tasks that the binding posted.
        ShadowLooper.idleMainLooper();

        // Two pages, one per recorded day.
        assertEquals(2, pager.getAdapter().getCount());
        // Newest first puts the second day at page 0, so page 1 is the first day, the one marked
        // pending.
        assertEquals(1, pager.getCurrentItem());
        // A value of -1 after binding shows the pending time was consumed, so a later binding does
        // not jump to it again.
        assertEquals(-1, manager.getPendingShowTime());
        SignCardPagerView march2 = null;
        // Pager children are not in page order, so the page is found by its date text.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ("02 3月".equals(((TextView) page.findViewById(R.id.tv_date)).getText().toString())) {
                march2 = (SignCardPagerView) page;
            }
        }
        assertNotNull(march2);
        assertTrue(((TextView) march2.findViewById(R.id.tv_weight)).getText().toString().startsWith("59.5"));
        // The change from 60 to 59.5 shows as 0.5, without a sign.
        assertEquals("0.5", ((TextView) march2.findViewById(R.id.tv_change)).getText().toString());
        // The day's inner pager has one page.
        assertEquals(1, ((ViewPager) march2.findViewById(R.id.vp_container)).getAdapter().getCount());
    }
}
