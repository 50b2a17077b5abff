/*
 * Schedules a daily local reminder alarm and posts the weighing notification each time it fires.
 * scheduleTips works out the next moment matching the given hour and minute and registers a daily
 * repeating RTC_WAKEUP alarm whose broadcast goes to TipsReceiver. cancelTips removes that alarm
 * by building an equal PendingIntent through the same tipsIntent helper. On each broadcast,
 * TipsReceiver makes sure the notification channel exists and posts one notification under a fixed
 * id that opens the app's launch screen.
 */
package com.calmedor.weightrecord.tipspush;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.calmedor.weightrecord.R;
import com.ly.fastdevelop.utils.NumberUtils;

import java.util.Calendar;

/**
 * Local weighing tips for users without the server push (logged out): a daily alarm at the
 * reminder time whose receiver posts the "record your weight" notification.
 */
public class TipsPushManager {

    /**
     * The channel is created on each receive, on API 26 and above, and the notification builder
     * names the same id, so the two must stay equal.
     */
    static final String CHANNEL_ID = "weight_tips";
    /**
     * A fixed id, so a new day's tip replaces an earlier one that is still showing instead of
     * stacking.
     */
    static final int NOTIFICATION_ID = 1001;
    /**
     * Shared by the broadcast and the activity PendingIntents; they are different kinds of
     * PendingIntent, so they do not replace each other.
     */
    private static final int REQUEST_CODE = 1001;

    /**
     * Repeats every day from the next hour:minute to come (today's if it is still ahead).
     */
    public static void scheduleTips(Context context, String hour, String minute) {
        Calendar calendar = Calendar.getInstance();
        // 7 and 30 are the fallbacks handed to NumberUtils.toInt for the hour and the minute.
        calendar.set(Calendar.HOUR_OF_DAY, NumberUtils.toInt(hour, 7));
        calendar.set(Calendar.MINUTE, NumberUtils.toInt(minute, 30));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: at 08:00 with a reminder of 07:30, today's 07:30 has passed, so the first alarm
        // is tomorrow at 07:30. A time exactly equal to now is also pushed to tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm wakes the device and repeats once a day; since API 19 repeating alarms are
        // inexact, so delivery can drift from the set minute.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, tipsIntent(context));
    }

    public static void cancelTips(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(tipsIntent(context));
    }

    /**
     * Each call builds the same Intent and request code, so cancel matches the alarm that
     * scheduleTips set. FLAG_IMMUTABLE is required for PendingIntents from API 31 on.
     */
    private static PendingIntent tipsIntent(Context context) {
        Intent intent = new Intent(context, TipsReceiver.class);
        return PendingIntent.getBroadcast(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Posts the tip; tapping it opens the app.
     */
    public static class TipsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26. Creating a channel that already exists again is a
            // no-op, so repeating this on each alarm is harmless.
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.tips_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // When the app's icon resource id is 0, a platform reminder icon is used so the
            // builder always has a small icon.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_popup_reminder)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.tips_push_content))
                    .setAutoCancel(true);
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Without a launch intent the notification is still posted, but tapping it does
            // nothing; setAutoCancel removes it on tap when there is one.
            if (launch != null) {
                builder.setContentIntent(PendingIntent.getActivity(context, REQUEST_CODE, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
