/*
 * Tests DietUnitDialog, built through its Builder with a food's UnitItem, a card type and a
 * listener that gets the amount and unit. Before each test a unit configuration is saved into
 * DietUnitStore, and DietUnitParser.instance is cleared so the parser reads that configuration
 * again. One test opens on units the food already has. The other starts with none: the dialog
 * first lists unit groups to check, stores the checked unit for the food, and only then shows the
 * amount. The listener records count plus unit name, for example "1.0碗".
 */
package com.calmedor.weightrecord.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.db.DietUnitStore;
import com.calmedor.weightrecord.util.DietUnitParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DietUnitDialogTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> picked = new ArrayList<>();

    @Before
    public void unitConfig() {
        // Four food units and no exercise units; 大个 is grouped under 个.
        DietUnitStore.saveUnitConfig("{\"foodUnitList\":[{\"name\":\"碗\"},{\"name\":\"克\"},{\"name\":\"个\"},"
                + "{\"name\":\"大个\",\"groupName\":\"个\"}],\"exerciseUnitList\":[],\"versionCode\":1}");
        DietUnitParser.instance = null;
    }

    /**
     * Opens with card type 1002 and title 米饭, then drains the looper so the dialog's lists are
     * laid out before views and view holders are looked up.
     */
    private DietUnitDialog open(SearchDietResponse.UnitItem unitItem) {
        DietUnitDialog dialog = new DietUnitDialog.Builder(activity).setUnitItem(unitItem).setCardType(1002)
                .setTitle("米饭").setListener((count, unit) -> picked.add(count + unit.getName())).create();
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /**
     * quantifier may be null, as for 克 in the first test.
     */
    private static SearchDietResponse.Unit unit(String name, Integer quantifier) {
        SearchDietResponse.Unit unit = new SearchDietResponse.Unit();
        unit.setName(name);
        unit.setQuantifier(quantifier);
        return unit;
    }

    private static String text(DietUnitDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The food's units open on the last one; a multi-unit reports the amount times its quantifier. */
    @Test
    public void savedUnitsOpenOnTheLastAndCompleteReportsTheAmount() {
        SearchDietResponse.UnitItem item = new SearchDietResponse.UnitItem();
        item.setName("米饭");
        item.setUnits(new ArrayList<>(List.of(unit("袋", 3), unit("克", null))));
        DietUnitDialog dialog = open(item);

        // Stored order is reversed: 克 first, 袋 (x3) last and preselected, half steps from 1.0.
        assertEquals("袋", text(dialog, R.id.unit_tv));
        // The shown number is the starting amount 1 times 袋's quantifier 3.
        assertEquals("3", text(dialog, R.id.number_tv));
        assertEquals("米饭", text(dialog, R.id.title_tv));
        dialog.findViewById(R.id.complete_tv).performClick();
        // Completing reports the float 3.0 joined to the unit name, then closes the dialog.
        assertEquals(List.of("3.0袋"), picked);
        assertFalse(dialog.isShowing());
    }

    /** Without units the dialog asks for some first; a checked unit is stored for the food and picked. */
    @Test
    public void withoutUnitsTheUserChoosesThemFirst() {
        SearchDietResponse.UnitItem item = new SearchDietResponse.UnitItem();
        item.setName("米饭");
        DietUnitDialog dialog = open(item);
        // With no units, the button reads 下一步 and the amount area is hidden.
        TextView complete = dialog.findViewById(R.id.complete_tv);
        assertEquals("下一步", complete.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.content_ll).getVisibility());
        // With nothing checked, a tap on 下一步 stays on the selection step.
        complete.performClick();
        assertEquals("下一步", complete.getText().toString());

        RecyclerView groups = dialog.findViewById(R.id.check_group_rv);
        // 碗, 克, 个 and the open chip row of 个 (个, 大个).
        assertEquals(4, groups.getAdapter().getItemCount());
        // Checking the first row, 碗, makes the button fully opaque and saves 碗 as the food's unit
        // under card type 1002.
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1f, complete.getAlpha(), 0f);
        assertEquals("碗", DietUnitStore.getUnitItem("米饭", 1002).getUnits().get(0).getName());

        // Now 下一步 moves to the amount step: the button reads 完成, content_ll shows, and the list
        // holds 3 items instead of 4.
        complete.performClick();
        assertEquals("完成", complete.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.content_ll).getVisibility());
        assertEquals(3, groups.getAdapter().getItemCount());
        // Completing reports the starting amount 1.0 with 碗 and closes the dialog.
        complete.performClick();
        assertEquals(List.of("1.0碗"), picked);
        assertFalse(dialog.isShowing());
    }
}
