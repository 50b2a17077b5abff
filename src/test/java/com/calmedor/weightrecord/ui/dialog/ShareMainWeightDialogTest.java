/*
 * Saves a 60.5 weight for now, then shows ShareMainWeightDialog on a plain Activity. The test
 * checks the weight shown on the card, expects the "分享失败" toast after share_main_wechat, and
 * checks that share_main_cancel dismisses the dialog.
 */
package com.calmedor.weightrecord.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calmedor.weightrecord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareMainWeightDialogTest {

    @Test
    public void sharingTheCardReportsTheStandInFailureAndCancelCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // blockingFirst waits for the write so the dialog built next can show 60.5.
        com.calmedor.weightrecord.db.WeightRecordWriter.writeWeight(60.5f, null, null, new java.util.Date()).blockingFirst();
        ShareMainWeightDialog dialog = new ShareMainWeightDialog(activity);
        dialog.show();
        // the card drawn into the shared image carries today's weight
        assertEquals("60.5", ((android.widget.TextView) dialog.findViewById(R.id.tv_share_main_weight)).getText().toString());

        dialog.findViewById(R.id.share_main_wechat).performClick();
        // Runs queued main-looper work, so the toast text is in place before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.share_main_cancel).performClick();
        // After cancel the dialog is no longer showing.
        assertTrue(!dialog.isShowing());
    }
}
