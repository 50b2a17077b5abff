package com.calmedor.weightrecord.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Draft (settings helper): SettingManager's guest rules, once SettingManager compiles.
@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {

    @Test
    public void aGuestSaveReplacesTheWholeSettingLocally() {
        SettingBean before = SettingManager.getInstance().getLocalSetting();
        before.setDayDetailType(5);
        SettingManager.getInstance().updateSetting(before).blockingFirst();

        assertTrue(SettingManager.getInstance()
                .saveWeightSetting(55f, "213000", true, SettingBean.TARGET_TYPE_LOSE, 1, 1, 2, 0).blockingFirst());
        SettingBean after = SettingManager.getInstance().getLocalSetting();
        assertEquals(55f, after.getTargetWeight(), 0f);
        assertEquals("213000", after.getRemindTime());
        assertEquals(2, after.getUnitLocation());
        // Fields not passed go back to their defaults (a fresh bean is stored).
        assertEquals(2, after.getDayDetailType());
    }
}
