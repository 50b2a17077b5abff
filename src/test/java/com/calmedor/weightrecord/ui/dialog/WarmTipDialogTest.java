/*
 * Shows WarmTipDialog in a Robolectric-hosted AppCompatActivity and records what its async
 * listener receives. The show helper sets the "type" argument, registers a list's add method as
 * the listener, shows the dialog, then flushes pending fragment transactions and the main looper
 * so the dialog's view exists. The test then clicks a button and compares the collected booleans.
 * Each dialog gets its own list, so a value from the first dialog cannot appear in the second
 * check.
 */
package com.calmedor.weightrecord.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calmedor.weightrecord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WarmTipDialogTest {

    /**
     * One activity is built per test instance, and both dialogs in the test are shown on its
     * fragment manager.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private WarmTipDialog show(int type, List<Boolean> results) {
        WarmTipDialog dialog = new WarmTipDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        dialog.setArguments(args);
        dialog.setAsyncListener(results::add);
        dialog.show(activity.getSupportFragmentManager(), "WarmTipDialog");
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void confirmReportsTrueOnceAndClosingReportsFalse() {
        List<Boolean> results = new ArrayList<>();
        WarmTipDialog dialog = show(WarmTipDialog.TYPE_TARGET_ETA, results);
        dialog.getView().findViewById(R.id.tv_konw).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(true), results);

        List<Boolean> closed = new ArrayList<>();
        WarmTipDialog other = show(WarmTipDialog.TYPE_TARGET_ETA, closed);
        other.getView().findViewById(R.id.img_close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(false), closed);
    }
}
