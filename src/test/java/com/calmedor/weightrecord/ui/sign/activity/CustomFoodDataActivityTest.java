/*
 * Creates a custom food through its data screen and the nutrient screen it opens, then saves it.
 * Each nutrient screen is built from the intent the data screen started. Its values are expected
 * on the data screen's summary line as soon as its save button is clicked. A second visit changes
 * the energy, and both the summary and the stored food take the newer value. The final save is
 * polled until the activity finishes, and then the stored row is read back from the local
 * database.
 */
package com.calmedor.weightrecord.ui.sign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.table.CustomFoodDetail;
import com.calmedor.weightrecord.network.StandInApi;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.CustomSwitchView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new custom food gets its nutrients and is saved on the server and locally. */
@RunWith(RobolectricTestRunner.class)
public class CustomFoodDataActivityTest {

    @Before
    public void setUp() {
        // Called before the screen is built, ahead of the save request the test makes at the end.
        StandInApi.INSTANCE.getServer();
        // the home screen has set up the skin by the time this screen opens
        SkinManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newCustomFoodWithNutrientsIsSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomFoodDataActivity.class);
        intent.putExtra("foodName", "杂粮粥");
        CustomFoodDataActivity activity = Robolectric.buildActivity(CustomFoodDataActivity.class, intent).setup().get();
        TextView nutrition = activity.findViewById(R.id.tv_food_nutrition_content);
        // With no nutrients entered, the summary shows its placeholder text.
        assertEquals("选填", nutrition.getText().toString());

        activity.findViewById(R.id.ll_nutrition_detail).performClick();
        // The nutrient screen is built from the data screen's started intent, so it opens with
        // whatever the data screen put into that intent.
        AddCustomNutritionActivity nutrients = Robolectric.buildActivity(AddCustomNutritionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // the energy row names the unit of each side of its switch: off 千焦, on 千卡
        CustomSwitchView energyUnit = nutrients.findViewById(R.id.switch_food_calory);
        ViewGroup row = (ViewGroup) energyUnit.getParent();
        // The unit labels sit beside the switch in the same row, one child before it and one child
        // after it.
        assertEquals("千焦", ((TextView) row.getChildAt(row.indexOfChild(energyUnit) - 1)).getText().toString());
        // The click flips the switch to its 千卡 side before the energy is typed.
        energyUnit.performClick();
        assertEquals("千卡", ((TextView) row.getChildAt(row.indexOfChild(energyUnit) + 1)).getText().toString());
        ((TextView) nutrients.findViewById(R.id.edt_food_calory)).setText("120");
        ((TextView) nutrients.findViewById(R.id.edt_food_protein)).setText("3.5");
        ((TextView) nutrients.findViewById(R.id.edt_food_fat)).setText("2");
        ((TextView) nutrients.findViewById(R.id.edt_food_carbohydrate)).setText("20");
        nutrients.findViewById(R.id.right).performClick();
        // kcal whole, the rest to one decimal, in the order kcal, protein, fat, carbohydrate
        assertEquals("120,  3.5,  2.0,  20.0", nutrition.getText().toString());
        // Reopened with its 120 kcal, a newly typed energy is the one saved (it kept 120).
        activity.findViewById(R.id.ll_nutrition_detail).performClick();
        AddCustomNutritionActivity again = Robolectric.buildActivity(AddCustomNutritionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        again.findViewById(R.id.switch_food_calory).performClick();
        ((TextView) again.findViewById(R.id.edt_food_calory)).setText("150");
        // Saving the second visit puts the typed 150 in place of 120 and keeps the other three
        // values.
        again.findViewById(R.id.right).performClick();
        assertEquals("150,  3.5,  2.0,  20.0", nutrition.getText().toString());

        activity.findViewById(R.id.right).performClick();
        // Up to 100 rounds of a 50 ms sleep and a looper idle let the save finish the screen.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        List<CustomFoodDetail> stored = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication())
                .getDao(CustomFoodDetail.class).queryForAll();
        // The stored name comes from the foodName extra, and the calory is the value from the
        // second visit.
        assertEquals("杂粮粥", stored.get(0).getName());
        assertEquals(150f, stored.get(0).getCalory(), 0f);
        assertEquals(2, (int) stored.get(0).getFoodType());
        // the screen's default basic unit
        assertEquals("克", stored.get(0).getUnit());
    }
}
