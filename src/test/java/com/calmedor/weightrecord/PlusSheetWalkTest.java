/*
 * Robolectric walks from NewMainActivity's "+" sheet to each kind of record: breakfast, an
 * afternoon extra meal, editing and then deleting a food card, morning exercise, waist girth and a
 * habit. Each test starts its own StandInServer, points the app at it through the
 * weightrecord.api.url system property, sets user 42 in UserSession and builds home; tearDown
 * flushes the looper, logs out and stops the server. Screens are entered by reading the started
 * intent and building it, every tap idles the main looper, and await polls for asynchronous
 * results before the stored SignCard, BodyGirth or UserHabitBean rows are read through
 * DatabaseHelper.
 */
package com.calmedor.weightrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.server.StandInServer;
import com.calmedor.weightrecord.ui.adapter.SelectedFoodAdapter;
import com.calmedor.weightrecord.ui.dialog.AddFoodDialogFragment;
import com.calmedor.weightrecord.ui.dialog.TabCenterAddDialogNew;
import com.calmedor.weightrecord.ui.main.AddBodyGirthActivity;
import com.calmedor.weightrecord.ui.main.NewMainActivity;
import com.calmedor.weightrecord.ui.sign.AllSignRecordActivity;
import com.calmedor.weightrecord.ui.sign.activity.NewExerciseSignActivity;
import com.calmedor.weightrecord.ui.sign.activity.NewFoodSignActivity;
import com.calmedor.weightrecord.ui.view.BodyGirthWheelLayout;
import com.calmedor.weightrecord.ui.view.rulerwheel.RulerWheel;
import com.calmedor.weightrecord.util.DateUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.junit.After;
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
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** A logged-in user walks from the main screen through each "+" sheet entry to a stored record. */
@RunWith(RobolectricTestRunner.class)
public class PlusSheetWalkTest {
    /**
     * Created in setUp and stopped in tearDown, so every test gets a fresh server.
     */
    private StandInServer server;
    private NewMainActivity home;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        // The address start returns is set as the weightrecord.api.url property before any screen
        // is built, so the app's requests go to this server.
        System.setProperty("weightrecord.api.url", server.start(0));
        // A complete profile (height, sex, year, initial weight) for user 42; the girth test
        // checks that stored rows carry this id.
        UserBaseModel user = new UserBaseModel();
        user.setUserId(42);
        user.setHeight(170);
        user.setSex(1);
        user.setYear(1990);
        user.setInitialWeight(65f);
        UserSession.getInstance().setUser(user);
        home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Runs work still posted by the last tap before logging out and stopping the server, so it
        // does not run against a logged-out session.
        ShadowLooper.idleMainLooper();
        UserSession.getInstance().logout();
        server.stop();
    }

    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 250 times, 20 ms apart, about five seconds, idling the looper before each
        // sleep; the final call is asserted, so a condition still false fails the test.
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** The first view under root that shows text (a TextView or a tab title). */
    private static View find(View root, String text) {
        // Tab titles of the indicator (ClipPagerTitleView) need an exact match; TextViews match on
        // a substring.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)
                || root instanceof ClipPagerTitleView && text.equals(((ClipPagerTitleView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first, in child order, so the first match in layout order wins.
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A touch on text: the nearest clickable view that holds it takes the click. */
    private static void tapText(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        tap(view);
    }

    /** "+" on home: the sheet. */
    private View plus() {
        tap(home.findViewById(android.R.id.content), R.id.center_add_shadow_layout);
        // the sheet, even when a store-review popup (ScenePopupDialog) came up after a save
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof TabCenterAddDialogNew && dialog.isShowing()) return dialog.getWindow().getDecorView();
        }
        throw new AssertionError("no '+' sheet: " + ShadowDialog.getShownDialogs());
    }

    /** "+" on home, then the sheet entry id; returns the screen the entry starts. */
    private <T extends Activity> T plus(int entry, Class<T> screen) {
        tap(plus(), entry);
        // Each entry starts its screen with an intent, which started() checks by class name and
        // builds.
        return started(screen);
    }

    private <T extends Activity> T started(Class<T> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the intent gives the screen the extras the entry put in it; the extra idle
        // lets its startup work post its results.
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps the category tab named tab, then the first row of the list it shows. */
    private static void pickFirst(FragmentActivity screen, String tab, int listId) throws Exception {
        // Waits until the tab title shows, which happens once the categories load, then taps it.
        await(() -> find(screen.findViewById(R.id.magic_indicator), tab) != null);
        tapText(screen.findViewById(R.id.magic_indicator), tab);
        // The list lives in the fragment tagged "1"; a RecyclerView creates rows only during
        // layout, so child 0 exists only after the measure and layout below.
        RecyclerView list = screen.getSupportFragmentManager().findFragmentByTag("1").requireView().findViewById(listId);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        // A 1080 by 1920 box, the same as layOut, gives the list room for its first row.
        list.layout(0, 0, 1080, 1920);
        tap(list.getChildAt(0));
    }

    private static View dialog(FragmentActivity activity, String tag) {
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    /** Home's record row ("打卡记录", shown once something is recorded) -> "全部": the list of records. */
    private View homeRecords() throws Exception {
        View decor = home.getWindow().getDecorView();
        await(() -> {
            // Home's pages sit in a ViewPager2 whose pages exist only after layout, so each poll
            // lays out before searching.
            layOut(decor);
            return find(decor, "打卡记录") != null;
        });
        // right_layout is the row's "全部" link; it starts AllSignRecordActivity, which is laid out
        // here so its rows can be searched.
        tap(decor, R.id.right_layout);
        View records = started(AllSignRecordActivity.class).getWindow().getDecorView();
        layOut(records);
        return records;
    }

    private static void layOut(View view) {
        // Exact 1080 by 1920 specs, so match_parent views get a size and lists create their rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private List<SignCard> storedCards() throws Exception {
        return DatabaseHelper.getInstance(home).getDao(SignCard.class).queryForAll();
    }

    @Test
    public void breakfastFromThePlusSheetIsStoredAndShownOnHome() throws Exception {
        // Lays home out first so the absence check sees the real tree; before any record, home has
        // no "打卡记录" row.
        layOut(home.getWindow().getDecorView());
        assertNull(find(home.getWindow().getDecorView(), "打卡记录"));
        NewFoodSignActivity meal = plus(R.id.add_breakfastt_layout, NewFoodSignActivity.class);
        // The first food of the "主食" tab opens the amount dialog tagged SearchFoodFragment.
        pickFirst(meal, "主食", R.id.rv_category_food);
        View amount = dialog(meal, "SearchFoodFragment");
        String food = ((TextView) amount.findViewById(R.id.tv_food_name)).getText().toString();
        // a rice opens on its bowl (1 碗 = 150 克); its kcal are per 100 克
        assertEquals("碗", ((TextView) amount.findViewById(R.id.unit_tv)).getText().toString());
        // Strips the unit suffix from the calorie label to get kcal per 100 克, e.g. "116千卡/100克"
        // gives 116.
        int per100g = Integer.parseInt(((TextView) amount.findViewById(R.id.tv_calorie)).getText().toString().replace("千卡/100克", ""));
        tap(amount, R.id.ll_add);
        tap(meal.findViewById(R.id.rl_finish_sign));
        // The card is read only once the food screen is finishing, after its save.
        await(meal::isFinishing);

        List<SignCard> cards = storedCards();
        assertEquals(1, cards.size());
        // 1001 is the card type the breakfast entry stores, and the food list holds the chosen
        // food's quoted name.
        assertEquals(1001, cards.get(0).getCardType());
        assertTrue(cards.get(0).getFoods().contains("\"" + food + "\""));
        SignCard.UserSignCardFood bowl = JSON.parseArray(cards.get(0).getFoods(), SignCard.UserSignCardFood.class).get(0);
        // One bowl is stored as 150 克, so kcal are 1.5 times the per-100 克 value, rounded: 116 per
        // 100 克 gives 174.
        assertEquals(150f, bowl.getWeight(), 0f);
        assertEquals(Math.round(1.5f * per100g), (int) bowl.getCalory());
        // Tapping the home tab labelled "饮食" must select page 0 of vp_home.
        tapText(home.getWindow().getDecorView(), "饮食");
        ViewPager2 pager = home.findViewById(R.id.vp_home);
        assertEquals(0, pager.getCurrentItem());
        // the pager's smooth scroll does not run here: the page is brought in at once
        ((RecyclerView) pager.getChildAt(0)).scrollToPosition(0);
        layOut(home.getWindow().getDecorView());
        // After the save, home's food page shows "饮食已记录" and the records list has a "早餐" entry.
        assertNotNull(find(home.getWindow().getDecorView(), "饮食已记录"));
        assertNotNull(find(homeRecords(), "早餐"));
    }

    @Test
    public void afternoonExtraMealFromTheExtraMealSheetIsStored() throws Exception {
        tap(plus(), R.id.add_addition_layout);
        // the extra-meal sheet: which part of the day
        tap(dialog(home, "circleDialog"), R.id.tv_add_lunch);
        // The tv_add_lunch choice starts the food screen for the extra meal, stored below as type
        // 1006 named "下午加餐".
        NewFoodSignActivity meal = started(NewFoodSignActivity.class);
        pickFirst(meal, "主食", R.id.rv_category_food);
        // The dialog's preset amount is accepted unchanged.
        tap(dialog(meal, "SearchFoodFragment"), R.id.ll_add);
        tap(meal.findViewById(R.id.rl_finish_sign));
        await(meal::isFinishing);

        List<SignCard> cards = storedCards();
        assertEquals(1, cards.size());
        assertEquals(1006, cards.get(0).getCardType());
        assertEquals("下午加餐", cards.get(0).getCardName());
        assertNotNull(find(homeRecords(), "下午加餐"));
    }

    @Test
    public void chosenFoodIsEditedInTheBottomPanelAndEmptyingTheStoredCardDeletesIt() throws Exception {
        NewFoodSignActivity meal = plus(R.id.add_breakfastt_layout, NewFoodSignActivity.class);
        pickFirst(meal, "主食", R.id.rv_category_food);
        tap(dialog(meal, "SearchFoodFragment"), R.id.ll_add);
        // the bottom panel: the chosen food, tapped, opens the amount dialog in edit mode
        tap(meal.findViewById(R.id.rll_more));
        RecyclerView chosen = meal.findViewById(R.id.rv_selected_food);
        layOut(meal.getWindow().getDecorView());
        // The bottom panel must list exactly the one food just added.
        assertEquals(1, chosen.getAdapter().getItemCount());
        // a pause: rows drop a tap within 500 ms of the last (the food row's tap above)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Tapping the chosen row reopens the amount dialog in edit mode, labelled "修改".
        tap(chosen.getChildAt(0));
        await(() -> meal.getSupportFragmentManager().findFragmentByTag("SearchFoodFragment") != null);
        View amount = dialog(meal, "SearchFoodFragment");
        assertEquals("修改", ((TextView) amount.findViewById(R.id.tv_done)).getText().toString());
        ((RulerWheel) amount.findViewById(R.id.unit_ruler)).setDefault(4);
        // Reads the ruler's value at position 4 from the dialog, the count the wheel was just set
        // to; it must differ from 1 so the edit shows in the stored card.
        float count = Float.parseFloat(((AddFoodDialogFragment) meal.getSupportFragmentManager()
                .findFragmentByTag("SearchFoodFragment")).getRulerValues().get(4));
        tap(amount, R.id.ll_add);
        tap(meal.findViewById(R.id.rl_finish_sign));
        await(meal::isFinishing);
        // The edit replaced the food rather than adding a second one, so one food is stored with
        // the new count.
        List<SignCard.UserSignCardFood> foods = JSON.parseArray(storedCards().get(0).getFoods(), SignCard.UserSignCardFood.class);
        assertEquals(1, foods.size());
        assertTrue(count != 1f);
        assertEquals(count, foods.get(0).getCount(), 0f);

        // breakfast again: the stored card comes back; removing its only food and saving deletes it
        NewFoodSignActivity edit = plus(R.id.add_breakfastt_layout, NewFoodSignActivity.class);
        // the data, not the item count: the "nothing added" empty view counts as one item
        await(() -> edit.isEditSign() && ((SelectedFoodAdapter) edit.<RecyclerView>findViewById(R.id.rv_selected_food).getAdapter()).getData().size() == 1);
        // Opens the bottom panel to reach the stored food's delete icon.
        tap(edit.findViewById(R.id.rll_more));
        RecyclerView stored = edit.findViewById(R.id.rv_selected_food);
        layOut(edit.getWindow().getDecorView());
        // Deleting the only food leaves the card empty; after saving, the SignCard row's removal
        // is awaited on its own, apart from the screen finishing.
        tap(stored.getChildAt(0).findViewById(R.id.iv_del));
        tap(edit.findViewById(R.id.rl_finish_sign));
        await(edit::isFinishing);
        await(() -> storedCards().isEmpty());
    }

    @Test
    public void morningExerciseFromThePlusSheetIsStored() throws Exception {
        tap(plus(), R.id.add_exercise_layout);
        // the exercise sheet: which part of the day
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_morning_exercise);
        NewExerciseSignActivity exercise = started(NewExerciseSignActivity.class);
        // The first exercise of "有氧运动", which the stored card below must name as "慢跑".
        pickFirst(exercise, "有氧运动", R.id.rv_category_exercise);
        tap(dialog(exercise, "SearchExerciseFragment"), R.id.ll_add);
        tap(exercise.findViewById(R.id.rl_finish_sign));
        await(exercise::isFinishing);

        List<SignCard> cards = storedCards();
        assertEquals(1, cards.size());
        // 2003 is the card type stored for morning exercise.
        assertEquals(2003, cards.get(0).getCardType());
        assertTrue(cards.get(0).getExercises().contains("慢跑"));
        // the dialog's 10 minutes of MET 7 at the user's weight, not the hourly kcal times 10
        SignCard.UserSignCardExercise run = JSON.parseArray(cards.get(0).getExercises(), SignCard.UserSignCardExercise.class).get(0);
        // kcal = MET 7 × the screen's weight × 10/60 hour, rounded; at 65 kg that is 7 × 65 × 10 /
        // 60 = 75.8, stored as 76.
        assertEquals(Math.round(7f * exercise.getWeight() * 10f / 60f), (int) run.getCalory());
        assertNotNull(find(homeRecords(), "上午运动"));
    }

    @Test
    public void waistFromThePlusSheetIsStored() throws Exception {
        AddBodyGirthActivity girth = plus(R.id.add_body_girth_layout, AddBodyGirthActivity.class);
        ((BodyGirthWheelLayout) girth.findViewById(R.id.waist_wheel)).setValue(72.5f);
        // Saving with only the waist set stores one BodyGirth row holding 72.5.
        tap(girth.findViewById(R.id.ll_save));
        await(girth::isFinishing);

        List<BodyGirth> stored = DatabaseHelper.getInstance(home).getDao(BodyGirth.class).queryForAll();
        assertEquals(1, stored.size());
        assertEquals(72.5f, stored.get(0).getWaist(), 0f);
        // The row belongs to user 42, set in setUp.
        assertEquals(42, stored.get(0).getUserid());
        // the sheet marks today's girth as done
        View sheet = plus();
        // The done mark may appear after the sheet shows, so it is awaited.
        await(() -> sheet.findViewById(R.id.body_girth_complete_iv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void habitSignedOnThePlusSheetIsStored() throws Exception {
        // the habit catalogue the server sends at login
        UserPreferences.saveHabitList("[{\"type\":1,\"name\":\"喝水\"},{\"type\":2,\"name\":\"排便\"}]");
        View sheet = plus();
        // Lays the sheet out on each poll so the habit list's rows exist before searching for
        // "排便".
        await(() -> {
            layOut(sheet);
            return find(sheet.findViewById(R.id.rv_behavior), "排便") != null;
        });
        // Tapping the habit selects it for the sign button, whose label must change from "打卡" to
        // "已打卡" once tapped.
        tapText(sheet.findViewById(R.id.rv_behavior), "排便");
        TextView sign = sheet.findViewById(R.id.tv_sign);
        assertEquals("打卡", sign.getText().toString());
        tap(sign);
        assertEquals("已打卡", sign.getText().toString());

        // Today's date number as DateUtils forms it, compared with the stored row's datenum.
        int today = DateUtils.toDateNum(new Date());
        await(() -> DatabaseHelper.getInstance(home).getDao(UserHabitBean.class).queryForAll().size() == 1);
        UserHabitBean stored = DatabaseHelper.getInstance(home).getDao(UserHabitBean.class).queryForAll().get(0);
        // Type 2 is the entry named "排便" in the saved habit list.
        assertEquals(2, stored.getType());
        assertEquals(today, stored.getDatenum());
    }
}
