/*
 * Drives the food search screen through three keywords and checks what it shows for each: the name
 * and calorie label of a matching food, the label of a food measured in millilitres, and the
 * not-listed line for an unknown keyword. Before each test, setUp swaps both the RxAndroid
 * main-thread scheduler and the RxJava io scheduler for trampoline, so search work runs inline on
 * the calling thread. tearDown resets both plugins, so later tests get their default schedulers
 * back.
 */
package com.calmedor.weightrecord.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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

/** The food search page from the home search icon. */
@RunWith(RobolectricTestRunner.class)
public class NewSearchFoodActivityTest {

    @Before
    public void setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Called before the activity is built, so it has run before the screen makes its first
        // search request.
        StandInApi.INSTANCE.getServer();
    }

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Test
    public void typedKeywordListsMatchingFoodsOrTheNotListedLine() {
        NewSearchFoodActivity activity = Robolectric.buildActivity(NewSearchFoodActivity.class).setup().get();
        // Drains the work the screen posted while starting, so its views are settled before they
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        EditText search = activity.findViewById(R.id.edt_search);
        RecyclerView list = activity.findViewById(R.id.rv_search_result);
        TextView notListed = activity.findViewById(R.id.tv_not_listed);

        search.setText("米饭");
        shadowOf(Looper.getMainLooper()).idle();
        // After the adapter changes, the list needs a measure and layout pass to create rows;
        // without it getChildAt(0) has no row to read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(View.GONE, notListed.getVisibility());
        TextView first = list.getChildAt(0).findViewById(R.id.tv_food_name);
        assertEquals("米饭", first.getText().toString());
        assertEquals("116千卡/100克", ((TextView) list.getChildAt(0).findViewById(R.id.tv_calorie)).getText().toString());

        // a food measured in millilitres is labelled per 100 毫升
        search.setText("牛奶");
        // Each new keyword needs the looper idled again, then the list measured and laid out
        // again, before its first row can be read.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("65千卡/100毫升", ((TextView) list.getChildAt(0).findViewById(R.id.tv_calorie)).getText().toString());

        // With an unknown keyword the not-listed line becomes visible and quotes the keyword
        // between the quotation marks.
        search.setText("火星菜");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, notListed.getVisibility());
        assertEquals("“火星菜”暂未收录", notListed.getText().toString());
    }
}
