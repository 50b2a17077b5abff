/*
 * Tests FoodHistoryFlowLayout's unit line. toggleUnitView inserts an extra child after the row
 * holding the chosen tag, filled with chips for the given amounts. A chip click reports position,
 * name and unit text to the listener and removes the line again. The setup gives four fixed 300×80
 * tags in a 1080 px wide layout. Rx io and main-thread scheduling are made synchronous, so results
 * are visible as soon as each call returns. Each pick lands in the picked list as position + name
 * + unit text, which the assertions read.
 */
package com.calmedor.weightrecord.ui.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.network.StandInApi;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoodHistoryFlowLayoutTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets its own activity, layout
     * and picked list.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final FoodHistoryFlowLayout tags = new FoodHistoryFlowLayout(activity);
    private final List<String> picked = new ArrayList<>();

    @Before
    public void history() {
        StandInApi.INSTANCE.getServer();
        // Trampoline runs scheduled work inline on the calling thread; resetRx undoes both hooks
        // after each test.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        activity.setContentView(tags, new ViewGroup.LayoutParams(1080, ViewGroup.LayoutParams.WRAP_CONTENT));
        // At 300 px each, three tags fit in 1080 px and a fourth would need 1200. Row one
        // therefore holds positions 0 to 2, and the fourth tag sits alone on row two.
        tags.setAdapter(new TagAdapter<String>(List.of("米饭", "面条", "馒头", "鸡蛋")) {
            @Override
            public View getView(FlowLayout parent, int position, String name) {
                TextView tag = new TextView(activity);
                tag.setText(name);
                tag.setLayoutParams(new ViewGroup.MarginLayoutParams(300, 80));
                return tag;
            }
        });
        // Position 1, name 面条 and a chip of 1碗 record "1面条1碗".
        tags.setOnUnitClickListener((position, name, unit, unitItem) -> picked.add(position + name + unit.getUnit_text()));
        relayout();
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private void relayout() {
        // Exact width, unspecified height: the height grows with the rows and the unit line, and
        // layout then uses the measured height.
        tags.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, 1080, tags.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
    }

    private ViewGroup openUnits(int position, String name, String... amounts) {
        SearchDietResponse.UnitItem units = new SearchDietResponse.UnitItem();
        units.setQuantifiers(new ArrayList<>());
        for (String amount : amounts) {
            SearchDietResponse.Quantifier q = new SearchDietResponse.Quantifier();
            q.setUnit_text(amount);
            units.getQuantifiers().add(q);
        }
        tags.toggleUnitView(position, name, 1002, units);
        relayout();
        relayout();
        // getShowUnitPosition is the child index of the unit line, and its unit_flowlayout holds
        // the chips.
        return tags.getChildAt(tags.getShowUnitPosition()).findViewById(R.id.unit_flowlayout);
    }

    /** A tag opens its units on a line after its row; a chip picks that amount and closes the line. */
    @Test
    public void tagOpensItsUnitsAfterItsRowAndAChipPicksTheAmount() {
        ViewGroup chips = openUnits(1, "面条", "1碗");
        // Tag 1 is on row one, so the line goes after child 2 at index 3, making five children.
        assertEquals(3, tags.getShowUnitPosition());
        assertEquals(5, tags.getChildCount());
        // The "no unit" hook, then the recent amount.
        assertEquals(2, chips.getChildCount());
        ((ViewGroup) chips.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(List.of("1面条1碗"), picked);
        // Back to four children means the line was removed; -1 means no tag is open.
        assertEquals(4, tags.getChildCount());
        assertEquals(-1, tags.getClickPosition());

        // With no amounts passed, only the no-unit chip is present.
        chips = openUnits(3, "鸡蛋");
        // The fourth tag is on row two, so its line goes after all four tags at index 4.
        assertEquals(4, tags.getShowUnitPosition());
        ((ViewGroup) chips.getChildAt(0)).getChildAt(0).performClick();
        // The no-unit chip reports 无单位 as its unit text.
        assertEquals("3鸡蛋无单位", picked.get(1));
    }

    /** Tapping the open tag again closes its unit line. */
    @Test
    public void openTagTappedAgainCloses() {
        openUnits(0, "米饭", "2碗");
        assertEquals(0, tags.getClickPosition());
        // Toggling the open position again closes the line, even with null units.
        tags.toggleUnitView(0, "米饭", 1002, null);
        assertEquals(4, tags.getChildCount());
        assertEquals(-1, tags.getClickPosition());
    }
}
