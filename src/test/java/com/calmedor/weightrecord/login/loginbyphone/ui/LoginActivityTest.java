/*
 * Drives LoginActivity's phone login through its views under Robolectric. The first test goes
 * through the number-format check, the agreement checkbox and the code check. The second builds an
 * existing account with direct form posts, adds a guest weight row and guest profile prefs, then
 * logs in. It checks that the row changes owner, that the account's tag reaches the local
 * database, and that the profile screen opens and saves a nickname to the server. The await helper
 * polls a condition while draining the main looper, because login results are posted back to the
 * main thread asynchronously.
 */
package com.calmedor.weightrecord.login.loginbyphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.network.StandInApi;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** The sync that login starts runs in the test, so none of it outlives the test (and its database). */
    @Before
    public void runSyncInPlace() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        // a logged-in session would outlive the test (LauncherWalkTest's guide then waits on the server)
        UserSession.getInstance().logout();
        RxJavaPlugins.reset();
    }

    @Test
    public void phoneLoginRefusesAWrongCodeAndLogsInWithTheSentOne() throws Exception {
        StandInApi.INSTANCE.getServer();
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        EditText phone = activity.findViewById(R.id.edt_phone_num);
        EditText code = activity.findViewById(R.id.edt_phone_code);

        // A ten-digit number leaves the code button disabled, but performClick still calls its
        // listener, which shows the format toast.
        phone.setText("1381234567");
        assertFalse(activity.findViewById(R.id.tv_login_phone_code).isEnabled());
        activity.findViewById(R.id.tv_login_phone_code).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        phone.setText("13812345678");
        activity.findViewById(R.id.tv_login_phone_code).performClick();
        // The send toast is the signal that the code request has come back.
        await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        code.setText("5678");
        activity.findViewById(R.id.login).performClick();
        // The expected outcome here is that no login happens, so there is no condition to await; a
        // fixed wait and a looper drain give the click time to have any effect.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("no login before the agreement is ticked", UserSession.getInstance().isLoggedIn());
        // From here on the agreement is ticked, so the remaining clicks differ only in the code.
        activity.findViewById(R.id.fl_login_service_check).performClick();

        code.setText("0000");
        activity.findViewById(R.id.login).performClick();
        await(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLoggedIn());
        // A refused code keeps the screen open.
        assertFalse(activity.isFinishing());

        // The code refused earlier only because the agreement was unticked now logs in; the
        // activity finishing marks the end of the login.
        code.setText("5678");
        activity.findViewById(R.id.login).performClick();
        await(activity::isFinishing);
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(activity.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // The activity is torn down before @After logs the session out.
        controller.pause().stop().destroy();
    }

    /** The guest's record becomes the user's, the user's tags come down, a user without a nickname gives one. */
    @Test
    public void loginMergesTheGuestRecordPullsTheUsersTagsAndAsksForANickname() throws Exception {
        StandInApi.INSTANCE.getServer();
        // The number was registered earlier; that account has a tag and no nickname.
        post("user/sendCode.d", "phone", "13811112222", "type", "2");
        // The login reply carries the user id as a string under data; it is parsed to an int for
        // the comparisons below.
        String id = JSON.parseObject(post("user/login.d", "phone", "13811112222", "code", "2222"))
                .getJSONObject("data").getString("userId");
        // An empty nickname is what later sends this account to the profile screen.
        post("user/updateUser.d", "userId", id, "nickName", "");
        post("tag/uploadTags.d", "userId", id, "tags", "[{\"name\":\"晨跑后\",\"type\":2}]");
        // The guest entered a profile and a weight.
        UserPrefs.setSex(1);
        UserPrefs.setHeight(170);
        WeightChart guest = new WeightChart();
        guest.setUserId(1);
        guest.setWeight(60f);
        guest.setDateNum(20260101);
        guest.setTime(new Date());
        guest.setUpdateTime(new Date());
        // The guest row is written straight through the ORM DAO with owner id 1, not through
        // DataCleaner.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDao(WeightChart.class).create(guest);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phone_num)).setText("13811112222");
        activity.findViewById(R.id.tv_login_phone_code).performClick();
        await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.fl_login_service_check).performClick();
        ((EditText) activity.findViewById(R.id.edt_phone_code)).setText("2222");
        activity.findViewById(R.id.login).performClick();
        await(activity::isFinishing);

        assertEquals(Integer.parseInt(id), UserSession.getInstance().getUserId());
        List<WeightChart> charts = DatabaseHelper.getInstance(activity).getDao(WeightChart.class).queryForAll();
        // There is still exactly one row, so the guest row was re-owned, not copied.
        assertEquals(1, charts.size());
        assertEquals(Integer.parseInt(id), charts.get(0).getUserId());
        // The tags can arrive after the activity has finished, so they are polled rather than
        // checked once.
        await(() -> DatabaseHelper.getInstance(activity).getDao(WeightTag.class).queryForAll().stream()
                .anyMatch(tag -> "晨跑后".equals(tag.getTagName()) && tag.getUserId() == Integer.parseInt(id)));

        Intent next = null;
        // Every started activity is drained from the queue; only the InformationSettingActivity
        // intent is kept, and the last one wins.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (InformationSettingActivity.class.getName().equals(i.getComponent().getClassName())) next = i;
        }
        assertTrue("the profile screen opens", next != null);
        // Building from the captured intent hands its extras to the profile screen.
        InformationSettingActivity profile = Robolectric.buildActivity(InformationSettingActivity.class, next).setup().get();
        ((EditText) profile.findViewById(R.id.et_nickname)).setText("小青");
        profile.findViewById(R.id.btn_save).performClick();
        await(profile::isFinishing);
        // The nickname is read back from the server, not from the screen, to show that the save
        // was sent.
        assertEquals("小青", JSON.parseObject(post("user/getUserInfo.json", "userId", id)).getJSONObject("data").getString("nickName"));
    }

    /** A form post to the stand-in server (the account's earlier history). */
    private static String post(String path, String... fields) throws java.io.IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Fields come in name and value pairs, so an odd count throws on the missing value. The
        // URL is the base from the system property, then "android/", then the path.
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        String url = System.getProperty(RetrofitClient.BASE_URL_PROPERTY) + "android/" + path;
        // The call is synchronous, and the try block closes the response after its body is read.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return response.body().string();
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // At most 100 rounds of 50 ms, about five seconds; the final assertTrue calls the
        // condition once more and fails the test if it still does not hold.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
