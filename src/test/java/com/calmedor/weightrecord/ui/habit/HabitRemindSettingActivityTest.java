/*
 * Robolectric test of the menstruation reminder settings screen. It picks a cycle length in the
 * date-number dialog and turns off the reminder switch, then checks the label, the stored
 * preference and the stored habit setting.
 */
package com.calmedor.weightrecord.ui.habit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.RxInline;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.calmedor.weightrecord.db.HabitSettingQuery;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HabitRemindSettingActivityTest {

    @Rule
    public final RxInline rxInline = new RxInline();

    /** A picked cycle length and the reminder switched off are kept. */
    @Test
    public void cycleAndReminderPersist() {
        // Seeds only habit type 0, 经期, whose setting row is read back at the end.
        UserPreferences.saveHabitList("[{\"type\":0,\"name\":\"经期\"}]");
        HabitRemindSettingActivity activity = Robolectric.buildActivity(HabitRemindSettingActivity.class).setup().get();
        activity.findViewById(R.id.ll_menstruation_cycle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle above lets the click's dialog commit run, so the picker can now be found by its
        // fragment tag.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NewDateNumSelectDialog");
        ((WheelPicker) picker.getView().findViewById(R.id.id_date_wheel)).setSelectedItemPosition(29, false);
        picker.getView().findViewById(R.id.tv_sure).performClick();
        // Confirming with tv_sure and idling lets the chosen value reach the screen and the store
        // before the switch changes.
        shadowOf(Looper.getMainLooper()).idle();
        ((Switch) activity.findViewById(R.id.check_remind_open)).setChecked(false);

        assertEquals("30天", ((TextView) activity.findViewById(R.id.tv_menstruation_cycle)).getText().toString());
        assertEquals(30, UserPreferences.getStoredMenstruationCycle());
        UserHabitSettingBean setting = new HabitSettingQuery(MainApplication.mContext, 2, new Object[]{0})
                .query(UserHabitSettingBean.class).get(0);
        assertEquals(Integer.valueOf(30), setting.getMenstruationCycle());
        // Alert 2 is the stored value after the reminder switch is turned off.
        assertEquals(2, setting.getAlert());
    }
}
