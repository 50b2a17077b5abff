package com.calmedor.weightrecord.ui.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.main.NewMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 3 job 5: the "+" sheet's weight entry opens the weight input; a guest's exercise entry asks for a login. */
@RunWith(RobolectricTestRunner.class)
public class TabCenterAddDialogNewTest {

    @Test
    public void weightOpensInputAndGuestExerciseAsksLogin() {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();

        activity.showCenterAddDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_weight_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("inputWeightDialog"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("WarmTipDialog"));

        activity.showCenterAddDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_exercise_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("WarmTipDialog"));
    }
}
