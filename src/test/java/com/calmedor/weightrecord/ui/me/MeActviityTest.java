/*
 * Checks the Me screen's summary counts and the screens its entries open. Records are written
 * straight into the database through DatabaseHelper's DAOs, or into settings, before MeActviity is
 * built. await then polls until the asynchronously loaded text appears. Cases cover record-day and
 * streak counts, photo and girth counts, the target percentage, the BMI entry with and without a
 * stored weight, and a week report card lacking a datenum.
 */
package com.calmedor.weightrecord.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.AppDataManager;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.ContrastPhotoBean;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.network.StandInApi;
import com.calmedor.weightrecord.ui.sign.AllSignRecordActivity;
import com.calmedor.weightrecord.ui.sign.activity.ContrastBodyGirthActivity;
import com.calmedor.weightrecord.ui.web.WeekReportWebActivity;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MeActviityTest {

    @After
    public void logout() {
        UserSession.getInstance().setUser(null);
    }

    /**
     * Polls up to 250 times, idling the main looper and then sleeping 20 ms, about five seconds in
     * all; if the condition never holds, the final assert fails.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * Saves a 60 kg chart for user 1 on the given day of one fixed month. Adding the day to a
     * month base keeps dateNum and the Calendar time on the same day; for example, day 3 gives a
     * dateNum ending in 03.
     */
    private static void weight(int day) throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.JANUARY, day, 8, 0, 0);
        WeightChart chart = new WeightChart();
        chart.setUserId(1);
        chart.setWeight(60f);
        chart.setDateNum(20260100 + day);
        chart.setTime(calendar.getTime());
        chart.setUpdateTime(calendar.getTime());
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDao(WeightChart.class).create(chart);
    }

    private static String text(MeActviity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Record days and streak, photo and girth counts; the entries open their screens. */
    @Test
    public void showsCountsAndOpensRecordAndBodyScreens() throws Exception {
        // Days 1, 3 and 4 give three record days; only 3 and 4 are adjacent, so the streak shown
        // is 2.
        weight(1);
        weight(3);
        weight(4);
        // The two photos and the single girth entry are counted as items, giving the 2张 and 1条
        // texts checked below.
        for (int i = 0; i < 2; i++) {
            ContrastPhotoBean photo = new ContrastPhotoBean();
            photo.setUserId(1);
            photo.setDateNum(20260103);
            DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDao(ContrastPhotoBean.class).create(photo);
        }
        BodyGirth girth = new BodyGirth();
        girth.setUserid(1);
        girth.setDatenum(20260103);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDao(BodyGirth.class).create(girth);

        MeActviity activity = Robolectric.buildActivity(MeActviity.class).setup().get();
        await(() -> text(activity, R.id.tv_body_data).equals("体围数据1条"));
        assertEquals("2张", text(activity, R.id.tv_pic_num));
        await(() -> text(activity, R.id.tv_record_weight_days).equals("3天"));
        assertEquals("连续记录2天", text(activity, R.id.tv_continuity_weight_days));

        activity.findViewById(R.id.rl_body_pic).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContrastBodyGirthActivity.class.getName(), next.getComponent().getClassName());
        ShadowLooper.idleMainLooper(); // ButterKnife takes one click per frame
        activity.findViewById(R.id.rl_record).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllSignRecordActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The target percentage follows initial, latest and target weights; BMI opens with the latest weight. */
    @Test
    public void targetPercentageAndBmiEntry() throws Exception {
        // Initial 70, target 55 and latest 60 mean 10 of the 15 kg to lose are gone, and 10 / 15
        // is shown as 66.7%.
        com.calmedor.weightrecord.db.UserPrefs.setInitialWeight("70");
        SettingBean setting = SettingManager.getInstance().getLocalSetting();
        setting.setTargetWeight(55f);
        SettingManager.getInstance().updateSetting(setting).blockingFirst();
        weight(5);

        MeActviity activity = Robolectric.buildActivity(MeActviity.class).setup().get();
        await(() -> text(activity, R.id.tv_target_finish).equals("已达成 66.7%"));
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.rl_health).performClick();
        assertEquals(BmiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** With no record, BMI asks for the weight; a 斤 user's 116 on the keypad opens BMI with 58 kg. */
    @Test
    public void keypadWeightOpensBmiInKilograms() {
        // Weight unit 1 is the 斤 unit; with no weight record stored, tapping the BMI row first
        // shows WarmTipDialog, and its button opens the keypad dialog.
        SettingBean jin = SettingManager.getInstance().getLocalSetting();
        jin.setWeightUnit(1);
        SettingManager.getInstance().updateSetting(jin).blockingFirst();
        MeActviity activity = Robolectric.buildActivity(MeActviity.class).setup().get();
        activity.findViewById(R.id.rl_health).performClick();
        ShadowLooper.idleMainLooper();
        ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WarmTipDialog")).requireView().findViewById(R.id.tv_konw).performClick();
        ShadowLooper.idleMainLooper();
        android.view.View keypad = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Keys 1, 1, 6 and confirm enter 116 斤; at 2 斤 per kilogram the BMI intent carries 58 kg.
        for (int id : new int[]{R.id.key_one, R.id.key_one, R.id.key_six, R.id.yes_rl}) keypad.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        android.content.Intent bmi = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(58f, bmi.getFloatExtra(BmiActivity.KEY_WEIGHT, 0f), 0f);
    }

    /** A week report the server sent without a datenum opens its page (datenum 0) when its card is tapped, instead of crashing. */
    @Test
    public void aWeekReportWithoutDatenumOpensItsPage() throws Exception {
        // The report has no datenum key; the card click must still start WeekReportWebActivity,
        // and the -1 default in getIntExtra shows the extra was actually put as 0.
        JSONObject report = new JSONObject();
        report.put("location", "week_report");
        report.put("url", "https://weekreport.example/weekReport/page/index.html");
        report.put("lastWeight", 60f);
        StandInApi.INSTANCE.getServer().addWeekReport(4682, report);
        UserBaseModel user = new UserBaseModel();
        user.setUserId(4682);
        UserSession.getInstance().setUser(user);
        // Loads the signed-in user's reports into the manager before the screen is built, so the
        // more-reports row can become visible.
        AppDataManager.getInstance().refreshWeekReports();

        MeActviity activity = Robolectric.buildActivity(MeActviity.class).setup().get();
        await(() -> activity.findViewById(R.id.linearLayout_more_report).getVisibility() == android.view.View.VISIBLE);
        activity.findViewById(R.id.image_bg_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeekReportWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra(WeekReportWebActivity.KEY_DATENUM, -1));
        // Clears the manager's cached week reports so they do not carry into other tests.
        AppDataManager.getInstance().onLogout();
    }
}
