package com.calmedor.weightrecord.login.loginbyphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.calmedor.weightrecord.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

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
    public void phoneLoginRefusesAWrongCodeAndLogsInWithTheSentOne() throws InterruptedException {
        StandInApi.INSTANCE.getServer();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        EditText phone = activity.findViewById(R.id.edt_phone_num);
        EditText code = activity.findViewById(R.id.edt_phone_code);

        phone.setText("13812345678");
        activity.findViewById(R.id.tv_login_phone_code).performClick();
        await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.fl_login_service_check).performClick();

        code.setText("0000");
        activity.findViewById(R.id.login).performClick();
        await(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(activity.isFinishing());

        code.setText("5678");
        activity.findViewById(R.id.login).performClick();
        await(activity::isFinishing);
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(activity.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
