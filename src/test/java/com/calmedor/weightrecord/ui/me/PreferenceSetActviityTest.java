/*
 * Walks PreferenceSetActviity through each preference and checks both what SettingManager stores
 * and what the labels show. It covers the unit-position choice made on SignSettingActivity, the
 * histogram emoji and weight-unit wheels, and the habit row. Settings are seeded through
 * updateSetting, whose blockingFirst stores them before the activity is built. It ends by building
 * NewSettingActivity to check that its summary joins the new choices.
 */
package com.calmedor.weightrecord.ui.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.sign.SignSettingActivity;
import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;

import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.ui.habit.HabitManagerActivity;
import com.calmedor.weightrecord.ui.main.NewSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PreferenceSetActviityTest {

    /** Unit position, habit row (SignSettingActivity) and histogram emoji are stored and shown; weight unit and decimals stored. */
    @Test
    public void unitPositionAndEmojiChoicesAreStoredAndShown() {
        SettingBean start = SettingManager.getInstance().getLocalSetting();
        start.setUnitLocation(1);
        start.setShowHistogramEmoji(1);
        SettingManager.getInstance().updateSetting(start).blockingFirst();
        // The controller is kept so this activity can be paused and resumed after
        // SignSettingActivity changes the setting.
        ActivityController<PreferenceSetActviity> controller = Robolectric.buildActivity(PreferenceSetActviity.class).setup();
        PreferenceSetActviity activity = controller.get();
        TextView position = activity.findViewById(R.id.tv_sign_set_value);
        assertEquals("单位在前", position.getText().toString());

        activity.findViewById(R.id.ll_sign_setting).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignSettingActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(SignSettingActivity.class, next).setup().get()
                .findViewById(R.id.ll_unit_back).performClick();
        // The resume lets the position label show the value SignSettingActivity stored, 2 for unit
        // after the number.
        controller.pause().resume();
        assertEquals(2, SettingManager.getInstance().getLocalSetting().getUnitLocation());
        assertEquals("单位在后", position.getText().toString());

        activity.findViewById(R.id.ll_show_histogram_emoji).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment emoji = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HistogramEmojiDialogFragment");
        ((WheelPicker) emoji.getDialog().findViewById(R.id.id_height_wheel)).setSelectedItemPosition(1, false);
        // Wheel position 1 maps to the hide choice, which is stored as 0 rather than as the
        // position.
        emoji.getDialog().findViewById(R.id.sure_tv).performClick();
        assertEquals(0, SettingManager.getInstance().getLocalSetting().getShowHistogramEmoji());
        assertEquals("隐藏表情", ((TextView) activity.findViewById(R.id.tv_show_histogram_emoji)).getText().toString());

        activity.findViewById(R.id.ll_unit).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment unit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UnitSelectDialogFragment");
        ((WheelPicker) unit.getDialog().findViewById(R.id.id_wheel)).setSelectedItemPosition(1, false);
        ((WheelPicker) unit.getDialog().findViewById(R.id.id_decimal_wheel)).setSelectedItemPosition(2, false);
        // Unit wheel position 1 stores weight unit 1, and decimal wheel position 2 stores two
        // decimals, shown as the (.00) suffix after the unit name.
        unit.getDialog().findViewById(R.id.sure_tv).performClick();
        assertEquals(EnumWeightUnit.get(1).getName() + "(.00)", ((TextView) activity.findViewById(R.id.tv_unit_value)).getText().toString());
        assertEquals(1, SettingManager.getInstance().getLocalSetting().getWeightUnit());
        assertEquals(2, SettingManager.getInstance().getLocalSetting().getDecimalLength());

        // The habit row leads to the habit manager; the settings hub shows the new unit and emoji choice.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.ll_show_user_habit).performClick();
        assertEquals(HabitManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A fresh NewSettingActivity reads the stored settings, so its summary lists the unit with
        // decimals, the hidden emoji and the habit status, joined by full-width commas.
        NewSettingActivity hub = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(EnumWeightUnit.get(1).getName() + "(.00)，隐藏表情，无习惯",
                ((TextView) hub.findViewById(R.id.tv_preference_set_value)).getText().toString());
    }
}
