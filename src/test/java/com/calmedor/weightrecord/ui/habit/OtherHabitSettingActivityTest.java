/*
 * Robolectric test of the settings screen for other habits, opened for habit type 3 (早起).
 * Switching the reminder off stores alert 2; picking a time in the time dialog then stores alert 1
 * with that time. The label and DensityUtils.formatTimeText applied to the stored time must both
 * read 06:30. setting() queries the stored row afresh on each call, so each assertion sees the
 * latest write.
 */
package com.calmedor.weightrecord.ui.habit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.RxInline;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.HabitSettingQuery;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherHabitSettingActivityTest {

    @Rule
    public final RxInline rxInline = new RxInline();

    /** The early-rise reminder, switched off, comes back on at a picked time. */
    @Test
    public void pickedTimeTurnsTheReminderOnAndIsStored() {
        UserPreferences.saveHabitList("[{\"type\":3,\"name\":\"早起\"}]");
        // The habitType extra chooses which habit the screen edits; it must match the seeded type
        // 3 and the type that setting() queries.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherHabitSettingActivity.class)
                .putExtra("habitType", 3);
        OtherHabitSettingActivity activity = Robolectric.buildActivity(OtherHabitSettingActivity.class, intent).setup().get();
        Switch remind = activity.findViewById(R.id.check_remind_open);
        // Turning the reminder off first lets the later alert check show that picking a time turns
        // it back on.
        remind.setChecked(false);
        assertEquals(2, setting().getAlert());

        activity.findViewById(R.id.ll_remind_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TimeDialogFragment");
        ((WheelPicker) picker.getView().findViewById(R.id.id_hour_wheel)).setSelectedItemPosition(6, false);
        ((WheelPicker) picker.getView().findViewById(R.id.id_min_wheel)).setSelectedItemPosition(30, false);
        picker.getView().findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        UserHabitSettingBean setting = setting();
        assertEquals(1, setting.getAlert());
        assertEquals("06:30", ((TextView) activity.findViewById(R.id.tv_remind_time)).getText().toString());
        // Formatting the stored alert time with the same helper must match the label, so the shown
        // and stored times agree.
        assertEquals("06:30", DensityUtils.formatTimeText(setting.getAlertTime()));
    }

    private static UserHabitSettingBean setting() {
        // get(0) throws if no setting row was stored for type 3, failing the test there.
        return new HabitSettingQuery(MainApplication.mContext, 2, new Object[]{3}).query(UserHabitSettingBean.class).get(0);
    }
}
