/*
 * Builds MainTabLayout on its own, outside any activity, and records both what its tab listener
 * receives and the EmptyEventM posts on the default EventBus. The test subscribes itself to
 * collect events and unregisters after each run. It checks that the taps report positions 1, 2 and
 * 0. It also checks that in back-to-today mode a home tap posts one event and reports no tab,
 * while the home label keeps its usual text.
 */
package com.calmedor.weightrecord.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.util.MmkvHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Home 0, "+" 1, settings 2; home tapped in back-to-today mode leaves the mode. */
@RunWith(RobolectricTestRunner.class)
public class MainTabLayoutTest {
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventModels.EmptyEventM event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        // Unregistering keeps the default bus from holding this instance, so later tests do not
        // deliver events into it.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Test
    public void tabsReportTheirPositionsAndHomeLeavesBackToToday() {
        MainTabLayout bar = new MainTabLayout(RuntimeEnvironment.getApplication());
        List<Integer> tabs = new ArrayList<>();
        bar.setTabChangeListener(tabs::add);
        EventBus.getDefault().register(this);

        bar.findViewById(R.id.center_add_shadow_layout).performClick();
        // The "+" tap also stores a true flag in MMKV under KEY_ADD_CLICK.
        assertTrue(MmkvHelper.getBoolean("KEY_ADD_CLICK"));
        // Robolectric's SystemClock.sleep moves the simulated clock instead of blocking, so each
        // tap comes 300 ms after the one before.
        SystemClock.sleep(300);
        bar.findViewById(R.id.id_chart_layout).performClick();
        SystemClock.sleep(300);
        bar.findViewById(R.id.id_home_layout).performClick();
        assertEquals(List.of(1, 2, 0), tabs);

        // Back-to-today mode on home: a home tap posts EmptyEventM instead of reporting tab 0.
        bar.setShowBackToToday(true);
        SystemClock.sleep(300);
        bar.findViewById(R.id.id_home_layout).performClick();
        // The tab list is unchanged: in this mode the home tap is reported only through the event
        // counted next.
        assertEquals(List.of(1, 2, 0), tabs);
        assertEquals(1, events.size());
        assertEquals(bar.getContext().getString(R.string.main_tab_home_text),
                ((android.widget.TextView) bar.findViewById(R.id.id_home_tv)).getText().toString());
    }
}
