/*
 * Sets up NewSettingActivity, reads the target value its SetFragment shows, saves the instance
 * state, and builds a second activity from that bundle. Counting SetFragment instances in the
 * recreated activity's fragment manager checks that restore reuses the saved fragment rather than
 * adding a second one.
 */
package com.calmedor.weightrecord.ui.main;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.me.SetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NewSettingActivityTest {

    /** The settings screen hosts SetFragment, and a recreated screen takes back the saved one instead of adding another. */
    @Test
    public void hostsSetFragmentAndKeepsItAcrossRecreation() {
        ActivityController<NewSettingActivity> controller = Robolectric.buildActivity(NewSettingActivity.class).setup();
        // The idle runs posted fragment work, so the fragment's view exists before it is read.
        ShadowLooper.idleMainLooper();
        NewSettingActivity activity = controller.get();
        SetFragment fragment = (SetFragment) activity.getSupportFragmentManager().findFragmentById(R.id.set_fragment_container);
        // With no target stored, the target row shows the not-set text.
        assertEquals("未设置", ((TextView) fragment.requireView().findViewById(R.id.tv_target_value)).getText().toString());

        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // A fresh controller set up with the saved bundle passes it to onCreate, as a recreation
        // does.
        NewSettingActivity recreated = Robolectric.buildActivity(NewSettingActivity.class).setup(saved).get();
        ShadowLooper.idleMainLooper();
        int setFragments = 0;
        for (Fragment f : recreated.getSupportFragmentManager().getFragments()) {
            if (f instanceof SetFragment) setFragments++;
        }
        // Exactly one: a second instance would mean onCreate added a new fragment next to the
        // restored one.
        assertEquals(1, setFragments);
    }
}
