/*
 * Shows each new-user guide picker on a bare FragmentActivity, confirms it, and collects every
 * reported value into one shared list. The expected list's order therefore follows the order of
 * the confirms.
 */
package com.calmedor.weightrecord.ui.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.calmedor.weightrecord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The new-user guide's pickers report in the profile's codes: sex 1 male / 2 female, the year, activity 1-3. */
@RunWith(RobolectricTestRunner.class)
public class GuidePickerDialogsTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<Integer> results = new ArrayList<>();

    /**
     * show only schedules the fragment transaction, so the first idle is needed before getView
     * returns the layout; the second idle lets the confirm's follow-up work run.
     */
    private void confirm(DialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(R.id.sure_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickersReportTheirPresetInProfileCodes() {
        SexDialogFragment sex = new SexDialogFragment();
        sex.setSex(1);
        sex.setResultListener(results::add);
        confirm(sex);

        // No setSex call is made here, so the 2 reported for this dialog shows that an unset sex
        // picker defaults to female.
        SexDialogFragment female = new SexDialogFragment();
        female.setResultListener(results::add);
        confirm(female);

        YearDialogFragment year = new YearDialogFragment();
        year.setYear(1985);
        year.setCallback(results::add);
        confirm(year);

        WeightTypeDialogFragment type = new WeightTypeDialogFragment();
        type.setWeightType(3);
        type.setCallback(results::add);
        confirm(type);

        assertEquals(List.of(1, 2, 1985, 3), results);
    }
}
