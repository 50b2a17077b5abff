/*
 * Opens the custom unit screen for unit 碗 of a food and checks the FoodUnitEvent it posts on the
 * default EventBus. setUp registers the test instance as a subscriber before any click, so onUnit
 * keeps the last event in received; tearDown unregisters it. A food id of -1 sends the unit back
 * with isRequestNet false and no server call. Id 101 goes through the server, so that test polls
 * the main looper until the event arrives.
 */
package com.calmedor.weightrecord.ui.sign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.network.StandInApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A custom unit ("1 碗 = 200 克") for a new custom food and for a known food. */
@RunWith(RobolectricTestRunner.class)
public class AddCustomUnitActivityTest {

    /**
     * Stays null until onUnit runs, and JUnit makes a new test instance for each test, so every
     * test starts with it null.
     */
    private EventModels.FoodUnitEvent received;

    @Subscribe
    public void onUnit(EventModels.FoodUnitEvent event) {
        received = event;
    }

    @Before
    public void setUp() {
        StandInApi.INSTANCE.getServer();
        // Registration must come before the clicks, or the event is posted with no subscriber to
        // catch it.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Puts in the extras the screen reads, food name, id, basic unit 克 and unit name 碗, then runs
     * the activity up to its resumed state.
     */
    private ActivityController<AddCustomUnitActivity> open(int foodId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCustomUnitActivity.class);
        intent.putExtra("foodName", "杂粮粥");
        intent.putExtra("foodId", foodId);
        intent.putExtra("basicunit", "克");
        intent.putExtra("unitname", "碗");
        return Robolectric.buildActivity(AddCustomUnitActivity.class, intent).setup();
    }

    @Test
    public void unitOfANewCustomFoodGoesBackWithoutTheServer() {
        AddCustomUnitActivity activity = open(-1).get();
        activity.findViewById(R.id.right).performClick();
        assertNull(received); // no amount yet: nothing is sent
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.edt_unit_quantity)).setText("200");
        activity.findViewById(R.id.right).performClick();
        // The new food's unit comes back with type 2, and the typed 200 is carried as the unit's
        // quantity.
        assertFalse(received.isRequestNet());
        assertEquals(2, received.getType());
        assertEquals("碗", received.getUnitDto().getUnitText());
        assertEquals(200f, received.getUnitDto().getQuantity(), 0f);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unitOfAKnownFoodIsSavedOnTheServer() throws Exception {
        AddCustomUnitActivity activity = open(101).get();
        ((EditText) activity.findViewById(R.id.edt_unit_quantity)).setText("200");
        activity.findViewById(R.id.right).performClick();
        // The server answer arrives off the main thread. The loop runs up to 100 rounds, each a 50
        // ms sleep and a looper idle, so about five seconds, before the asserts run.
        for (int i = 0; i < 100 && received == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(received.isRequestNet());
        assertEquals("碗", received.getUnitDto().getUnitText());
        assertTrue(activity.isFinishing());
    }
}
