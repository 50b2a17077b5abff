/*
 * Drives WelcomeActivity through Robolectric: the privacy dialog on first launch, its decline and
 * agree paths, and the screen the app routes to afterwards. The agreement flag lives in MmkvHelper
 * under PRIVACY_AGREE and the logged-in user lives in UserSession, and the tests read both.
 * tearDown drains the main looper, clears the session user and resets the Rx hooks before the next
 * test runs. One test builds a stored session by calling the server's send-code and login
 * endpoints directly before the launch.
 */
package com.calmedor.weightrecord.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.diet.UserRepository;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.network.StandInApi;
import com.calmedor.weightrecord.ui.main.NewMainActivity;
import com.calmedor.weightrecord.ui.me.UserFirstActivity;
import com.calmedor.weightrecord.util.MmkvHelper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The privacy dialog on first launch, and where the app routes after it. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /** The run-wide stand-in server: the Kotlin Retrofit client keeps the first address it is given. */
    @Before
    public void setUp() {
        StandInApi.INSTANCE.getServer();
    }

    @After
    public void tearDown() {
        // Runs main-thread work the activity still has queued before the session is cleared
        // underneath it.
        shadowOf(Looper.getMainLooper()).idle();
        UserSession.getInstance().setUser(null);
        RxJavaPlugins.reset();
    }

    /**
     * setup() takes the activity through create, start and resume. The dialog shown during those
     * steps is then read as the latest one.
     */
    private Dialog launchFirstTime() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void privacyDialogIgnoresBackAndDeclineTwiceExits() {
        Dialog dialog = launchFirstTime();
        // The back key is sent to the dialog itself and is expected to leave the dialog showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_refuse).performClick();
        // ButterKnife takes one click per main-loop turn: let the turn end before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        // The first refusal only reveals the second confirmation view, and the process is still
        // alive.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_second_sure).getVisibility());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        dialog.findViewById(R.id.rl_cancel).performClick();
        // Cancelling from the second view kills the app's own process, and no agreement is stored.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(MmkvHelper.getBoolean("PRIVACY_AGREE"));
    }

    @Test
    public void agreeIsStoredAndAGuestGetsTheGuide() {
        Dialog dialog = launchFirstTime();
        dialog.findViewById(R.id.tv_agree).performClick();

        assertTrue(MmkvHelper.getBoolean("PRIVACY_AGREE"));
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // No user is in the session, so the next screen is expected to be UserFirstActivity.
        assertEquals(UserFirstActivity.class.getName(), next.getComponent().getClassName());

        // A relaunch shows no dialog.
        ShadowDialog.reset();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The session an earlier login stored on the device is restored at start, and refreshed from the server. */
    @Test
    public void aStoredSessionIsRestoredAtStart() throws Exception {
        // The restore runs in the test, so none of it outlives the test (and its database).
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The run-wide server: the restore reaches the Retrofit layer that keeps its first address.
        StandInApi.INSTANCE.getServer();
        // Raw OkHttp calls log in to get a user the server knows. The data object of the login
        // reply is then mapped to UserBaseModel.
        String base = System.getProperty("weightrecord.api.url") + "android/user/";
        OkHttpClient http = new OkHttpClient();
        http.newCall(new Request.Builder().url(base + "sendCode.d")
                .post(new FormBody.Builder().add("phone", "13900005555").add("type", "2").build()).build()).execute().close();
        String body = http.newCall(new Request.Builder().url(base + "login.d")
                .post(new FormBody.Builder().add("phone", "13900005555").add("code", "5555").build()).build()).execute().body().string();
        UserBaseModel user = JSON.parseObject(body).getJSONObject("data").toJavaObject(UserBaseModel.class);
        String serverName = user.getNickName();
        // The stored copy gets a stale nickname. If the session ends up with the server's name
        // after start, the refresh from the server must have run.
        user.setNickName("旧名");
        // The user id preference plus the database row make up the stored session. The session
        // object itself stays logged out until the launch.
        UserPrefs.setUserId(user.getUserId());
        new UserRepository().saveUserToDb(user).subscribe();
        assertFalse(UserSession.getInstance().isLoggedIn());

        launchFirstTime().findViewById(R.id.tv_agree).performClick();
        // Idling runs the restore's main-thread steps before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(user.getUserId(), UserSession.getInstance().getUserId());
        assertEquals(serverName, UserSession.getInstance().getUser().getNickName());
    }

    @Test
    public void completeProfileGoesToTheMainScreenWithTheJumpData() {
        // The agreement is already stored, so no dialog appears. The user has a height, a sex and
        // a nickname, and with that profile the test expects the main screen.
        MmkvHelper.putBoolean("PRIVACY_AGREE", true);
        UserBaseModel user = new UserBaseModel();
        user.setUserId(42);
        user.setHeight(170);
        user.setSex(1);
        user.setNickName("小明");
        UserSession.getInstance().setUser(user);

        Intent launch = new Intent().putExtra("KEY_JUMP_DATA", "weekreport");
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        // The jump data extra reaches the main screen unchanged, and WelcomeActivity finishes
        // itself.
        assertEquals("weekreport", next.getSerializableExtra("KEY_JUMP_DATA"));
        assertTrue(activity.isFinishing());
    }
}
