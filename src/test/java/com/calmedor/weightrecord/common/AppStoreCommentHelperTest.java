/*
 * Drives AppStoreCommentHelper.shouldShowAppStoreComment by putting an AppOnlineConfigResponse
 * into AppConfigManager's private config field and setting the MMKV keys that hold the clicked
 * flag and the last day the prompt was shown.
 */
package com.calmedor.weightrecord.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calmedor.weightrecord.common.bean.AppOnlineConfigResponse;
import com.calmedor.weightrecord.db.DbHelper;
import com.calmedor.weightrecord.util.MmkvHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppStoreCommentHelperTest {

    /**
     * open is the on/off switch and rate the configured rate. Null leaves the rate unset, and the
     * test shows that unset still allows the prompt.
     */
    private static void useConfig(Integer open, Float rate) throws Exception {
        AppOnlineConfigResponse config = new AppOnlineConfigResponse();
        config.setOpenAppStoreComment(open);
        config.setOpenAppStoreCommentRate(rate);
        Field field = AppConfigManager.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(AppConfigManager.getInstance(), config);
    }

    /** Switched on: once a day; switched off, rate 0 or after commenting: never. */
    @Test
    public void showsOnceADayOnlyWhileSwitchedOnAndNotCommented() throws Exception {
        AppStoreCommentHelper helper = AppStoreCommentHelper.getInstance();
        MmkvHelper.putBoolean("KEY_COMMENT_CLICKED", false);
        // Day 0 ensures no day recorded earlier in the run counts as today.
        MmkvHelper.putInt("KEY_APP_STORE_COMMENT_DAY", 0);
        useConfig(0, null);
        assertFalse(helper.shouldShowAppStoreComment());
        useConfig(1, 0f);
        assertFalse(helper.shouldShowAppStoreComment());
        useConfig(1, null);
        assertTrue(helper.shouldShowAppStoreComment());
        // The same call on the same day now returns false, so the first true call has recorded
        // today as shown.
        assertFalse(helper.shouldShowAppStoreComment());
    }

    @Test
    public void neverShowsAfterTheUserWentToComment() throws Exception {
        MmkvHelper.putInt("KEY_APP_STORE_COMMENT_DAY", 0);
        useConfig(1, 1f);
        // Once the comment is marked clicked, the prompt stays hidden even with the switch on,
        // rate 1 and no day recorded.
        DbHelper.setCommentClicked();
        assertFalse(AppStoreCommentHelper.getInstance().shouldShowAppStoreComment());
    }
}
