/*
 * Checks AddFoodDialogFragment shown over an EstimateActivity, with the food passed as JSON in its
 * arguments. The dialog opens on the food's first custom unit and shows the weight and energy that
 * follow from it. Tapping the add button hands the count and unit to onUnitComplete. The listener
 * is set before show, and the main looper is drained so the dialog's view exists before it is
 * read.
 */
package com.calmedor.weightrecord.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.AppOnlineConfigResponse;
import com.calmedor.weightrecord.common.bean.FoodDetail;
import com.calmedor.weightrecord.ui.sign.activity.EstimateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The amount dialog starts on the food's first own unit and reports what is added. */
@RunWith(RobolectricTestRunner.class)
public class AddFoodDialogFragmentTest {

    private float addedCount;
    private String addedUnit;

    @Test
    public void oneBowlOfRiceIs200GramsAnd232Kcal() {
        EstimateActivity host = Robolectric.buildActivity(EstimateActivity.class).setup().get();
        Bundle args = new Bundle();
        // The food is 116 kcal per 100 of its base unit 克, with one custom unit 碗 of count 1 and
        // quantity 200.
        args.putString("foodDetail", "{\"foodId\":101,\"foodType\":1,\"name\":\"米饭\",\"calory\":116,\"unit\":\"克\","
                + "\"healthLight\":2,\"customUnit\":[{\"unitText\":\"碗\",\"count\":1,\"quantity\":200}]}");
        args.putInt("cardType", 1002);
        args.putFloat("weight", 60f);
        AddFoodDialogFragment dialog = new AddFoodDialogFragment();
        dialog.setArguments(args);
        // Only onUnitComplete records anything; onEstimateUnitComplete is left empty, and the
        // assertions below show this food takes the onUnitComplete path.
        dialog.setUnitCompleteListener(new AddFoodDialogFragment.UnitCompleteListener() {
            @Override
            public void onEstimateUnitComplete(FoodDetail foodDetail, float count, AppOnlineConfigResponse.EstimateUnit unit, AddFoodDialogFragment d) {
            }

            @Override
            public void onUnitComplete(FoodDetail foodDetail, float count, FoodDetail.RecentUnit unit, AddFoodDialogFragment d) {
                addedCount = count;
                addedUnit = unit.getUnitText();
            }
        });
        dialog.show(host.getSupportFragmentManager(), "add");
        shadowOf(Looper.getMainLooper()).idle();

        View view = dialog.getView();
        // One 碗 of quantity 200 gives 200克, and 200 × 116 / 100 = 232 gives 摄入232千卡.
        assertEquals("1", ((TextView) view.findViewById(R.id.number_tv)).getText().toString());
        assertEquals("碗", ((TextView) view.findViewById(R.id.unit_tv)).getText().toString());
        assertEquals("200克", ((TextView) view.findViewById(R.id.tv_food_weight)).getText().toString());
        assertEquals("摄入232千卡", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("添加", ((TextView) view.findViewById(R.id.tv_done)).getText().toString());

        // ll_add reports the amount that is showing: count 1 and unit text 碗.
        view.findViewById(R.id.ll_add).performClick();
        assertEquals(1f, addedCount, 0f);
        assertEquals("碗", addedUnit);
    }
}
