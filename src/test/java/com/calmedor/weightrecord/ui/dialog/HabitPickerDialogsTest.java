/*
 * Tests two picker dialogs. DrinkCountSelectDialog returns a daily count through its listener, and
 * AddMenstruationDateDialogFragment returns a date as a yyyyMMdd int through a callback. In both
 * tests the arguments and callback are set right after show, and the main looper is drained before
 * the view is used.
 */
package com.calmedor.weightrecord.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;
import com.calmedor.weightrecord.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HabitPickerDialogsTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void drinkCountDialogReportsThePickedDailyTarget() {
        DrinkCountSelectDialog dialog = new DrinkCountSelectDialog();
        dialog.show(activity.getSupportFragmentManager(), "DrinkCountSelectDialog");
        Bundle bundle = new Bundle();
        bundle.putInt("drinkCount", 15);
        bundle.putInt("defaultCount", 8);
        bundle.putString("title", "喝水次数");
        dialog.setArguments(bundle);
        int[] picked = {0};
        dialog.setOnCountSelectListener(count -> picked[0] = count);
        shadowOf(Looper.getMainLooper()).idle();

        // With no wheel moved, confirm reports defaultCount 8 rather than drinkCount 15.
        dialog.getView().findViewById(R.id.tv_sure).performClick();
        assertEquals(8, picked[0]);
    }

    @Test
    public void menstruationDateDialogOffersTheLastSixtyDays() {
        // The event is on 10 March 2024; its time is passed in seconds and cast to int.
        int eventDateNum = 20240310;
        AddMenstruationDateDialogFragment dialog = new AddMenstruationDateDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "AddMenstruationDateDialogFragment");
        Bundle bundle = new Bundle();
        bundle.putInt("eventTime", (int) (DateUtils.toDate(eventDateNum).getTime() / 1000));
        dialog.setArguments(bundle);
        int[] picked = {0};
        dialog.setDateSelectCallback(dateNum -> picked[0] = dateNum);
        shadowOf(Looper.getMainLooper()).idle();

        ((WheelPicker) dialog.getView().findViewById(R.id.id_date_wheel)).setSelectedItemPosition(0, false);
        // Wheel position 0 is the earliest day offered: 20240110 is 60 days before 20240310 (21
        // days left in January, 29 in February, 10 in March).
        dialog.getView().findViewById(R.id.tv_sure).performClick();
        assertEquals(20240110, picked[0]);
    }
}
