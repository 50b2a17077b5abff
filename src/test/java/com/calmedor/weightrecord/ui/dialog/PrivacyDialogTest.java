/*
 * Shows PrivacyDialog on a fresh activity and records every value it reports through its result
 * callback. Clicks go through the click helper, which idles the main looper after each one. Back
 * leaves the dialog open. A first refuse only reveals the rl_second_sure panel and reports
 * nothing. From that panel, rl_cancel closes the dialog and reports false, and rl_sure closes it
 * and reports true.
 */
package com.calmedor.weightrecord.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calmedor.weightrecord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Back does not close it, refusing asks once more. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    /**
     * JUnit creates a new instance for each test method, so this list starts empty in every test.
     */
    private final List<Boolean> results = new ArrayList<>();

    private PrivacyDialog show() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PrivacyDialog dialog = new PrivacyDialog(activity);
        // Each reported result is appended; a finished run is expected to leave exactly one entry.
        dialog.setResultCallback(results::add);
        dialog.show();
        return dialog;
    }

    /** ButterKnife's click listeners take the next click only after the main looper ran. */
    private static void click(PrivacyDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backDoesNotCloseAndRefusingAsksOnceMoreBeforeDeclining() {
        PrivacyDialog dialog = show();
        // Calls onBackPressed directly; the dialog must still be showing afterwards.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        click(dialog, R.id.tv_refuse);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_second_sure).getVisibility());
        assertTrue(dialog.isShowing());
        // Still empty: the first refuse only asks again and does not report.
        assertTrue(results.isEmpty());

        click(dialog, R.id.rl_cancel);
        assertFalse(dialog.isShowing());
        // Cancel on the second panel reports false once and closes the dialog.
        assertEquals(List.of(false), results);
    }

    @Test
    public void agreeingOnTheSecondPanelReportsAgree() {
        PrivacyDialog dialog = show();
        click(dialog, R.id.tv_refuse);
        click(dialog, R.id.rl_sure);
        assertFalse(dialog.isShowing());
        assertEquals(List.of(true), results);
    }
}
