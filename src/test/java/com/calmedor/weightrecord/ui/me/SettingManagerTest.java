package com.calmedor.weightrecord.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmedor.weightrecord.RxInline;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.network.StandInApi;

import java.net.URL;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Draft (settings helper): SettingManager's guest rules, once SettingManager compiles.
@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {

    @Rule
    public final RxInline rxInline = new RxInline();

    @After
    public void logout() {
        UserSession.getInstance().setUser(null);
    }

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

    /** The login merge takes the server's 斤 (server code 3) as local 斤, not as code 3, which reads as 公斤. */
    @Test
    public void theLoginMergeKeepsTheServersJinUnit() throws Exception {
        // as the server holds it after a 斤 user set a lose-weight target on another phone
        new URL(StandInApi.INSTANCE.getServer().url()
                + "android/setting/uploadSetting.d?userId=5150&targetType=1&unit=3").openStream().close();
        UserBaseModel user = new UserBaseModel();
        user.setUserId(5150);
        UserSession.getInstance().setUser(user);

        SettingManager.getInstance().fetchSettingFromServer(5150, true);

        assertEquals(1, SettingManager.getInstance().getLocalSetting().getWeightUnit());
    }
}
