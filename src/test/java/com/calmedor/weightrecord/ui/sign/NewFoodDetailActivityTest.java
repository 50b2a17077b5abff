/*
 * Opens NewFoodDetailActivity with name, foodId, foodType and eventTime extras, with the Rx main
 * and io schedulers swapped for trampoline and the StandInApi server started first. The test polls
 * getData() while idling the main looper until the detail arrives. It then lays out the three list
 * rows and checks their header, unit and nutrient texts against the server's reply for foodId 101.
 */
package com.calmedor.weightrecord.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.network.StandInApi;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The food's nutrition detail, as the amount dialog opens it. */
@RunWith(RobolectricTestRunner.class)
public class NewFoodDetailActivityTest {

    /**
     * Trampoline runs Rx work on the calling thread; both handlers are reset after each test.
     */
    @Before
    public void setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        StandInApi.INSTANCE.getServer();
    }

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Test
    public void cardsShowTheServersDetailAndUnitsWithoutAnEmptyGiCard() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFoodDetailActivity.class);
        intent.putExtra("name", "米饭");
        intent.putExtra("foodId", 101);
        intent.putExtra("foodType", 1);
        intent.putExtra("eventTime", (int) (System.currentTimeMillis() / 1000));
        NewFoodDetailActivity activity = Robolectric.buildActivity(NewFoodDetailActivity.class, intent).setup().get();
        // Waits in 50 ms steps for at most 100 tries (about 5 seconds), idling the main looper
        // each time, and stops once getData() is non-empty.
        for (int i = 0; i < 100 && activity.getData().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Head, units and nutrients: the food has no GI/GL.
        assertEquals(3, activity.getData().size());
        RecyclerView list = activity.findViewById(R.id.rv_food_detail);
        // A spec of 0 is UNSPECIFIED with size 0, so the list measures freely and is then laid out
        // at 1080×1920, giving children 0 to 2.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("米饭", ((TextView) list.getChildAt(0).findViewById(R.id.tv_food_name)).getText().toString());
        assertEquals("116千卡/100克", ((TextView) list.getChildAt(0).findViewById(R.id.tv_calorie)).getText().toString());
        assertEquals("1碗=150.0克", ((TextView) list.getChildAt(1).findViewById(R.id.tv_units)).getText().toString());
        String nutrients = ((TextView) list.getChildAt(2).findViewById(R.id.tv_nutrition)).getText().toString();
        // Both substrings are checked in one assertion, with the whole nutrient text as its
        // failure message.
        assertTrue(nutrients, nutrients.contains("蛋白质  2.6克") && nutrients.contains("膳食纤维  --"));
    }
}
