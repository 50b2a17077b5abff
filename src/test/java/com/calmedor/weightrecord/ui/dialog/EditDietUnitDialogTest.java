/*
 * Tests EditDietUnitDialog, which shows a diet item's amount and unit, lets its name be edited,
 * and opens FoodUnitCountDialog as a ruler when the amount is tapped. The rice helper builds an
 * item with count 1.5 and a given unit and multiple. Renaming writes the new name into the same
 * DietItemBean and passes that item to the listener, while an empty name leaves the dialog open.
 * The ruler's dismiss takes effect only after the main looper has run for 300 ms.
 */
package com.calmedor.weightrecord.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.common.bean.DietItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditDietUnitDialogTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * multiple may be null; the count is 1.5 for every item this helper builds.
     */
    private static DietItemBean rice(String unit, Integer multiple) {
        SearchDietResponse.Quantifier quantifier = new SearchDietResponse.Quantifier();
        quantifier.setCount(1.5f);
        quantifier.setUnit(unit);
        quantifier.setMultiple(multiple);
        DietItemBean item = new DietItemBean();
        item.setName("米饭");
        item.setQuantifier(quantifier);
        return item;
    }

    /** The name is edited in place and handed back; an emptied name is not taken. */
    @Test
    public void renamedItemGoesBackAndAnEmptyNameIsRefused() {
        List<DietItemBean> edited = new ArrayList<>();
        DietItemBean item = rice("碗", null);
        EditDietUnitDialog dialog = new EditDietUnitDialog.Builder(activity).setDietItem(item).setCardType(1002)
                .setListener(edited::add).create();
        dialog.show();
        assertEquals("1.5", ((TextView) dialog.findViewById(R.id.count_tv)).getText().toString());
        assertEquals("碗", ((TextView) dialog.findViewById(R.id.unit_tv)).getText().toString());

        EditText name = dialog.findViewById(R.id.name_et);
        // With an empty name, complete keeps the dialog open and calls no listener.
        name.setText("");
        dialog.findViewById(R.id.complete_tv).performClick();
        assertTrue(dialog.isShowing());
        name.setText("糙米饭");
        dialog.findViewById(R.id.complete_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, edited.size());
        // The new name is set on the item that was passed in.
        assertEquals("糙米饭", item.getName());
    }

    /** The amount opens the ruler: half steps times the unit's multiple, whole grams for 克. */
    @Test
    public void amountOpensTheRulerForTheUnit() {
        // No listener or card type is set for this dialog.
        EditDietUnitDialog dialog = new EditDietUnitDialog.Builder(activity).setDietItem(rice("袋", 2)).create();
        dialog.show();
        dialog.findViewById(R.id.count_tv).performClick();
        Dialog ruler = ShadowDialog.getLatestDialog();
        // For 袋 with multiple 2, the ruler starts at 2 rather than at the item's 1.5.
        assertTrue(ruler instanceof FoodUnitCountDialog);
        assertEquals("袋", ((TextView) ruler.findViewById(R.id.unit_tv)).getText().toString());
        assertEquals("2", ((TextView) ruler.findViewById(R.id.number_tv)).getText().toString());

        // dismiss does not close the ruler at once; it keeps showing until the looper has run 300
        // ms.
        ruler.dismiss();
        assertTrue(ruler.isShowing());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(ruler.isShowing());

        // A new ruler for 克 with no multiple starts at 100.
        FoodUnitCountDialog grams = new FoodUnitCountDialog(activity);
        grams.showWithItem(rice("克", null));
        assertEquals("100", ((TextView) grams.findViewById(R.id.number_tv)).getText().toString());
    }
}
