/*
 * Checks the daily tip alarm and its notification through Robolectric's shadow alarm and
 * notification managers. scheduleTips takes the hour and minute as strings. cancelTips must clear
 * the alarm, and the receiver still posts its notification when it is called directly.
 */
package com.calmedor.weightrecord.tipspush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TipsPushManagerTest {

    @Test
    public void dailyTipAtTheReminderTimeUntilCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // With hour 7 and minute 30, the next alarm is expected to repeat daily at 7:30 local time
        // and to lie in the future. If 7:30 has already passed today, that trigger therefore has
        // to fall on the next day.
        TipsPushManager.scheduleTips(app, "7", "30");

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

        TipsPushManager.cancelTips(app);
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());

        // Called with an empty intent after the cancel, the receiver is expected to post a
        // notification under NOTIFICATION_ID.
        new TipsPushManager.TipsReceiver().onReceive(app, new Intent());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(TipsPushManager.NOTIFICATION_ID));
    }
}
