/*
 * Drives BmiActivity under Robolectric and checks the BMI figure and band it shows. The weight
 * always arrives as an intent extra, either put there by open or by the home screen's BMI row,
 * while the height comes from stored preferences. With no stored height the value falls back to a
 * placeholder.
 */
package com.calmedor.weightrecord.ui.me;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.calmedor.weightrecord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BmiActivityTest {

    /**
     * Builds the launch intent with only the weight extra and runs the full create-start-resume
     * cycle, so any height the activity uses must already be in storage.
     */
    private BmiActivity open(float weight) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BmiActivity.class)
                .putExtra(BmiActivity.KEY_WEIGHT, weight);
        return Robolectric.buildActivity(BmiActivity.class, intent).setup().get();
    }

    @Test
    public void bmiComesFromTheWeightAndTheGuestHeight() {
        // Writes the height straight into the preference file the activity reads; commit finishes
        // the write before the activity is created, unlike apply.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
                .edit().putInt("user_height", 175).commit();
        BmiActivity activity = open(80f);
        // 80 / 1.75² = 26.1: overweight band (24..28)
        assertEquals("26.1", ((TextView) activity.findViewById(R.id.tv_bmi_value)).getText().toString());
        assertEquals(activity.getString(R.string.bmi_chubby_des),
                ((TextView) activity.findViewById(R.id.tv_bmi_level)).getText().toString());
    }

    @Test
    public void noHeightShowsNoValue() {
        // Nothing stores a height here, and Robolectric starts each test with empty preferences,
        // so there is no height to divide by and the dash placeholder is shown.
        assertEquals("--", ((TextView) open(60f).findViewById(R.id.tv_bmi_value)).getText().toString());
    }

    /** Home's BMI entry opens BMI on the latest weight. */
    @Test
    public void homeOpensBmiOnTheLatestWeight() {
        // Trampolining both schedulers makes the weight write and the home screen's loading run
        // inline, so the latest weight exists before the click; the finally block resets both for
        // later tests.
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> io.reactivex.schedulers.Schedulers.trampoline());
        io.reactivex.android.plugins.RxAndroidPlugins.setMainThreadSchedulerHandler(s -> io.reactivex.schedulers.Schedulers.trampoline());
        try {
            com.calmedor.weightrecord.db.UserPrefs.setHeight(175);
            com.calmedor.weightrecord.db.WeightRecordWriter.writeWeight(80f, null, null, new java.util.Date()).blockingFirst();
            android.app.Activity home = Robolectric.buildActivity(com.calmedor.weightrecord.ui.main.NewMainActivity.class).setup().get();
            home.findViewById(R.id.ll_bmi_set).performClick();
            // Takes the intent the home screen started and launches BMI with it, so the 26.1
            // proves the latest 80 kg travelled in that intent.
            Intent bmi = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            BmiActivity activity = Robolectric.buildActivity(BmiActivity.class, bmi).setup().get();
            assertEquals("26.1", ((TextView) activity.findViewById(R.id.tv_bmi_value)).getText().toString());
        } finally {
            io.reactivex.plugins.RxJavaPlugins.reset();
            io.reactivex.android.plugins.RxAndroidPlugins.reset();
        }
    }
}
