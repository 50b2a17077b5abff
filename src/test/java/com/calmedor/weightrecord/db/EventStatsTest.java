/*
 * Before any event, getLoginType gives login_by_phone. After login_by_wechat and then
 * c_login_success, it gives login_by_wechat.
 */
package com.calmedor.weightrecord.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventStatsTest {

    @Test
    public void theLastLoginTypeIsRemembered() {
        assertEquals("login_by_phone", EventStats.getLoginType());

        EventStats.onEvent("login_by_wechat");
        EventStats.onEvent("c_login_success");

        assertEquals("login_by_wechat", EventStats.getLoginType());
    }
}
