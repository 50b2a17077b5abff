package com.calmedor.weightrecord.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.dialog.TabCenterAddDialogNew;
import com.calmedor.weightrecord.ui.me.SetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 3 job 3: home by default, "+" opens the add sheet, settings tab, back twice exits. */
@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    @Test
    public void tabsAndBackTwice() {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout) instanceof HomeFragment);

        activity.findViewById(R.id.center_add_shadow_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TabCenterAddDialogNew);
        ShadowDialog.getLatestDialog().dismiss();

        activity.tabChange(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(SetFragment.class.getName()).isVisible());

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        activity.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
