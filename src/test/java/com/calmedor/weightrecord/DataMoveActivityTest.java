/*
 * Robolectric tests for DataMoveActivity, the screen that answers another app's request to move
 * data in. Refusing starts the caller's screen with an error extra. A guest who agrees sees a
 * login prompt. A logged-in user who agrees gets an auth token started back to the caller before
 * the screen finishes. Logging in goes through real HTTP calls to StandInApi's server, with Rx io
 * and new-thread schedulers swapped for trampoline so login's follow-up work runs on the test
 * thread; the @After hook removes these handlers so none leaks into the next test.
 */
package com.calmedor.weightrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.login.LoginManager;
import com.calmedor.weightrecord.login.loginbyphone.ui.LoginActivity;
import com.calmedor.weightrecord.network.StandInApi;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DataMoveActivityTest {

    /**
     * Clears every scheduler handler a test installed, so a test without overrides gets RxJava's
     * default schedulers again.
     */
    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void refusingReturnsAnErrorToThePartnerApp() {
        ActivityController<DataMoveActivity> controller = Robolectric.buildActivity(DataMoveActivity.class).setup();
        // The refuse button both starts the caller's activity with an error extra and finishes
        // this one; both results are checked below.
        controller.get().findViewById(R.id.tv_refuse).performClick();

        Intent back = shadowOf(controller.get()).getNextStartedActivity();
        // The result goes back by starting the caller's NoteMoveActivity by explicit class name,
        // with the refusal text in the "error" extra.
        assertEquals("com.xindear.journal.NoteMoveActivity", back.getComponent().getClassName());
        assertEquals("迁入取消", back.getStringExtra("error"));
        assertTrue(controller.get().isFinishing());
    }

    /** A guest gets the login prompt (no token is asked for, the screen stays); confirming it opens the phone login. */
    @Test
    public void aGuestIsPromptedToLogInFirst() {
        ActivityController<DataMoveActivity> controller = Robolectric.buildActivity(DataMoveActivity.class).setup();
        controller.get().findViewById(R.id.tv_agree).performClick();
        // Runs the work the click posted on the main looper, so the prompt dialog is added before
        // it is looked up by tag.
        ShadowLooper.idleMainLooper();
        assertFalse(controller.get().isFinishing());

        // The prompt is found by the tag WarmTipDialog; if the tag changes, the lookup returns
        // null and the next line throws.
        DialogFragment tip = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("WarmTipDialog");
        tip.requireView().findViewById(R.id.tv_konw).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The data-move screen must still be open after the login screen is started.
        assertFalse(controller.get().isFinishing());
    }

    /** Signs in with the stand-in server's code for the phone (its last four digits). */
    private static UserBaseModel logIn(String phone) throws Exception {
        String base = StandInApi.INSTANCE.getServer().url();
        OkHttpClient http = new OkHttpClient();
        // Requests a code first (type "2"), closing the response since only the server's state
        // matters; the login call then sends the phone's last four digits as the code, e.g.
        // "13900001234" sends "1234".
        http.newCall(new Request.Builder().url(base + "android/user/sendCode.d")
                .post(new FormBody.Builder().add("phone", phone).add("type", "2").build()).build()).execute().close();
        String body = http.newCall(new Request.Builder().url(base + "android/user/login.d")
                .post(new FormBody.Builder().add("phone", phone).add("code", phone.substring(phone.length() - 4)).build()).build()).execute().body().string();
        // The user record sits under "data" in the login JSON; passing it to
        // LoginManager.onLoginSuccess runs the app's own login handling, including the sync it
        // starts.
        UserBaseModel user = JSON.parseObject(body).getJSONObject("data").toJavaObject(UserBaseModel.class);
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).onLoginSuccess(user, null);
        return user;
    }

    /** What the screen hands back to its caller, once it does. */
    private static Intent handedBack(DataMoveActivity activity) throws Exception {
        // Polls up to 100 times with 50 ms sleeps, about five seconds, idling the main looper each
        // time so results posted from background work are delivered; returns null if nothing was
        // started by then.
        Intent back = null;
        for (int i = 0; i < 100 && back == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            back = shadowOf(activity).getNextStartedActivity();
        }
        return back;
    }

    @Test
    public void agreeingWhenLoggedInReturnsTheAuthToken() throws Exception {
        // The sync that login starts runs in the test, so none of it outlives the test.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Logs in before the screen is built, so agreeing finds a logged-in user at once.
        UserBaseModel user = logIn("13900001234");

        ActivityController<DataMoveActivity> controller = Robolectric.buildActivity(DataMoveActivity.class).setup();
        controller.get().findViewById(R.id.tv_agree).performClick();
        Intent back = handedBack(controller.get());
        assertNotNull(back);
        // The handed-back token is the login token with "auth-" in front, e.g. a login token "abc"
        // comes back as "auth-abc".
        assertEquals("auth-" + user.getLoginToken(), back.getStringExtra("authToken"));
        assertTrue(controller.get().isFinishing());
    }

    /** A guest who agrees and then logs in from the prompt gets the token handed back (the screen used to sit idle). */
    @Test
    public void aGuestWhoLogsInAfterAgreeingGetsTheAuthToken() throws Exception {
        // Same scheduler overrides as the test above, installed before the screen is built so the
        // login follow-up runs inline.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        ActivityController<DataMoveActivity> controller = Robolectric.buildActivity(DataMoveActivity.class).setup();
        controller.get().findViewById(R.id.tv_agree).performClick();
        // Lets the prompt come up; the guest then logs in directly instead of tapping through it.
        ShadowLooper.idleMainLooper();

        // Logging in after agreeing must by itself trigger the token hand-back; no further tap
        // follows.
        UserBaseModel user = logIn("13900005678");
        Intent back = handedBack(controller.get());
        assertNotNull(back);
        assertEquals("auth-" + user.getLoginToken(), back.getStringExtra("authToken"));
        assertTrue(controller.get().isFinishing());
    }
}
