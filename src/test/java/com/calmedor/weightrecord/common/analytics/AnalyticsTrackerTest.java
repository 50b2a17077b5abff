/*
 * Each reportPushSwitch call adds one pushswitch_click event to AppLog. The key and value read
 * open or close depending on the argument. Only the last two events are read, so events logged
 * earlier in the run do not matter.
 */
package com.calmedor.weightrecord.common.analytics;

import static org.junit.Assert.assertEquals;

import com.bytedance.applog.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void pushSwitchReportsWhichWayItWasTurned() {
        AnalyticsTracker.INSTANCE.reportPushSwitch(true);
        AnalyticsTracker.INSTANCE.reportPushSwitch(false);

        List<String> events = AppLog.getEvents();
        assertEquals("pushswitch_click {\"pushswitch_open\":\"open\"}", events.get(events.size() - 2));
        assertEquals("pushswitch_click {\"pushswitch_close\":\"close\"}", events.get(events.size() - 1));
    }
}
