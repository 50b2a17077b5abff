/*
 * Drives InputWeightMoreDialog through its keypad, the body fat dialog, the quick-add tag list,
 * the date sheet and the photo picker, then reads the WeightChart rows back through
 * DatabaseHelper's DAO to check what was saved. Tests that need a signed-in user set one on
 * UserSession and clear it in a finally block. Every click is followed by idling the main looper,
 * so posted work runs before the next step. The photo test instead resets the Rx plugins and
 * polls, because its work runs on real background threads.
 */
package com.calmedor.weightrecord.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.RxInline;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.WeightChart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.calmedor.weightrecord.db.WeightRecordWriter;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.network.StandInApi;
import com.calmedor.weightrecord.ui.view.SignCardPagerView;
import com.calmedor.weightrecord.ui.view.nine.NineGridView;
import com.calmedor.weightrecord.util.DateUtils;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

@RunWith(RobolectricTestRunner.class)
public class InputWeightMoreDialogTest {

    @Rule
    public final RxInline rxInline = new RxInline();

    @Test
    public void keypadWeightIsStored() throws Exception {
        com.calmedor.weightrecord.ui.me.SettingBean jin = com.calmedor.weightrecord.ui.me.SettingManager.getInstance().getLocalSetting();
        // With unit 1, the keys typed below (1, 3, 1) give 131 in that unit, and the row is
        // expected to hold 131 ÷ 2 = 65.5 kg.
        jin.setWeightUnit(1); // typed in 斤, stored in kilograms
        // blockingFirst waits until the updated setting is emitted, so the dialog opened below
        // reads unit 1.
        com.calmedor.weightrecord.ui.me.SettingManager.getInstance().updateSetting(jin).blockingFirst();
        com.calmedor.weightrecord.ui.sign.SignDataManager.getInstance(MainApplication.mContext).refresh(null); // home has read the sign lists
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InputWeightMoreDialog dialog = new InputWeightMoreDialog();
        Bundle args = new Bundle();
        args.putInt("actionId", 3);
        dialog.setArguments(args);
        // Holds the data passed to onWeightSaved; it stays null if the save never reports.
        Object[] saved = new Object[1];
        dialog.setInputListener(new InputWeightMoreDialog.InputChangeListener() {
            @Override
            public void onTextChanged(String newText, int actionId) {
            }

            @Override
            public void onDismissed(int actionId) {
            }

            @Override
            public void onWeightSaved(InputWeightDialog.WeightInputData data, Date date, int actionId) {
                saved[0] = data;
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "inputWeightDialog");
        ShadowLooper.idleMainLooper();
        // Uses the dialog window's decor view when getView() returns null, so the key ids can
        // still be found.
        View root = dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
        for (int id : new int[]{R.id.key_one, R.id.key_third, R.id.key_one}) {
            root.findViewById(id).performClick();
        }
        // Clicking yes_rl saves; the looper is idled afterwards so the listener call and the row
        // write finish before the assertions.
        root.findViewById(R.id.yes_rl).performClick();
        ShadowLooper.idleMainLooper();

        assertNotNull(saved[0]);
        List<WeightChart> charts = DatabaseHelper.getInstance(MainApplication.mContext).getDao(WeightChart.class).queryForAll();
        // Exactly one row is expected, so the save writes a single WeightChart.
        assertEquals(1, charts.size());
        assertEquals(65.5f, charts.get(0).getWeight(), 0.001f);
        // the home sign list (and the all-records list) read the new record in
        assertEquals(1, com.calmedor.weightrecord.ui.sign.SignDataManager.getInstance(MainApplication.mContext).getWeightCharts().size());
    }

    /** A home card's edit opens this dialog on the record; a jump over 10 kg and 10 % asks first; delete asks too. */
    @Test
    public void editFromTheCardWarnsOnALargeJumpThenDeleteAsks() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Seeds one 60 kg record for now; blockingFirst waits for the write before the edit dialog
        // is opened on it.
        WeightRecordWriter.writeWeight(60f, null, null, new Date()).blockingFirst();
        com.j256.ormlite.dao.Dao<WeightChart, ?> dao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(WeightChart.class);
        // Opens the edit dialog on the stored row; the dialog is then found under the tag
        // "inputWeightDialog".
        SignCardPagerView.showEditWeightDialog(dao.queryForAll().get(0));
        ShadowLooper.idleMainLooper();
        InputWeightMoreDialog dialog = (InputWeightMoreDialog) activity.getSupportFragmentManager().findFragmentByTag("inputWeightDialog");
        View root = dialog.requireView();
        // Keys 7 and 2 type 72. Against 60 that is a 12 kg jump, which is over 10 kg, and 12 / 60
        // = 20 %, which is over 10 %, so yes_rl shows a warning before saving.
        for (int id : new int[]{R.id.key_seven, R.id.key_two, R.id.yes_rl}) {
            root.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
        }
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) warning.findViewById(android.R.id.message)).getText().toString().contains("相差较大"));
        // Accepting the warning saves the new weight; the row count stays 1, so the record is
        // updated in place rather than added.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, dao.queryForAll().size());
        assertEquals(72f, dao.queryForAll().get(0).getWeight(), 0.001f);

        // The delete also asks first; its positive button removes the single row.
        SignCardPagerView.showDeleteWeightDialog(dao.queryForAll().get(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, dao.queryForAll().size());
    }

    /** A signed-in user's body fat, typed on its keypad (one decimal), is stored with the weight. */
    @Test
    public void bodyFatFromTheWeightDialogIsStoredWithTheWeight() throws Exception {
        StandInApi.INSTANCE.getServer(); // the run's shared stand-in server, base URL pointed at it
        com.calmedor.weightrecord.db.UserBaseModel user = new com.calmedor.weightrecord.db.UserBaseModel();
        // A signed-in user is set before the dialog opens; the finally block sets null again, so
        // later tests do not see this user.
        user.setUserId(7401);
        UserSession.getInstance().setUser(user);
        try {
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            InputWeightMoreDialog dialog = new InputWeightMoreDialog();
            Bundle args = new Bundle();
            args.putInt("actionId", 3);
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), "inputWeightDialog");
            ShadowLooper.idleMainLooper();
            View root = dialog.requireView();
            // 6 and 5 type 65; ll_body_fat then opens InputBodyFatDialog under the tag
            // "showBodyFatDialog".
            for (int id : new int[]{R.id.key_six, R.id.key_five, R.id.ll_body_fat}) {
                root.findViewById(id).performClick();
                ShadowLooper.idleMainLooper();
            }
            InputBodyFatDialog fat = (InputBodyFatDialog) activity.getSupportFragmentManager().findFragmentByTag("showBodyFatDialog");
            // Keys 2, 5, tv10, 5, 5 and save: the expected 25.5 shows tv10 adding the point and
            // the last 5 being dropped under the one-decimal rule, before saveTv hands the value
            // back.
            for (View key : new View[]{fat.getBinding().tv2, fat.getBinding().tv5, fat.getBinding().tv10, fat.getBinding().tv5, fat.getBinding().tv5, fat.getBinding().saveTv}) {
                key.performClick();
                ShadowLooper.idleMainLooper();
            }
            root.findViewById(R.id.yes_rl).performClick();
            ShadowLooper.idleMainLooper();

            List<WeightChart> charts = DatabaseHelper.getInstance(MainApplication.mContext).getDao(WeightChart.class).queryForAll();
            assertEquals(65f, charts.get(0).getWeight(), 0.001f);
            // The body fat lands on the same row as the 65 kg weight.
            assertEquals(25.5f, charts.get(0).getFat(), 0.001f);
        } finally {
            UserSession.getInstance().setUser(null);
        }
    }

    /** A signed-in user's quick-add scene tag goes on the saved weight and the tag is kept. */
    @Test
    public void quickAddTagIsSavedWithTheWeightAndKept() throws Exception {
        StandInApi.INSTANCE.getServer(); // the run's shared stand-in server, base URL pointed at it
        // Stores two default tags as JSON; the item clicked at adapter position 1 is expected to
        // be the second entry.
        com.calmedor.weightrecord.util.MmkvHelper.putString("KEY_DEFAULT_TAG", "[{\"name\":\"早餐前\",\"type\":1},{\"name\":\"运动后\",\"type\":1}]");
        com.calmedor.weightrecord.db.UserBaseModel user = new com.calmedor.weightrecord.db.UserBaseModel();
        user.setUserId(7403);
        UserSession.getInstance().setUser(user);
        try {
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            InputWeightMoreDialog dialog = new InputWeightMoreDialog();
            Bundle args = new Bundle();
            args.putInt("actionId", 3);
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), "inputWeightDialog");
            ShadowLooper.idleMainLooper();
            View root = dialog.requireView();
            root.findViewById(R.id.key_six).performClick();
            ShadowLooper.idleMainLooper();
            androidx.recyclerview.widget.RecyclerView quick = root.findViewById(R.id.recyclerView_quick_add);
            // The RecyclerView has no item views until it is measured and laid out; a 1080 × 400
            // exact size gives findViewHolderForAdapterPosition(1) a holder to return.
            quick.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            quick.layout(0, 0, 1080, 400);
            quick.findViewHolderForAdapterPosition(1).itemView.performClick();
            ShadowLooper.idleMainLooper();
            root.findViewById(R.id.yes_rl).performClick();
            ShadowLooper.idleMainLooper();

            WeightChart chart = DatabaseHelper.getInstance(MainApplication.mContext).getDao(WeightChart.class).queryForAll().get(0);
            assertEquals("运动后", chart.getTagName());
            assertTrue(chart.getLabels().contains("运动后"));
            // Reads WeightTag rows whose c_04 column equals 7403, the signed-in user's id, to show
            // the chosen tag was kept.
            List<com.calmedor.weightrecord.db.WeightTag> kept = DatabaseHelper.getInstance(MainApplication.mContext)
                    .getDao(com.calmedor.weightrecord.db.WeightTag.class).queryForEq("c_04", 7403);
            assertEquals("运动后", kept.get(0).getTagName());
        } finally {
            UserSession.getInstance().setUser(null);
        }
    }

    /** Saving with nothing typed is refused below the 0.5 limit; a digit past 150 is not taken. */
    @Test
    public void emptySaveIsRefusedAndADigitPastTheLimitIsDropped() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InputWeightMoreDialog dialog = new InputWeightMoreDialog();
        dialog.show(activity.getSupportFragmentManager(), "inputWeightDialog");
        ShadowLooper.idleMainLooper();
        View root = dialog.requireView();
        // With nothing typed, the save stops at the lower bound with a toast that starts with the
        // text checked below.
        root.findViewById(R.id.yes_rl).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("体重不能小于"));
        // 1 and 5 give "15"; the third 1 would make 151, which is past 150, so it is dropped and
        // num_tv still reads "15".
        for (int id : new int[]{R.id.key_one, R.id.key_five, R.id.key_one}) {
            root.findViewById(id).performClick();
        }
        assertEquals("15", ((TextView) root.findViewById(R.id.num_tv)).getText().toString());
        // No row is written by the refused save.
        assertEquals(0, DatabaseHelper.getInstance(MainApplication.mContext).getDao(WeightChart.class).queryForAll().size());
    }

    /** Yesterday picked in the date row, a note and photos from the picker (at most 9) are saved with the weight. */
    @Test
    public void dateNoteAndNinePickedPhotosAreSavedWithTheWeight() throws Exception {
        RxJavaPlugins.reset(); // the picked photos are compressed and uploaded off the main thread, as in the app
        RxAndroidPlugins.reset();
        StandInApi.INSTANCE.getServer(); // the run's shared stand-in server, base URL pointed at it
        com.calmedor.weightrecord.db.UserBaseModel user = new com.calmedor.weightrecord.db.UserBaseModel();
        user.setUserId(7404);
        UserSession.getInstance().setUser(user);
        // The camera and storage permissions are granted up front, so the picker's permission
        // checks pass without a prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InputWeightMoreDialog dialog = new InputWeightMoreDialog();
        dialog.show(activity.getSupportFragmentManager(), "inputWeightDialog");
        ShadowLooper.idleMainLooper();
        View root = dialog.requireView();
        root.findViewById(R.id.key_six).performClick();
        root.findViewById(R.id.key_one).performClick();

        // time_ll opens the date sheet fragment tagged "AddBodyGirthDateDialogFragment"; the date
        // is set on its DatePicker and confirmed with tv_date_sure.
        root.findViewById(R.id.time_ll).performClick();
        ShadowLooper.idleMainLooper();
        View sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AddBodyGirthDateDialogFragment")).requireView();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        ((DatePicker) sheet.findViewById(R.id.date_picker)).updateDate(yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        sheet.findViewById(R.id.tv_date_sure).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("昨天", ((TextView) root.findViewById(R.id.time_value_tv)).getText().toString());
        ((EditText) root.findViewById(R.id.text_input_et)).setText("早饭前");

        File picture = new File(activity.getCacheDir(), "picked.jpg");
        // A 400 × 400 picture of random pixels, written as a JPEG to the cache directory. OR-ing
        // 0xff000000 makes each pixel opaque, and the seed 4 gives the same picture on every run.
        int[] noise = new int[400 * 400];
        java.util.Random random = new java.util.Random(4);
        for (int i = 0; i < noise.length; i++) {
            noise[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(noise, 400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        NineGridView grid = root.findViewById(R.id.photo_grid_layout);
        grid.getChildAt(0).performClick(); // the add cell
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_first).performClick(); // album
        ShadowLooper.idleMainLooper();
        // The album request is captured and answered with RESULT_OK and a ClipData of ten URIs of
        // the same file: one from newRawUri plus nine from the loop, for i = 1 to 9.
        ShadowActivity.IntentForResult album = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(picture));
        for (int i = 1; i < 10; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(picture)));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        Shadows.shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, picked);
        // Polls for up to 250 × 20 ms = 5 s, idling the looper each time, until the grid holds 9
        // children; the tenth picked picture is not shown.
        for (int i = 0; i < 250 && grid.getChildCount() < 9; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(9, grid.getChildCount()); // nine photos and no add cell

        root.findViewById(R.id.yes_rl).performClick();
        com.j256.ormlite.dao.Dao<WeightChart, ?> dao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(WeightChart.class);
        // Waits up to 500 × 20 ms = 10 s for the save to write its row, because the save finishes
        // off the main thread.
        for (int i = 0; i < 500 && dao.queryForAll().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        WeightChart chart = dao.queryForAll().get(0);
        assertEquals(DateUtils.toDateNum(yesterday.getTime()), chart.getDateNum());
        // The day is yesterday but the time of day is the moment of saving, so a 60 000 ms
        // tolerance is allowed.
        assertEquals(yesterday.getTimeInMillis(), chart.getTime().getTime(), 60000); // the picked day, at the time of saving
        assertEquals("早饭前", chart.getText());
        List<String> images = com.alibaba.fastjson.JSON.parseArray(chart.getImages(), String.class);
        assertEquals(9, images.size());
        // The images column is a JSON array of nine strings, and the ninth is expected to be an
        // http address.
        assertTrue(images.get(8).startsWith("http"));
    }
}
