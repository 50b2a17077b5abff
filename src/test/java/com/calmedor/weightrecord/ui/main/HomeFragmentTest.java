/*
 * Drives the real main screen under Robolectric to check the home header. It checks which screens
 * the title-bar entries start, that header entries are laid out unclipped, and how start weight,
 * target progress, unit changes, the reminder tip, the weight-change badge and the week title
 * respond to input. Tests that touch storage or the network swap RxJava's io and main-thread
 * schedulers for the trampoline, so chained work finishes inside each click. Those tests restore
 * the schedulers, and clear any signed-in user they set, in finally blocks. typeStartWeight enters
 * a start weight through the header's input dialog, and whole decides whether a view is fully on
 * screen.
 */
package com.calmedor.weightrecord.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.db.WeightRecordWriter;
import com.calmedor.weightrecord.ui.me.SetTargetActivity;
import com.calmedor.weightrecord.ui.view.SignCardPagerView;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.network.StandInApi;
import com.calmedor.weightrecord.ui.me.MeActviity;
import com.calmedor.weightrecord.ui.sign.NewSearchFoodActivity;
import com.calmedor.weightrecord.ui.sign.calender.AnalysisActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The home title bar opens Me (avatar), the analysis and the food search. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Each click queues one started intent, and getNextStartedActivity takes them in order, so
     * each assertion checks only the screen opened by the click just before it.
     */
    @Test
    public void titleBarOpensMeAnalysisAndSearch() {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();

        activity.findViewById(R.id.title_setting_rl).performClick();
        assertEquals(MeActviity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.mall_rl).performClick();
        assertEquals(AnalysisActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.search_iv).performClick();
        assertEquals(NewSearchFoodActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * True only when the view and all its ancestors are shown, it has nonzero width, and its
     * visible rectangle on screen matches its full size; a 120 px wide view whose right 20 px are
     * cut off by a parent gives a 100 px rectangle and returns false.
     */
    private static boolean whole(android.view.View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        return view.isShown() && view.getWidth() > 0 && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    /** The header's entries and panel heads are drawn whole, and a panel head opens its panel. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // real text sizes
    public void headerEntriesAreDrawnWhole() {
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // The window is fixed at 400 by 800 dp and text is measured by native graphics, so an
        // entry pushed off screen or clipped by long text fails here.
        for (int id : new int[]{R.id.tv_bmi_value, R.id.main_share_layout, R.id.main_danmu_layout, R.id.layout_last_contrast,
                R.id.layout_target_desc, R.id.tv_target_contrast_des, R.id.layout_target_set, R.id.main_list_pull_ll}) {
            // The resource entry name is the failure message, so a failing run names the entry
            // that was cut off.
            assertTrue(home.getResources().getResourceEntryName(id), whole(home.findViewById(id)));
        }
        home.findViewById(R.id.layout_target_desc).performClick();
        // Runs main-looper work due within the next second, giving the opened panel time to appear
        // before its day row is measured.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(whole(home.findViewById(R.id.target_days_ll)));
    }

    /**
     * Opens the header's start-weight dialog, types the given text and confirms it. The first idle
     * lets the fragment manager add the dialog tagged inputWeightDialog, which findFragmentByTag
     * would not find before that. The last idle lets the confirm's posted work reach the header.
     * The text is read in the unit home currently shows.
     */
    private static void typeStartWeight(NewMainActivity home, String weight) {
        home.findViewById(R.id.ll_set_init).performClick();
        ShadowLooper.idleMainLooper();
        android.view.View input = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("inputWeightDialog")).requireView();
        ((EditText) input.findViewById(R.id.input_weight_et)).setText(weight);
        input.findViewById(R.id.input_weight_confirm_tv).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The header's start weight is kept locally for a guest, and sent to the server for a user. */
    @Test
    public void startWeightFromTheHeaderIsSavedForGuestAndUser() throws Exception {
        // With io and main-thread work on the trampoline, the save and its server call finish
        // before typeStartWeight returns, so the assertions right after it see the result.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        StandInApi.INSTANCE.getServer(); // the run's shared stand-in server, base URL pointed at it
        try {
            NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
            // With no user in the session, home runs as a guest: the value is kept in UserPrefs as
            // the typed text and in the session as a float.
            typeStartWeight(home, "72.5");
            assertEquals("72.5", UserPrefs.getInitialWeight());
            assertEquals(72.5f, UserSession.getInstance().getInitialWeight(), 0f);

            // Once a user with an id is in the session, the same dialog writes that user's initial
            // weight instead. The guest value in UserPrefs stays 72.5, so the two stores are kept
            // apart.
            UserBaseModel user = new UserBaseModel();
            user.setUserId(7402);
            UserSession.getInstance().setUser(user);
            typeStartWeight(home, "70");
            assertEquals(70f, UserSession.getInstance().getUser().getInitialWeight(), 0f);
            assertEquals("72.5", UserPrefs.getInitialWeight());
        } finally {
            // Clearing the user and the plugins keeps later tests in this process from starting
            // signed in or with synchronous schedulers.
            UserSession.getInstance().setUser(null);
            RxJavaPlugins.reset();
            RxAndroidPlugins.reset();
        }
    }

    /** With no height the target asks for it first; a set target shows its progress and days left on the header. */
    @Test
    public void targetAsksForHeightThenShowsProgressOnTheHeader() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        try {
            long now = System.currentTimeMillis();
            // Two records ten days apart, where 86,400,000 ms is one day: 70 kg ten days ago and
            // 65 kg now, so the latest weight is 65. blockingFirst waits for each write to finish.
            WeightRecordWriter.writeWeight(70f, null, null, new java.util.Date(now - 10 * 86_400_000L)).blockingFirst();
            WeightRecordWriter.writeWeight(65f, null, null, new java.util.Date(now)).blockingFirst();
            NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
            // With no height stored, the target entry shows a tip dialog instead of opening the
            // target screen; its type argument 10 marks this case.
            home.findViewById(R.id.ll_target_edit).performClick();
            ShadowLooper.idleMainLooper();
            DialogFragment tip = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("WarmTipDialog");
            assertEquals(10, tip.requireArguments().getInt("type"));
            tip.dismiss();

            UserPrefs.setHeight(170);
            // Height 170 and start weight 70 give the target entry what it needs, so the second
            // tap starts SetTargetActivity.
            typeStartWeight(home, "70");
            home.findViewById(R.id.ll_target_edit).performClick();
            ShadowLooper.idleMainLooper();
            // The target screen is built from the intent home actually started, so it gets the
            // same extras a real launch would; saving 60 there updates the still-open home header.
            org.robolectric.android.controller.ActivityController<SetTargetActivity> targetScreen =
                    Robolectric.buildActivity(SetTargetActivity.class, shadowOf(home).getNextStartedActivity()).setup();
            SetTargetActivity target = targetScreen.get();
            ((EditText) target.findViewById(R.id.et_set_target)).setText("60");
            target.findViewById(R.id.tv_set_target_save).performClick();
            ShadowLooper.idleMainLooper();

            // (70 - 65) / (70 - 60): half way, 5 kg to go
            String des = ((android.widget.TextView) home.findViewById(R.id.tv_target_des)).getText().toString();
            assertEquals("目标60.0公斤，已达成50%", des);
            assertEquals("5.0", ((android.widget.TextView) home.findViewById(R.id.tv_target_contrast)).getText().toString());
            // started today; 5 kg lost in the 10 days of records, 5 kg to go at that pace
            assertEquals("经历1天，预计还需10天", ((android.widget.TextView) home.findViewById(R.id.target_time_tv)).getText().toString());

            // With 斤 chosen in the preferences (as UnitSelectDialogFragment stores and tells it), the open home's header shows today's weight and the target in 斤.
            com.calmedor.weightrecord.ui.me.SettingBean jin = com.calmedor.weightrecord.ui.me.SettingManager.getInstance().getLocalSetting();
            // Unit value 1 is saved and then announced to listeners, and the idle lets the open
            // header redraw. The asserted texts are twice the kilogram figures: 65 kg today reads
            // 130, the 60 kg target reads 120.0, and the 5 kg still to go reads 10.0.
            jin.setWeightUnit(1);
            com.calmedor.weightrecord.ui.me.SettingManager.getInstance().updateSetting(jin).blockingFirst();
            com.calmedor.weightrecord.db.ChangeListenerManager.getInstance().notifyUnitChanged(1);
            ShadowLooper.idleMainLooper();
            assertEquals("130", ((android.widget.TextView) home.findViewById(R.id.tv_weight_input_Integer)).getText().toString());
            assertEquals("目标120.0斤，已达成50%", ((android.widget.TextView) home.findViewById(R.id.tv_target_des)).getText().toString());
            assertEquals("10.0", ((android.widget.TextView) home.findViewById(R.id.tv_target_contrast)).getText().toString());

            // a new start weight (80 kg) shows its progress at once: (80 - 65) / (80 - 60)
            targetScreen.destroy(); // the saved target screen has closed
            // 160 is read in 斤 as 80 kg: 15 kg lost out of 20 kg to lose gives the 75% shown,
            // while the target stays 120.0.
            typeStartWeight(home, "160");
            assertEquals("目标120.0斤，已达成75%", ((android.widget.TextView) home.findViewById(R.id.tv_target_des)).getText().toString());
        } finally {
            RxJavaPlugins.reset();
            RxAndroidPlugins.reset();
        }
    }

    /** Saving a past day's weight from its card makes home ask for what the weight reminder needs. */
    @Test
    public void savingAPastDayOffersTheReminder() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        try {
            // the tip shows once per process; an earlier test may have shown it
            java.lang.reflect.Field shown = com.calmedor.weightrecord.util.NotificationPermissionUtil.class.getDeclaredField("tipShown");
            shown.setAccessible(true);
            // The field is static, so null is passed as the instance.
            shown.set(null, false);
            // Notifications are switched off for the app, so the permission the reminder needs is
            // missing and home has to ask for it.
            shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
            // A single record three days back; the card's dialog edits this record, so the saved
            // weight belongs to a past day rather than today.
            WeightRecordWriter.writeWeight(60f, null, null, new java.util.Date(System.currentTimeMillis() - 3 * 86_400_000L)).blockingFirst();
            NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
            // Opens the edit dialog for the first stored WeightChart row, which is the record just
            // written when the test database holds no other.
            SignCardPagerView.showEditWeightDialog(com.calmedor.weightrecord.db.DatabaseHelper.getInstance(home)
                    .getDao(com.calmedor.weightrecord.db.WeightChart.class).queryForAll().get(0));
            ShadowLooper.idleMainLooper();
            android.view.View keypad = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("inputWeightDialog")).requireView();
            // Each key press is followed by an idle, so the dialog handles one press before the
            // next; yes_rl confirms the entry.
            for (int id : new int[]{R.id.key_six, R.id.key_one, R.id.yes_rl}) {
                keypad.findViewById(id).performClick();
                ShadowLooper.idleMainLooper();
            }
            // reminders are on by default, so home asks for the notification permission they need
            DialogFragment remind = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("WarmTipDialog");
            // Type 22 and the reminder name in its text identify this tip, as distinct from the
            // type 10 height tip in the target test.
            assertEquals(22, remind.requireArguments().getInt("type"));
            assertTrue(remind.requireArguments().getString("text").contains("记体重提醒"));
        } finally {
            RxJavaPlugins.reset();
            RxAndroidPlugins.reset();
        }
    }

    /** Today's new weight shows its change from the last record on the header; the pager's rebind after the save keeps it. */
    @Test
    public void todaysWeightShowsItsChangeOnTheHeader() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        StandInApi.INSTANCE.getServer(); // a signed-in user's home reloads the day's diet card after the save
        // The session user and the stored user id are both 7417, with start weight 76, so home
        // runs as this signed-in user.
        UserBaseModel user = new UserBaseModel();
        user.setUserId(7417);
        user.setInitialWeight(76f);
        UserSession.getInstance().setUser(user);
        UserPrefs.setUserId(7417);
        try {
            // This record, 74.8 kg three days ago, is the last one before today and the one
            // today's weight is compared with.
            WeightRecordWriter.writeWeight(74.8f, null, null, new java.util.Date(System.currentTimeMillis() - 3 * 86_400_000L)).blockingFirst();
            NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
            home.findViewById(R.id.input_layout).performClick();
            ShadowLooper.idleMainLooper();
            android.view.View keypad = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("inputWeightDialog")).requireView();
            org.robolectric.shadows.ShadowChoreographer.setPaused(true); // frames (and the animation) advance only with the clock below
            // The keys enter today's weight, with an idle after each press. The asserted change of
            // -0.9 is that weight minus 74.8, so the keys spell 73.9.
            for (int id : new int[]{R.id.key_seven, R.id.key_third, R.id.key_dot, R.id.key_nine, R.id.yes_rl}) {
                keypad.findViewById(id).performClick();
                ShadowLooper.idleMainLooper();
            }
            // Thirty steps of 50 ms move the clock 1500 ms in all.
            for (int frame = 0; frame < 30; frame++) { // past the change's fade-in (1350 ms), before its fade-out (2850 ms)
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            float drawn = 1; // the change's opacity as drawn: its alpha times its parents'
            // Walks from the change's layout up through each parent to the root. A view that is
            // not VISIBLE counts as opacity 0, so any hidden ancestor makes the product 0 and the
            // assertion fails.
            for (android.view.View v = home.findViewById(R.id.diff_weight_ll); v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
                drawn *= v.getVisibility() == android.view.View.VISIBLE ? v.getAlpha() : 0;
            }
            assertEquals(1f, drawn, 0.01f);
            // The change's text is split across two views and joined here before comparing.
            assertEquals("-0.9", ((android.widget.TextView) home.findViewById(R.id.tv_diff_weight)).getText().toString()
                    + ((android.widget.TextView) home.findViewById(R.id.diff_weight_dec)).getText());
        } finally {
            UserSession.getInstance().setUser(null);
            RxJavaPlugins.reset();
            RxAndroidPlugins.reset();
        }
    }

    /** A reload right behind one that returns the bars to this week leaves the title on the week the bars show. */
    @Test
    public void weekTitleFollowsTheBarsThroughTwoReloadsInOneFrame() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        try {
            // One record today, so the current week has data.
            WeightRecordWriter.writeWeight(73.9f, null, null, new java.util.Date()).blockingFirst();
            NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
            androidx.recyclerview.widget.RecyclerView bars = home.findViewById(R.id.recv_week);
            // This moves the title off the current week, so a title left behind by the first
            // reload would not match the week asserted at the end.
            bars.scrollToPosition(bars.getAdapter().getItemCount() - 3); // the user looks two weeks back
            // Lets the scroll settle and the title follow it before the reloads.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Status 4 is the plain logout that HomePresenterTest shows asking the view to reset
            // the week position. The EmptyEventI posted straight after it starts the second reload
            // before the first has been drawn.
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.calmedor.weightrecord.common.EventModels.ProcessStatusEvent(4));
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.calmedor.weightrecord.common.EventModels.EmptyEventI());
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // The expected title is the formatted range of the week containing today, built from
            // today's week start.
            assertEquals(com.calmedor.weightrecord.util.DateUtils.formatDateRange(com.calmedor.weightrecord.component.DensityUtils.getWeekStartUnix(new java.util.Date())),
                    ((android.widget.TextView) home.findViewById(R.id.main_bottom_time)).getText().toString());
        } finally {
            RxJavaPlugins.reset();
            RxAndroidPlugins.reset();
        }
    }
}
