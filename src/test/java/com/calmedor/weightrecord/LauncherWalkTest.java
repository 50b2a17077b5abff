/*
 * End-to-end Robolectric walks through the app's screens. The first drives a new user from
 * WelcomeActivity's privacy dialog through UserFirstActivity's guide dialogs, each confirmed with
 * its preset value, into NewMainActivity, then enters 65.5 on the weight keypad and checks both
 * the stored WeightChart row and the home text. The second records 71.3, confirms "reset all data"
 * in ClearDataActivity and checks that home no longer shows it. Each screen is built from the
 * intent the previous one started, read with next(), and every tap is followed by idling the main
 * looper so posted work and dialogs settle.
 */
package com.calmedor.weightrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.network.StandInApi;
import com.calmedor.weightrecord.ui.WelcomeActivity;
import com.calmedor.weightrecord.ui.main.NewMainActivity;
import com.calmedor.weightrecord.ui.me.ClearDataActivity;
import com.calmedor.weightrecord.ui.me.UserFirstActivity;
import com.calmedor.weightrecord.util.DateUtils;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.List;

/** From the launcher as a new user: privacy, the guide, the main screen, "+" weight, and the weight on home. */
@RunWith(RobolectricTestRunner.class)
public class LauncherWalkTest {
    /** The run-wide stand-in server: the Kotlin Retrofit client keeps the first address it is given. */
    @Before
    public void setUp() {
        // Called only for its side effect of starting the server before any screen makes a
        // request; the returned server is not kept.
        StandInApi.INSTANCE.getServer();
    }

    private static Intent next() {
        // Reads the next started intent from the application's shadow; Robolectric returns null
        // when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        // Idling after each click runs whatever the click posted, such as showing a dialog or
        // starting the next screen, before the test looks for it.
        ShadowLooper.idleMainLooper();
    }

    private static View dialog(FragmentActivity activity, String tag) {
        // DialogFragments are added by a pending transaction, so the looper is idled before the
        // tag lookup; requireView throws if the fragment has no view.
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    private static boolean shows(View view, String text) {
        // Depth-first search for any TextView whose text contains the string; with substring
        // matching, "65.5" also matches a longer text that holds it.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void newUserReachesHomeAndRecordsAWeight() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Agreeing in the privacy dialog on the welcome screen starts the profile guide.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_agree);

        Intent guide = next();
        assertEquals(UserFirstActivity.class.getName(), guide.getComponent().getClassName());
        UserFirstActivity first = Robolectric.buildActivity(UserFirstActivity.class, guide).setup().get();
        // The guide shows its dialogs one after another, and confirming each brings the next: sex,
        // year, height, then weight type. The sure_tv ids come from the library module's R class.
        tap(dialog(first, "SexDialogFragment"), com.xindear.lite.R.id.sure_tv);
        tap(dialog(first, "YearDialogFragment"), com.xindear.lite.R.id.sure_tv);
        tap(dialog(first, "HeightDialogFragment"), com.xindear.lite.R.id.sure_tv);
        // The height dialog is still found under its tag after confirming and is closed with
        // img_close before the weight-type dialog comes.
        tap(dialog(first, "HeightDialogFragment"), R.id.img_close);
        tap(dialog(first, "WeightTypeDialogFragment"), com.xindear.lite.R.id.sure_tv);

        Intent main = next();
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class, main).setup().get();
        TextView weekTitle = home.findViewById(R.id.main_bottom_time);
        // The home week title must read the range of the current week, formatted from the week
        // start of today.
        String thisWeek = DateUtils.formatDateRange(DensityUtils.getWeekStartUnix(new Date()));
        assertEquals(thisWeek, weekTitle.getText().toString());
        tap(home.findViewById(android.R.id.content), R.id.center_add_shadow_layout);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.add_weight_layout);
        View keypad = dialog(home, "inputWeightDialog");
        // Keys 6, 5, dot, 5 enter 65.5, which yes_rl then saves.
        for (int key : new int[]{R.id.key_six, R.id.key_five, R.id.key_dot, R.id.key_five}) tap(keypad, key);
        tap(keypad, R.id.yes_rl);
        // One more idle so the save's reload finishes before the database and the screen are
        // checked.
        ShadowLooper.idleMainLooper();

        List<WeightChart> charts = DatabaseHelper.getInstance(home).getDao(WeightChart.class).queryForAll();
        assertEquals(1, charts.size());
        // Exactly one row, holding 65.5; the tolerance allows for float storage.
        assertEquals(65.5f, charts.get(0).getWeight(), 0.001f);
        assertTrue(shows(home.getWindow().getDecorView(), "65.5"));
        assertEquals(thisWeek, weekTitle.getText().toString()); // the week title after the save's reload
    }

    /** After "reset all data" in the clear-data screen, home no longer shows the weight. */
    @Test
    public void resetAllDataEmptiesHome() {
        // Io work runs inline, so the clear-data work finishes inside the confirm click; the
        // finally block removes the handler even if an assertion fails.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
            tap(home.findViewById(android.R.id.content), R.id.center_add_shadow_layout);
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.add_weight_layout);
            View keypad = dialog(home, "inputWeightDialog");
            // Keys 7, 1, dot and key_third enter 71.3, the value later searched for on home.
            for (int key : new int[]{R.id.key_seven, R.id.key_one, R.id.key_dot, R.id.key_third}) tap(keypad, key);
            tap(keypad, R.id.yes_rl);
            assertTrue(shows(home.getWindow().getDecorView(), "71.3"));

            // The clear-data screen is built on its own while the same home instance stays alive,
            // so the final check shows home reacting to the reset without being rebuilt.
            ClearDataActivity clear = Robolectric.buildActivity(ClearDataActivity.class).setup().get();
            clear.findViewById(R.id.ll_reset_data).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idles after the positive button so the reset's updates reach home before the text
            // search.
            ShadowLooper.idleMainLooper();
            assertFalse(shows(home.getWindow().getDecorView(), "71.3"));
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
