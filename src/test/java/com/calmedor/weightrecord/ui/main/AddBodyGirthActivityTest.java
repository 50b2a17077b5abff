/*
 * Robolectric tests of body girth entry. Six girths saved for a day must be stored under the
 * session user and uploaded to the run-wide StandInApi server. For a signed-in user, the home "+"
 * sheet's girth and contrast-photo entries must start those screens. await polls for results
 * produced off the main thread, and logout clears the session after each test.
 */
package com.calmedor.weightrecord.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.http.BodyGirthApi;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.BodyGirthDao;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.diet.BaseRepository;
import com.calmedor.weightrecord.login.LoginManager;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.network.StandInApi;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddBodyGirthActivityTest {

    @After
    public void logout() {
        // Both tests change the shared signed-in user, so it is cleared before the next test runs.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Each round idles the main looper, so posted results are applied, then sleeps 20 ms so
        // other threads can progress; 250 rounds give about five seconds.
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Checking once more and asserting makes a timeout fail here rather than at a later, less
        // clear check.
        assertTrue(done.call());
    }

    /** Six girths entered for a day are stored for the user and uploaded. */
    @Test
    public void girthsOfADayAreStoredAndSynced() throws Exception {
        StandInApi.INSTANCE.getServer();
        // A user no other test uses (the run-wide server keeps other tests' girths), signed in without
        // the login's sync, whose "all girths synced" update could overtake this save's upload.
        UserBaseModel user = new UserBaseModel();
        user.setUserId(8042);
        user.setNewUser(0);
        UserSession.getInstance().setUser(user);

        // 20260105 is the day the girths are saved under, and the day queried below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBodyGirthActivity.class).putExtra("dateNum", 20260105);
        AddBodyGirthActivity activity = Robolectric.buildActivity(AddBodyGirthActivity.class, intent).setup().get();
        // The wheel values are set directly on the activity's fields, with no scrolling.
        activity.bushWv.setValue(88f);
        activity.waistWv.setValue(71.5f);
        activity.hiplineWv.setValue(93f);
        activity.upperWheel.setValue(27f);
        activity.thighWheel.setValue(52f);
        activity.calfWheel.setValue(36.5f);
        activity.findViewById(R.id.ll_save).performClick();
        // The activity finishing is taken as the sign that the save is complete.
        await(activity::isFinishing);

        List<BodyGirth> stored = new BodyGirthDao(activity).queryBodyGirths(8042, 20260105).blockingFirst();
        assertEquals(1, stored.size());
        BodyGirth girth = stored.get(0);
        assertEquals(88f, girth.getBust(), 0f);
        assertEquals(71.5f, girth.getWaist(), 0f);
        assertEquals(36.5f, girth.getCalfGirth(), 0f);
        // The test expects the stored isAfterthought flag to be 1 for this save.
        assertEquals(1, girth.getIsAfterthought());

        // An empty anonymous BaseRepository gives a service that reads back what the server holds.
        BodyGirthApi api = new BaseRepository() { }.getService(BodyGirthApi.class);
        // The upload can finish after the activity closes, so this polls until the server lists
        // one girth for user 8042.
        await(() -> api.fetchBodyGirths(8042, 1).blockingFirst().getData().size() == 1);
        BodyGirth synced = api.fetchBodyGirths(8042, 1).blockingFirst().getData().get(0);
        assertEquals(20260105, synced.getDatenum());
        // The synced record keeps the day and the thigh girth, a value not checked locally.
        assertEquals(52f, synced.getThighGirth(), 0f);
    }

    /** For a signed-in user the "+" sheet opens the girth and the contrast photo screens. */
    @Test
    public void plusSheetOpensGirthAndPhotoScreens() {
        StandInApi.INSTANCE.getServer();
        UserBaseModel user = new UserBaseModel();
        user.setUserId(43);
        user.setNewUser(0);
        // Unlike the first test, this sign-in goes through the full login path.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).onLoginSuccess(user, null);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();

        // Each entry needs a freshly opened sheet; getNextStartedActivity consumes the intent it
        // returns, so the second check sees only the photo screen's intent.
        main.showCenterAddDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_body_girth_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AddBodyGirthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.showCenterAddDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_contrast_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AddContrastPhotoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
