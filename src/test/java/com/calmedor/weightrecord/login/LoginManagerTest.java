/*
 * Checks that LoginManager and UserSession agree on who is signed in. Before login and after
 * logout, the session reports user id 1 and not logged in; onLoginSuccess makes the given user the
 * session user. Between the two, a restart is simulated: the session user is cleared and
 * refreshUserInfo is called, with the io scheduler swapped for a TestScheduler so the background
 * work runs only when triggerActions is called. The Rx scheduler hooks are set to trampoline
 * before the test and reset after it.
 */
package com.calmedor.weightrecord.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.network.StandInApi;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    /** The login sync runs inline, so that no background work outlives the test. */
    @Before
    public void inlineSchedulers() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void loginMakesTheUserTheSessionUserAndLogoutReturnsToTheGuest() {
        // Called only for its side effect; the returned value is dropped.
        StandInApi.INSTANCE.getServer();
        UserSession session = UserSession.getInstance();
        assertFalse(session.isLoggedIn());
        assertEquals(1, session.getUserId());
        UserBaseModel user = new UserBaseModel();
        user.setUserId(42);
        user.setNickName("阿青");
        user.setNewUser(0);

        LoginManager manager = LoginManager.getInstance(RuntimeEnvironment.getApplication());
        // The second argument is null here; only the user object is used by the assertions that
        // follow.
        manager.onLoginSuccess(user, null);

        assertTrue(session.isLoggedIn());
        assertEquals(42, session.getUserId());

        // A restart: the stored user is looked up in the background while the storage token is
        // asked for, and the token comes.
        session.setUser(null);
        io.reactivex.schedulers.TestScheduler background = new io.reactivex.schedulers.TestScheduler();
        // This overrides the trampoline handler from inlineSchedulers for the refresh only, so the
        // io work queues instead of running inside the call.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> background);
        session.refreshUserInfo();
        // triggerActions runs the queued io work on this thread; the assertions below depend on it
        // having run.
        background.triggerActions();
        assertEquals(42, session.getUserId());
        assertNotNull(UserPrefs.getOssTokenJson());
        // The trampoline handlers are put back so that logout's Rx work runs inline again.
        inlineSchedulers();

        manager.logout();

        assertFalse(session.isLoggedIn());
        assertEquals(1, session.getUserId());
    }
}
