/*
 * Checks that confirming the height dialog passes the preset height in centimetres to its callback
 * and then removes the dialog from the fragment manager.
 */
package com.calmedor.weightrecord.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
public class NewHeightDialogFragmentTest {

    @Test
    public void confirmHandsOverTheChosenHeightInCm() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewHeightDialogFragment dialog = new NewHeightDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "NewHeightDialogFragment");
        // show only schedules the transaction, so the default and the callback set here are in
        // place before the idle below builds the view.
        dialog.setDefaultHeight(175);
        List<Integer> heights = new ArrayList<>();
        dialog.setHeightCallback(heights::add);
        ShadowLooper.idleMainLooper();

        dialog.getDialog().findViewById(R.id.sure_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(175, (int) heights.get(0));
        // The dialog dismissed itself after the callback ran, so its tag no longer resolves.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("NewHeightDialogFragment"));
    }
}
