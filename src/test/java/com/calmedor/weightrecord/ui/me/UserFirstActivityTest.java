/*
 * Robolectric tests that walk UserFirstActivity's guide dialogs in order: sex, year, height, and
 * then a second dialog under the height tag. The click helper idles the main looper before each
 * lookup and after each click, so the next dialog is attached before it is searched for. The first
 * test closes that second height-tagged dialog, picks an activity level, and checks the saved
 * profile, the started home screen and, after a later login, the user's activity level. The second
 * test sets the unit to 斤 and confirms that dialog instead, then checks the stored target.
 */
package com.calmedor.weightrecord.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.DialogFragment;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.RxInline;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.login.LoginManager;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.network.StandInApi;
import com.calmedor.weightrecord.ui.main.NewMainActivity;
import com.calmedor.weightrecord.ui.view.wheelpicker.widgets.WeightTypeWheelPicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserFirstActivityTest {

    @Rule
    public final RxInline rxInline = new RxInline();

    private static void click(UserFirstActivity activity, String tag, int id) {
        // Idling first lets the previous step's pending show transaction attach the dialog;
        // without it findFragmentByTag returns null.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.requireView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A guest goes through sex, year, height and activity; the profile is kept locally and home opens. */
    @Test
    public void guestGuideSavesTheLocalProfileAndOpensHome() {
        UserFirstActivity activity = Robolectric.buildActivity(UserFirstActivity.class).setup().get();
        click(activity, "SexDialogFragment", com.xindear.lite.R.id.sure_tv);
        click(activity, "YearDialogFragment", com.xindear.lite.R.id.sure_tv);
        click(activity, "HeightDialogFragment", com.xindear.lite.R.id.sure_tv);
        // After height is confirmed, another dialog appears under the same tag. Here it is closed
        // with img_close, so no target is set.
        click(activity, "HeightDialogFragment", R.id.img_close);
        ShadowLooper.idleMainLooper();
        ((WeightTypeWheelPicker) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WeightTypeDialogFragment"))
                .requireView().findViewById(R.id.id_height_wheel)).setSelectedPosition(2, false); // 重体力劳动
        click(activity, "WeightTypeDialogFragment", com.xindear.lite.R.id.sure_tv);

        // The wheels were left untouched, so sex and height are only bounded, and the year must be
        // the wheel's starting value, 1990.
        assertTrue(UserPrefs.getSex() == 1 || UserPrefs.getSex() == 2);
        assertEquals(1990, UserPrefs.getYear());
        assertTrue(UserPrefs.getHeight() >= 100);
        assertEquals(NewMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // signing in later puts the guest's activity level on the profile, as sex, year and height
        StandInApi.INSTANCE.getServer();
        UserBaseModel user = new UserBaseModel();
        user.setUserId(7417);
        user.setNewUser(0);
        LoginManager.getInstance(activity).onLoginSuccess(user, null);
        // Wheel position 2 picked in the guide is expected to reach the signed-in user as activity
        // model 3.
        assertEquals(3, (int) UserSession.getInstance().getUser().getActivityModel());
    }

    /** A 斤 user's recommended target on the ruler (100 斤 at 160 cm) is stored in kilograms. */
    @Test
    public void jinTargetFromTheRulerIsStoredInKilograms() {
        SettingBean jin = SettingManager.getInstance().getLocalSetting();
        jin.setWeightUnit(1);
        // The 斤 unit is stored before the activity starts so the target ruler works in 斤.
        SettingManager.getInstance().updateSetting(jin).blockingFirst();
        UserFirstActivity activity = Robolectric.buildActivity(UserFirstActivity.class).setup().get();
        click(activity, "SexDialogFragment", com.xindear.lite.R.id.sure_tv);
        click(activity, "YearDialogFragment", com.xindear.lite.R.id.sure_tv);
        click(activity, "HeightDialogFragment", com.xindear.lite.R.id.sure_tv);
        click(activity, "HeightDialogFragment", com.xindear.lite.R.id.sure_tv);
        // Confirming the second height-tagged dialog takes its recommended value, 100 斤 at 160 cm
        // per the test's note, stored as 100 / 2 = 50 kg.
        assertEquals(50f, SettingManager.getInstance().getLocalSetting().getTargetWeight(), 0f);
    }
}
