package com.calmedor.weightrecord.ui.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.calmedor.weightrecord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SetFragmentTest {

    /** Issue 10 jobs 1 and 3: a fresh guest sees no target and the default 07:30 reminder; without a height the target entry leads to the guide. */
    @Test
    public void freshGuestSeesUnsetValuesAndTargetLeadsToTheGuide() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SetFragment fragment = new SetFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals("未设置", ((TextView) activity.findViewById(R.id.tv_target_value)).getText().toString());
        assertEquals("07:30", ((TextView) activity.findViewById(R.id.tv_remind_is_open)).getText().toString());

        activity.findViewById(R.id.ll_target_set).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment tip = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WarmTipDialog");
        tip.requireView().findViewById(R.id.tv_konw).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(UserFirstActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
