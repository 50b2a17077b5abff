/*
 * Writes one weight record for now and refreshes SignDataManager, then opens ShareDayInfoDialog
 * for the current time in seconds. The test checks the kinds the dialog offers: the weight
 * checkbox starts checked and the diet checkbox is gone. Unchecking the only checked box is undone
 * with a toast.
 */
package com.calmedor.weightrecord.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.RxInline;
import com.calmedor.weightrecord.db.WeightRecordWriter;
import com.calmedor.weightrecord.ui.sign.SignDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** J10: the day's share picture offers only the kinds the day has, and the last checked kind cannot be cleared. */
@RunWith(RobolectricTestRunner.class)
public class ShareDayInfoDialogTest {

    @Rule
    public final RxInline rxInline = new RxInline();

    @Test
    public void onlyWeightOfferedAndLastKindStaysChecked() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // blockingFirst waits for the write so the refresh below can read the record.
        WeightRecordWriter.writeWeight(60.5f, null, null, new Date()).blockingFirst();
        // Refreshes the sign data before the dialog is built, so the dialog sees the day's weight.
        SignDataManager.getInstance(activity).refresh(null);

        // Current Unix time in seconds, from milliseconds divided by 1000 and cast to int.
        ShareDayInfoDialog dialog = new ShareDayInfoDialog(activity, (int) (System.currentTimeMillis() / 1000), 0);
        dialog.show();
        CheckBox weight = dialog.findViewById(R.id.weight_cb);
        assertTrue(weight.isChecked());
        assertEquals(View.GONE, dialog.findViewById(R.id.diet_cb).getVisibility());

        // Unchecking the last checked kind is reverted, so the box reads checked again right
        // after.
        weight.setChecked(false);
        assertTrue(weight.isChecked());
        assertEquals("分享内容不允许为空，不能取消啦！~", ShadowToast.getTextOfLatestToast());
    }
}
