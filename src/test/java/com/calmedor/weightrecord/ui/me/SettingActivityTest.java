/*
 * Robolectric test that signs in a user, stores one WeightChart row for them, and walks
 * SettingActivity's clear-data and logout rows. Logout goes through LoginExitTipDialog. Afterwards
 * the test checks the session, the logout row's visibility, the stored records, and the result of
 * a later refreshUserInfo. The @After method clears the UserSession singleton so the signed-in
 * user does not reach the next test.
 */
package com.calmedor.weightrecord.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.network.StandInApi;

import com.calmedor.weightrecord.RxInline;
import com.calmedor.weightrecord.db.UserPrefs;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public final RxInline rxInline = new RxInline();

    @After
    public void logout() {
        UserSession.getInstance().setUser(null);
    }

    /** The clear-data row opens its screen; the logout row asks (LoginExitTipDialog); "exit" logs out and the row goes. */
    @Test
    public void logoutAfterConfirmationReturnsToTheGuest() throws Exception {
        StandInApi.INSTANCE.getServer();
        UserBaseModel user = new UserBaseModel();
        user.setUserId(1357);
        UserSession.getInstance().setUser(user);
        // The stored id is set as well as the session user, so that after logout refreshUserInfo
        // has a stored id to read back.
        UserPrefs.setUserId(1357);
        WeightChart record = new WeightChart();
        record.setUserId(1357);
        record.setWeight(60f);
        record.setDateNum(20260101);
        record.setTime(new java.util.Date());
        record.setUpdateTime(new java.util.Date());
        // The record is written straight through the DAO so the test can check that logout removes
        // it.
        DatabaseHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getDao(WeightChart.class).create(record);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The clear-data row is only checked for the activity it starts; that screen is not
        // followed.
        activity.findViewById(R.id.ll_clear_data).performClick();
        assertEquals(ClearDataActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        View logoutRow = activity.findViewById(R.id.ll_logout);
        assertEquals(View.VISIBLE, logoutRow.getVisibility());

        logoutRow.performClick();
        ShadowLooper.idleMainLooper();
        // The dialog's show transaction runs on the main looper, so the tag lookup comes after the
        // idle.
        DialogFragment tip = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LoginExitTipDialog");
        // tv_exit lives in the dialog's window, so it is found through getDialog() rather than the
        // fragment's view.
        tip.getDialog().findViewById(R.id.tv_exit).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals(View.GONE, logoutRow.getVisibility());
        // The session must no longer hold 1357, and the id it now holds is what the restart check
        // below depends on.
        assertEquals(1, UserSession.getInstance().getUserId());
        // The user's local records go with the session.
        assertEquals(0, DatabaseHelper.getInstance(activity).getDao(WeightChart.class).queryForAll().size());
        // A restart restores the session from the stored user id, now the guest's.
        UserSession.getInstance().refreshUserInfo();
        assertFalse(UserSession.getInstance().isLoggedIn());
    }
}
