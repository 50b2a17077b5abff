package com.calmedor.weightrecord.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.network.StandInApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    @Test
    public void loginMakesTheUserTheSessionUserAndLogoutReturnsToTheGuest() {
        StandInApi.INSTANCE.getServer();
        UserSession session = UserSession.getInstance();
        assertFalse(session.isLoggedIn());
        assertEquals(1, session.getUserId());
        UserBaseModel user = new UserBaseModel();
        user.setUserId(42);
        user.setNickName("阿青");
        user.setNewUser(0);

        LoginManager manager = LoginManager.getInstance(RuntimeEnvironment.getApplication());
        manager.onLoginSuccess(user, null);

        assertTrue(session.isLoggedIn());
        assertEquals(42, session.getUserId());

        manager.logout();

        assertFalse(session.isLoggedIn());
        assertEquals(1, session.getUserId());
    }
}
