/*
 * Puts SearchFoodAdapter into a RecyclerView of a Robolectric activity and checks how taps on food
 * rows and unit chips change the adapter's rows, and what its unit-click listener reports. The
 * food helper builds items, and show binds them and installs the listener. relayout must follow
 * every click or data change, because view holders are only created and bound during a layout
 * pass. The listener joins position, food name and unit text into picked, so "0米饭2碗" reads as
 * position 0, food 米饭, amount 2碗. JUnit makes a new instance for each test, so activity, list and
 * picked start fresh each time.
 */
package com.calmedor.weightrecord.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.db.FoodRecordHelper;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchFoodAdapterTest {

    /**
     * Set up through its whole lifecycle, so setContentView in show can attach the list to a
     * window.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final RecyclerView list = new RecyclerView(activity);
    private final List<String> picked = new ArrayList<>();

    @Before
    public void skin() {
        // The app opens the skin manager at start-up; adapters read the skin colour from it.
        SkinManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds one food with a fixed calorie text and a single UnitItem child that holds one
     * Quantifier per amount, in the order given; with no amounts the unit list is empty.
     */
    private static SearchDietResponse.Item food(String name, String... amounts) {
        SearchDietResponse.Item item = new SearchDietResponse.Item();
        item.setName(name);
        item.setCalory("116千卡");
        SearchDietResponse.UnitItem units = new SearchDietResponse.UnitItem();
        units.setName(name);
        units.setQuantifiers(new ArrayList<>());
        for (String amount : amounts) {
            SearchDietResponse.Quantifier q = new SearchDietResponse.Quantifier();
            q.setUnit_text(amount);
            units.getQuantifiers().add(q);
        }
        // List.of is immutable, so the children go into an ArrayList the adapter can change.
        item.setSubItems(new ArrayList<>(List.of(units)));
        return item;
    }

    private SearchFoodAdapter show(MultiItemEntity... items) {
        // The data is copied into an ArrayList because expanding and collapsing inserts and
        // removes unit rows in it, as the item counts 2, 3, 2 in the first test show; 1002 is
        // passed as it stands.
        SearchFoodAdapter adapter = new SearchFoodAdapter(activity, new ArrayList<>(List.of(items)), 1002);
        adapter.setKeyword("米");
        adapter.setOnUnitClickListener((position, name, unit, unitItem) -> picked.add(position + name + unit.getUnit_text()));
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(1080, 1920));
        relayout();
        return adapter;
    }

    /**
     * Measures exactly 1080 by 1920, lays out, then runs due main-looper tasks, so posted updates
     * are bound before any view is read.
     */
    private void relayout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws a NullPointerException in that case.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Tapping a food opens its unit row (one open at a time); a unit chip picks that amount and closes it. */
    @Test
    public void foodRowOpensItsUnitsAndAChipPicksTheAmount() {
        SearchFoodAdapter adapter = show(food("米饭", "1碗", "2碗"), food("糙米饭", "半碗"));
        // Nothing is expanded yet, so position 1 is the second food and tapping it expands it.
        row(1).performClick();
        relayout();
        assertEquals(1, adapter.getExpandedPosition());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.ll_calory).getVisibility());

        // Tapping the first food moves the single expansion: the second food's unit row closes and
        // a unit row opens under position 0. That gives 2 foods plus 1 unit row, so position 1 now
        // holds the UnitItem.
        row(0).performClick();
        relayout();
        assertEquals(0, adapter.getExpandedPosition());
        assertEquals(3, adapter.getItemCount());
        assertTrue(adapter.getData().get(1) instanceof SearchDietResponse.UnitItem);

        // The unit row: the "no unit" hook first, then one chip per recent amount.
        ViewGroup chips = row(1).findViewById(R.id.unit_flowlayout);
        // Three children: the hook plus the first food's two amounts.
        assertEquals(3, chips.getChildCount());
        ((ViewGroup) chips.getChildAt(2)).getChildAt(0).performClick();
        relayout();
        // Child 2 is the second amount, 2碗, reported with position 0, the food above the unit row.
        assertEquals(List.of("0米饭2碗"), picked);
        // The pick collapses the unit row, leaving the two foods.
        assertEquals(2, adapter.getItemCount());
    }

    /** With a chosen amount a tap reports it at once for the food and keeps the food in the search history. */
    @Test
    public void chosenAmountIsAppliedWithoutOpeningTheRow() {
        SearchDietResponse.Item rice = food("米饭", "1碗");
        SearchFoodAdapter adapter = show(rice);
        SearchDietResponse.Quantifier bowl = new SearchDietResponse.Quantifier();
        bowl.setUnit_text("1碗");
        // A quantifier set on the adapter only shows after the rows are rebound, hence
        // notifyDataSetChanged and relayout.
        adapter.setSelectedQuantifier(bowl);
        adapter.notifyDataSetChanged();
        relayout();
        assertEquals("1碗 米饭", ((android.widget.TextView) row(0).findViewById(R.id.name_tv)).getText().toString());

        // No relayout is needed here, since the pick is reported during the click itself and the
        // item count stays 1, so no unit row was added.
        row(0).performClick();
        assertEquals(List.of("0米饭1碗"), picked);
        assertEquals(1, adapter.getItemCount());
        // Reads the history with a null argument and expects the tapped food first.
        assertEquals("米饭", FoodRecordHelper.getFoodHistory(null).get(0).getName());
    }
}
