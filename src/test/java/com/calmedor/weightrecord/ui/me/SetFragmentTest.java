/*
 * Robolectric tests for the settings screen, run both as SetFragment in a bare AppCompatActivity
 * and as NewSettingActivity. They check the text the screen renders from UserPrefs, SettingManager
 * and UserSession, and which activity or toast each row's click leads to. The text and click
 * helpers read a TextView or perform a click, idling the main looper so dialog transactions and
 * posted work finish before the next started intent is taken from the shadow. The @After method
 * clears the UserSession singleton so a signed-in user does not carry into later tests.
 */
package com.calmedor.weightrecord.ui.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.calmedor.weightrecord.R;

import com.calmedor.weightrecord.common.AppConstants;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.ui.main.NewSettingActivity;
import com.calmedor.weightrecord.ui.web.WebActivity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.network.StandInApi;
import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetFragmentTest {

    /** A fresh guest sees no target and the default 07:30 reminder; without a height the target entry leads to the guide. */
    @Test
    public void freshGuestSeesUnsetValuesAndTargetLeadsToTheGuide() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SetFragment fragment = new SetFragment();
        // commitNow attaches the fragment synchronously, so its views can be looked up straight
        // after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals("未设置", ((TextView) activity.findViewById(R.id.tv_target_value)).getText().toString());
        assertEquals("07:30", ((TextView) activity.findViewById(R.id.tv_remind_is_open)).getText().toString());

        activity.findViewById(R.id.ll_target_set).performClick();
        ShadowLooper.idleMainLooper();
        // Showing a DialogFragment commits a transaction that runs on the main looper, so the tag
        // lookup only works after the idle above.
        DialogFragment tip = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WarmTipDialog");
        tip.requireView().findViewById(R.id.tv_konw).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(UserFirstActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(NewSettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent click(NewSettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // Takes and removes the next started intent, so each call sees only what its own click
        // started. It returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The settings screen shows the stored target, preferences and skin; the initial weight editor stores and shows it; with a height the target opens its editor. */
    @Test
    public void storedValuesShowAndTheEditorsOpen() {
        // A height is set first because the previous test shows that without one the target row
        // leads to the guide, while here it must open SetTargetActivity.
        UserPrefs.setHeight(165);
        SettingBean setting = SettingManager.getInstance().getLocalSetting();
        setting.setTargetWeight(55f);
        // blockingFirst waits until the stored setting is written, before the activity reads it.
        SettingManager.getInstance().updateSetting(setting).blockingFirst();
        org.robolectric.android.controller.ActivityController<NewSettingActivity> controller = Robolectric.buildActivity(NewSettingActivity.class).setup();
        NewSettingActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        assertEquals("55.0 公斤", text(activity, R.id.tv_target_value));
        assertEquals("公斤(.00)，显示表情，无习惯", text(activity, R.id.tv_preference_set_value));
        assertEquals("紫罗兰", text(activity, R.id.tv_skin_name));
        assertEquals("未设置", text(activity, R.id.tv_init_weight_value));

        activity.findViewById(R.id.ll_init_weight).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment input = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("inputWeightDialog");
        ((EditText) input.requireView().findViewById(R.id.input_weight_et)).setText("62");
        input.requireView().findViewById(R.id.input_weight_confirm_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("62.0 公斤", text(activity, R.id.tv_init_weight_value));
        // The initial weight is kept in UserPrefs as a one-decimal string, so typing 62 stores
        // 62.0.
        assertEquals("62.0", UserPrefs.getInitialWeight());
        setting = SettingManager.getInstance().getLocalSetting();
        setting.setWeightUnit(1);
        SettingManager.getInstance().updateSetting(setting).blockingFirst();
        // The test relies on pause and resume rendering the values again in the new unit. 55 kg
        // shows as 110 斤 and 62 kg as 124 斤, twice the kilogram value.
        controller.pause().resume();
        assertEquals("110.0 斤", text(activity, R.id.tv_target_value));
        assertEquals("124.0 斤", text(activity, R.id.tv_init_weight_value));

        assertEquals(SetTargetActivity.class.getName(), click(activity, R.id.ll_target_set).getComponent().getClassName());
    }

    /** Feedback opens its web page, comment looks for an app market; share, update check and shop reach their stand-ins without leaving. */
    @Test
    public void feedbackCommentShareUpdateAndShopEntries() {
        NewSettingActivity activity = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent page = click(activity, R.id.ll_feedback);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConstants.QUESTIONNAIRE_URL, page.getStringExtra(WebActivity.KEY_URL));
        // The comment row starts no activity in this environment. Its only visible effect is the
        // toast saying no app market is installed.
        assertEquals(null, click(activity, R.id.ll_comment));
        assertEquals("您的系统中没有安装应用市场", ShadowToast.getTextOfLatestToast());

        assertEquals(null, click(activity, R.id.ll_share));
        assertEquals(null, click(activity, R.id.ll_shopping));
        // The intent from the update check is not asserted, only the same no-market toast.
        click(activity, R.id.ll_check_upgrade_us);
        assertEquals("您的系统中没有安装应用市场", ShadowToast.getTextOfLatestToast());
        // The companion-app row stays hidden for a guest, while the last test shows it for a
        // signed-in user.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_guide_app).getVisibility());
    }

    @After
    public void logout() {
        UserSession.getInstance().setUser(null);
    }

    /** A signed-in user gets the companion-app row; with the app present "use now" launches it. */
    @Test
    public void signedInUserLaunchesTheCompanionApp() {
        // As in the other signed-in tests here, StandInApi's server is obtained before the user is
        // set and any screen is built.
        StandInApi.INSTANCE.getServer();
        UserBaseModel user = new UserBaseModel();
        user.setUserId(1357);
        UserSession.getInstance().setUser(user);
        NewSettingActivity activity = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_guide_app).getVisibility());
        assertEquals("立即使用", text(activity, R.id.tv_start));
        assertEquals("com.calmedor.weightrecord.ui.WelcomeActivity",
                click(activity, R.id.tv_start).getComponent().getClassName());
    }
}
