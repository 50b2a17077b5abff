/*
 * Opens AboutUsActivity and checks the version label. It checks that the privacy-policy row starts
 * WebActivity with AboutUsActivity.PRIVACY_URL under WebActivity.KEY_URL, and that the left
 * title-bar control finishes the screen.
 */
package com.calmedor.weightrecord.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheVersionAndOpensTheAgreements() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Only the prefix is checked, so the version number itself can change without breaking the
        // test.
        assertTrue(((TextView) activity.findViewById(R.id.tv_version)).getText().toString().startsWith("版本"));

        activity.findViewById(R.id.ll_privacy_policy).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AboutUsActivity.PRIVACY_URL, page.getStringExtra(WebActivity.KEY_URL));

        // After finish is called, isFinishing reports true even though the activity is not yet
        // destroyed.
        activity.findViewById(R.id.id_left_layout).performClick();
        assertTrue(activity.isFinishing());
    }
}
