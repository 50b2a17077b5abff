/*
 * Starts NewMainActivity under Robolectric and drives it through tab clicks, back presses,
 * EventBus posts and a new intent. It checks that home is the first fragment, the "+" tab opens
 * the add dialog, and the settings fragment shows after a tab change. It also checks that a second
 * back press ends the process, the completion dialog appears only once the day's records are
 * complete, and a push received while running starts its page. Looper idles let posted fragment
 * work and bus deliveries run before each assertion. RxJava's io scheduler is reset after every
 * test.
 */
package com.calmedor.weightrecord.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.dialog.TabCenterAddDialogNew;
import com.calmedor.weightrecord.ui.me.SetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

import android.content.Intent;
import com.calmedor.weightrecord.common.bean.PushMessageBean;
import com.calmedor.weightrecord.ui.web.WeekReportWebActivity;
import com.calmedor.weightrecord.util.PushJumpUtils;
import org.robolectric.RuntimeEnvironment;

import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.sign.SignCardCompleteDialog;
import com.yunmai.library.util.DateUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;

/** Home by default, "+" opens the add sheet, settings tab, back twice exits. */
@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    @Test
    public void tabsAndBackTwice() {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Right after setup, the fragment in the main container is the home tab.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout) instanceof HomeFragment);

        activity.findViewById(R.id.center_add_shadow_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TabCenterAddDialogNew);
        ShadowDialog.getLatestDialog().dismiss();

        // Tab 2 is settings; the idle lets the fragment transaction commit before visibility is
        // checked.
        activity.tabChange(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(SetFragment.class.getName()).isVisible());

        // The first back press only shows the exit toast. The process is killed by a second back
        // press made 500 ms later on the simulated clock.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        activity.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @After
    public void resetRx() {
        // Restores the default io scheduler that aCompleteDayShowsTheCompletionDialog replaces, so
        // other tests do not inherit synchronous io.
        RxJavaPlugins.reset();
    }

    /** Once a day holds the four meals, four exercise cards, a weight and a girth, a new record shows the dialog. */
    @Test
    public void aCompleteDayShowsTheCompletionDialog() throws Exception {
        // The trampoline runs the completeness check's io work on the calling thread, so the
        // looper idle below is enough to see its result.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        DatabaseHelper db = DatabaseHelper.getInstance(activity);
        // Every record is stamped with the session's user id and with today's date number or
        // current time, so all of them fall on the day being checked.
        int user = UserSession.getInstance().getUserId();
        int today = DateUtil.getTodayDateNum();
        for (int type : new int[]{1001, 1002, 1003, 1004, 2001, 2002, 2003, 2004}) {
            SignCard card = new SignCard();
            card.setUserId(user);
            card.setCardType(type);
            // Event time in seconds since the epoch, narrowed to int.
            card.setEventTime((int) (System.currentTimeMillis() / 1000));
            db.getDao(SignCard.class).create(card);
        }
        // A selection event with an empty card triggers the check. With the eight cards but no
        // weight or girth, it must not show the dialog.
        EventBus.getDefault().post(new EventModels.SignCardSelectEvent(false, new SignCard()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("SignCardCompleteDialog") != null);

        // Adding a weight and a waist girth for today completes the day, so the same event now
        // shows SignCardCompleteDialog.
        WeightChart weight = new WeightChart();
        weight.setUserId(user);
        weight.setDateNum(today);
        weight.setWeight(60f);
        weight.setTime(new Date());
        db.getDao(WeightChart.class).create(weight);
        BodyGirth girth = new BodyGirth();
        girth.setUserid(user);
        girth.setDatenum(today);
        girth.setWaist(70f);
        db.getDao(BodyGirth.class).create(girth);
        EventBus.getDefault().post(new EventModels.SignCardSelectEvent(false, new SignCard()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SignCardCompleteDialog") instanceof SignCardCompleteDialog);
    }

    /** A push opened while the main screen runs (onNewIntent) opens its page. */
    @Test
    public void aPushOpensItsPage() {
        PushMessageBean push = new PushMessageBean();
        push.setAction("web");
        push.setUrl("https://example.org/report");
        // newIntent delivers the push to the already set-up activity's onNewIntent rather than to
        // its creation.
        Robolectric.buildActivity(NewMainActivity.class).setup()
                .newIntent(new Intent().putExtra(PushJumpUtils.JUMP_DATA_KEY, push));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A push with action web opens WeekReportWebActivity.
        assertEquals(WeekReportWebActivity.class.getName(), next.getComponent().getClassName());
    }
}
