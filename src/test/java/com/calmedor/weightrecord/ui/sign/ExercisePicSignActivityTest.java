/*
 * Runs ExercisePicSignActivity through its static to launcher, with the RxAndroid main scheduler
 * and the RxJava io scheduler both replaced by trampoline so save chains run on the test thread.
 * Each test starts the screen from a bare Activity, builds it from the recorded intent, fills
 * text_input_et and clicks next_ll. It then asserts that the activity is finishing and reads the
 * stored card back through a fresh SignExerciseViewModel by event time and card type. The third
 * test also goes through AddLabelActivity with its InputNewTagDialog and through
 * AddSignDateDialogFragment before saving.
 */
package com.calmedor.weightrecord.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;

import com.calmedor.weightrecord.common.bean.WeightLabel;
import com.calmedor.weightrecord.ui.dialog.AddSignDateDialogFragment;
import com.calmedor.weightrecord.ui.dialog.InputNewTagDialog;
import java.util.Calendar;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.mvvm.sign.viewmodel.SignExerciseViewModel;
import com.calmedor.weightrecord.network.StandInApi;
import com.calmedor.weightrecord.ui.skin.SkinManager;

import java.util.Collections;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The text written on the picture screen of a morning exercise card is saved with
 * the card and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExercisePicSignActivityTest {

    @Before
    public void setUp() {
        // Trampoline runs each scheduled task at once on the calling thread. tearDown resets both
        // plugins so later test classes get the normal schedulers again.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Read only for its side effect, before any network-backed call that the save may make.
        StandInApi.INSTANCE.getServer();
    }

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Test
    public void textIsSavedWithTheExerciseCard() {
        Application app = RuntimeEnvironment.getApplication();
        // Initialises the SkinManager singleton with the application before the activity is built;
        // each test does this first.
        SkinManager.getInstance(app);
        // Kept in seconds so the saved card can later be looked up by exactly this eventTime.
        int now = (int) (System.currentTimeMillis() / 1000);
        SignCard.UserSignCardExercise run = new SignCard.UserSignCardExercise();
        run.setExerciseId(201);
        run.setExerciseName("慢跑");
        run.setCount(30f);
        run.setMinute(30f);
        run.setUnit("分钟");
        run.setCalory(210);
        SignCard card = new SignCard();
        card.setCardType(2003);
        card.setCardName("上午运动");
        card.setEventTime(now);
        // The exercise list is stored on the card as the JSON string of a one-element list.
        card.setExercises(JSON.toJSONString(Collections.singletonList(run)));

        android.app.Activity home = Robolectric.setupActivity(android.app.Activity.class);
        // The launcher only records a start intent, and the activity is then built from
        // shadowOf(home).getNextStartedActivity(). This test passes an existing card with all
        // three flags false.
        ExercisePicSignActivity.to(home, 2003, card, false, false, false);
        ExercisePicSignActivity activity = Robolectric.buildActivity(ExercisePicSignActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.text_input_et)).setText("晨跑三公里");
        activity.findViewById(com.xindear.lite.R.id.next_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        SignExerciseViewModel viewModel = new SignExerciseViewModel();
        // getValue is read straight away, which relies on the query having completed under the
        // trampoline schedulers.
        viewModel.querySignCard(now, 2003);
        assertEquals("晨跑三公里", viewModel.getQuerySignLiveData().getValue().getText());
    }

    /** A card written from the home "+" without picking a time is saved as today's, not flagged as back-filled. */
    @Test
    public void aHomeAddCardWithoutAPickedTimeIsNotBackfilled() {
        SkinManager.getInstance(RuntimeEnvironment.getApplication());
        android.app.Activity home = Robolectric.setupActivity(android.app.Activity.class);
        // Passes no card and true as the first flag.
        ExercisePicSignActivity.to(home, 2003, null, true, false, false);
        ExercisePicSignActivity activity = Robolectric.buildActivity(ExercisePicSignActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.text_input_et)).setText("跳绳十分钟");
        activity.findViewById(com.xindear.lite.R.id.next_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        SignExerciseViewModel viewModel = new SignExerciseViewModel();
        viewModel.querySignCard((int) (System.currentTimeMillis() / 1000), 2003);
        // getAfterthought is cast to int for the comparison, so a null value would throw instead
        // of failing the assertion.
        assertEquals(0, (int) viewModel.getQuerySignLiveData().getValue().getAfterthought());
    }

    /** A label added through AddLabelActivity and yesterday's date picked in AddSignDateDialogFragment are saved with the card. */
    @Test
    public void labelAndPickedDateAreSavedWithTheExerciseCard() {
        SkinManager.getInstance(RuntimeEnvironment.getApplication());
        SignCard.UserSignCardExercise run = new SignCard.UserSignCardExercise();
        run.setExerciseId(201);
        run.setExerciseName("慢跑");
        run.setCount(30f);
        run.setMinute(30f);
        run.setUnit("分钟");
        run.setCalory(210);
        SignCard card = new SignCard();
        card.setCardType(2004);
        card.setCardName("下午运动");
        card.setEventTime((int) (System.currentTimeMillis() / 1000));
        card.setExercises(JSON.toJSONString(Collections.singletonList(run)));
        android.app.Activity home = Robolectric.setupActivity(android.app.Activity.class);
        ExercisePicSignActivity.to(home, 2004, card, false, false, false);
        ExercisePicSignActivity activity = Robolectric.buildActivity(ExercisePicSignActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // the default tags the app syncs at start
        com.calmedor.weightrecord.util.MmkvHelper.putString("KEY_DEFAULT_TAG", "[{\"name\":\"运动后\",\"type\":1}]");
        // The default tag list is put into MMKV before the tag screen opens. The new tag is
        // checked later as the last saved label, so the default tag ahead of it does not affect
        // the result.
        activity.findViewById(R.id.ll_weight_tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddLabelActivity labels = Robolectric.buildActivity(AddLabelActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        labels.findViewById(R.id.tv_add_label_new).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by the tag it was shown with, and submitTag is called directly
        // rather than through a view click.
        InputNewTagDialog tagDialog = (InputNewTagDialog) labels.getSupportFragmentManager().findFragmentByTag("InputNewTagDialog");
        ((EditText) tagDialog.getView().findViewById(R.id.input_et)).setText("跑步后");
        tagDialog.submitTag();
        // Done closes the label screen; idling runs the pending main-thread work before the date
        // dialog is opened.
        labels.findViewById(R.id.tv_add_label_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.time_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddSignDateDialogFragment dateDialog = (AddSignDateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AddSignDateDialogFragment");
        // Yesterday comes from the same clock. updateDate takes Calendar's zero-based month, which
        // is what Calendar.MONTH returns.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) dateDialog.getView().findViewById(R.id.date_picker)).updateDate(yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        dateDialog.getView().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(com.xindear.lite.R.id.next_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        SignExerciseViewModel viewModel = new SignExerciseViewModel();
        // The lookup uses yesterday's time, so the card is found only if the picked date became
        // its event time. Afterthought 1 here contrasts with the 0 expected for the home "+" card.
        viewModel.querySignCard((int) (yesterday.getTimeInMillis() / 1000), 2004);
        SignCard stored = viewModel.getQuerySignLiveData().getValue();
        List<WeightLabel> saved = JSON.parseArray(stored.getLabels(), WeightLabel.class);
        // The labels JSON is parsed back into WeightLabel objects and only the last one is
        // compared.
        assertEquals("跑步后", saved.get(saved.size() - 1).getName());
        assertEquals(1, (int) stored.getAfterthought());
    }
}
