/*
 * Verifies that AddSignDateDialogFragment moves a timestamp to the day chosen on its DatePicker
 * while keeping the hour and minute. The card time is passed in seconds as the eventTime argument.
 * The arguments and listener are set after show but before executePendingTransactions, so they are
 * in place when the dialog's view is built. Confirming calls onDateSelected with the new Date and
 * onDismiss once.
 */
package com.calmedor.weightrecord.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.calmedor.weightrecord.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The exercise card's date is moved to another day, keeping its time of day.
 */
@RunWith(RobolectricTestRunner.class)
public class AddSignDateDialogFragmentTest {

    @Test
    public void pickedDayKeepsTheCardsTimeOfDay() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The card is three days back at 07:30; seconds and milliseconds stay as the current clock
        // gives them.
        Calendar card = Calendar.getInstance();
        card.add(Calendar.DAY_OF_MONTH, -3);
        card.set(Calendar.HOUR_OF_DAY, 7);
        card.set(Calendar.MINUTE, 30);
        List<Date> picked = new ArrayList<>();
        List<String> dismissed = new ArrayList<>();
        AddSignDateDialogFragment dialog = new AddSignDateDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "AddSignDateDialogFragment");
        Bundle bundle = new Bundle();
        // eventTime is in seconds, so the millisecond time is divided by 1000.
        bundle.putLong("eventTime", card.getTimeInMillis() / 1000);
        dialog.setArguments(bundle);
        dialog.setOnDateSelectListener(new AddSignDateDialogFragment.OnDateSelectListener() {
            @Override
            public void onDateSelected(Date selectDay) {
                picked.add(selectDay);
            }

            @Override
            public void onDismiss() {
                dismissed.add("dismiss");
            }
        });
        activity.getSupportFragmentManager().executePendingTransactions();

        DatePicker picker = dialog.getView().findViewById(R.id.date_picker);
        assertEquals(card.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
        // One more day back: a card on the 10th at 07:30 should come back as the 9th at 07:30, and
        // Calendar.add handles month borders.
        Calendar day = (Calendar) card.clone();
        day.add(Calendar.DAY_OF_MONTH, -1);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();

        Calendar result = Calendar.getInstance();
        result.setTime(picked.get(0));
        // DAY_OF_YEAR checks the date, and hour 7 with minute 30 shows the time of day was kept.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), result.get(Calendar.DAY_OF_YEAR));
        assertEquals(7, result.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, result.get(Calendar.MINUTE));
        // Confirming also dismisses the dialog, so onDismiss runs exactly once.
        assertEquals(1, dismissed.size());
    }
}
