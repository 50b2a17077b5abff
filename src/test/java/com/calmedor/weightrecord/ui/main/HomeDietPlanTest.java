/*
 * Robolectric tests of the home screen's diet features, each signing in its own user id through
 * login. login obtains the shared StandInApi server and completes a login with a filled-in
 * profile, and logout clears it after each test. waitFor polls without asserting, so callers check
 * the result themselves afterwards. timeView lays out the whole window before each lookup, so
 * views of a page built after a tab tap can be found.
 */
package com.calmedor.weightrecord.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.login.LoginManager;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.mvvm.feature.diet.viewModel.DietSetPlanActivity;
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean;

import androidx.fragment.app.DialogFragment;
import com.calmedor.weightrecord.network.StandInApi;
import com.calmedor.weightrecord.util.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** On the main screen: the diet page's date picker, and the balanced plan offered once a keto plan has ended. */
@RunWith(RobolectricTestRunner.class)
public class HomeDietPlanTest {

    @After
    public void logout() {
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    /**
     * Idles the main looper and sleeps 20 ms per round, for up to 250 rounds (about five seconds),
     * then simply returns.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Calendar.add rolls over month and year ends, e.g. day(-3) on the 2nd of a month gives a date
     * in the previous month.
     */
    private static int day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return DateUtils.calendarToDateNum(c);
    }

    private static void login(int userId) {
        StandInApi.INSTANCE.getServer();
        UserBaseModel user = new UserBaseModel();
        user.setUserId(userId); user.setNewUser(0); user.setSex(1); user.setYear(1990); user.setHeight(175);
        user.setInitialWeight(80f); user.setActivityModel(1);
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).onLoginSuccess(user, null);
    }

    /** Lays home out and gives the diet page's date, null while that page is not built. */
    private static TextView timeView(NewMainActivity home) {
        // Measuring the decor at an exact 1080x4000 lays out every page attached so far, so
        // tv_time is found once the diet page exists.
        android.view.View decor = home.getWindow().getDecorView();
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 4000);
        return home.findViewById(R.id.tv_time);
    }

    /** Taps home's diet tab and waits for the diet page. */
    private static TextView dietPageTime(NewMainActivity home) throws Exception {
        ShadowLooper.idleMainLooper();
        ((android.view.ViewGroup) ((android.view.ViewGroup) home.findViewById(R.id.table)).getChildAt(0)).getChildAt(0).performClick();
        // The diet page appears some time after the tap, so this waits until its date view can be
        // found.
        waitFor(() -> timeView(home) != null);
        return timeView(home);
    }

    /** The date picked in the diet page's date sheet becomes the day whose diet card the page shows. */
    @Test
    public void dietPageShowsTheCardOfThePickedDate() throws Exception {
        login(50);
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        TextView time = dietPageTime(home);
        // The diet page opens on today's date.
        assertEquals(DateUtils.formatYearMonthDay(day(0)), time.getText().toString());
        time.performClick();
        ShadowLooper.idleMainLooper();
        android.view.View sheet = ((DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("AddBodyGirthDateDialogFragment")).requireView();
        Calendar picked = Calendar.getInstance();
        // Three days back, the same day that day(-3) gives for the checks below.
        picked.add(Calendar.DATE, -3);
        ((android.widget.DatePicker) sheet.findViewById(R.id.dp_diet_plan_date))
                .updateDate(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        sheet.findViewById(R.id.tv_diet_plan_date_sure).performClick();
        // The page reloads after confirming, so this waits until the label shows the date three
        // days ago.
        waitFor(() -> timeView(home).getText().toString().equals(DateUtils.formatYearMonthDay(day(-3))));
        assertEquals(DateUtils.formatYearMonthDay(day(-3)), timeView(home).getText().toString());
    }

    /** The diet card of home asks for the profile first, and "立即完善" opens plan step 1 on the balanced plan. */
    @Test
    public void dietCardHintOpensPlanStepOne() throws Exception {
        login(51);
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        dietPageTime(home);
        home.findViewById(R.id.home_diet_card_tv).performClick();
        ShadowLooper.idleMainLooper();
        HomeFragment fragment = null;
        // Keeps the last HomeFragment in the list; the hint dialog lives in its child fragment
        // manager.
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) fragment = (HomeFragment) f;
        }
        android.view.View hint = ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("circleDialog")).requireView();
        // find searches the dialog's views for the TextView whose text is exactly 立即完善; a null
        // result would fail the test at performClick.
        find(hint, "立即完善").performClick();
        android.content.Intent step1 = shadowOf(home).getNextStartedActivity();
        assertEquals(DietSetPlanActivity.class.getName(), step1.getComponent().getClassName());
        // Step 1 must be told the balanced plan through the PLAN_NAME extra.
        assertEquals("均衡饮食", step1.getStringExtra("PLAN_NAME"));
    }

    private static android.view.View find(android.view.View view, String text) {
        // Depth-first search returning the first match in child order, or null when no view has
        // that exact text.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Once a keto plan has ended, a meal from "+" offers the balanced plan, which is then made; a user with no
     *  weight and no initial weight gets it too, with no start weight. */
    @Test
    public void endedKetoPlanOffersTheBalancedPlanOnAMeal() throws Exception {
        login(49);
        // Clearing the initial weight after login leaves a user with no weight at all, the case
        // the end of the test checks.
        UserSession.getInstance().getUser().setInitialWeight(null);
        DietPlanBean keto = new DietPlanBean();
        // A 7-day keto plan from seven days ago to yesterday, so it has ended by today.
        keto.setUserId(49); keto.setPlanName("生酮饮食"); keto.setStartDateNum(day(-7)); keto.setEndDateNum(day(-1));
        keto.setDays(7); keto.setType(1);
        // Written straight through the ORM dao, before home is built, so home finds it as the
        // previous plan.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDao(DietPlanBean.class).create(keto);

        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Home loads the previous plan off the main thread, so this waits for prePlanBean to be
        // set.
        waitFor(() -> home.prePlanBean != null);
        assertEquals(day(-1), home.prePlanBean.getEndDateNum().intValue());
        home.findViewById(R.id.center_add_shadow_layout).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.add_breakfastt_layout).performClick();
        ShadowLooper.idleMainLooper();

        // The offer appears as a popup window; the latest one is the popup the breakfast tap
        // opened.
        android.view.View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The message begins with the keto plan's 7 days and its name.
        assertTrue(((TextView) pop.findViewById(R.id.tv_diet_content)).getText().toString().startsWith("7天生酮饮食计划已结束"));
        pop.findViewById(R.id.tv_diet_jh).performClick();
        // The one-element array lets the lambda hand the query result out of waitFor.
        List<DietPlanBean>[] plans = new List[1];
        waitFor(() -> {
            try {
                plans[0] = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDao(DietPlanBean.class)
                        .queryForEq("planName", "均衡饮食");
            } catch (java.sql.SQLException e) {
                throw new RuntimeException(e);
            }
            return !plans[0].isEmpty();
        });
        assertEquals(1, plans[0].size());
        assertEquals(day(0), plans[0].get(0).getStartDateNum().intValue());
        // Exactly one balanced plan, starting today, with no start weight because the user has no
        // weight.
        assertNull(plans[0].get(0).getStartWeight());
    }
}
