/*
 * Robolectric test for SetTargetActivity started with a 170 cm height extra. It checks the
 * suggested healthy range, then saves a typed target and reads it back from UserPreferences for
 * the session's user id. Saving must finish the activity with RESULT_OK. A second run, with the
 * weight unit set to 斤, checks that the typed value is converted to kilograms before it is stored.
 */
package com.calmedor.weightrecord.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.login.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SetTargetActivityTest {

    @Test
    public void guestTargetIsSavedWithTheHealthyRangeShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetTargetActivity.class)
                .putExtra(SetTargetActivity.KEY_HEIGHT, 170);
        // The range is worked as 18.5 × 1.70² = 53.465, shown as 53.5, and 24 × 1.70² = 69.36,
        // shown as 69.4.
        SetTargetActivity activity = Robolectric.buildActivity(SetTargetActivity.class, intent).setup().get();
        // BMI 18.5-24 at 170 cm, in kg
        assertEquals("健康体重范围 53.5-69.4公斤",
                ((TextView) activity.findViewById(R.id.tv_set_target_suggest)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_set_target)).setText("58.5");
        activity.findViewById(R.id.tv_set_target_save).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // A delta of 0 demands the exact float, so 58.5 must be stored unchanged for a kilogram
        // user.
        assertEquals(58.5f, UserPreferences.getUserSetting(UserSession.getInstance().getUserId()).getTargetWeight(), 0f);

        // A 斤 user's typed target is stored in kilograms.
        SettingBean jin = SettingManager.getInstance().getLocalSetting();
        jin.setWeightUnit(1);
        // The unit change is written before the second activity is built, so that activity works
        // in 斤.
        SettingManager.getInstance().updateSetting(jin).blockingFirst();
        activity = Robolectric.buildActivity(SetTargetActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_set_target)).setText("110");
        activity.findViewById(R.id.tv_set_target_save).performClick();
        // 110 斤 halves to 55 kg, again compared exactly.
        assertEquals(55f, UserPreferences.getUserSetting(UserSession.getInstance().getUserId()).getTargetWeight(), 0f);
    }
}
