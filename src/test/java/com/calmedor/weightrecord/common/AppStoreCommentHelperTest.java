package com.calmedor.weightrecord.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.dialog.ScenePopupDialog;
import com.calmedor.weightrecord.util.MmkvHelper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStoreCommentHelperTest {

    /** The rating popup is offered once a day, and its "comment" button closes it. */
    @Test
    public void ratingIsOfferedOnceADay() {
        MmkvHelper.putInt("KEY_APP_STORE_COMMENT_DATE", 0); // not offered yet today
        assertTrue(AppStoreCommentHelper.getInstance().shouldShowAppStoreComment());
        assertFalse(AppStoreCommentHelper.getInstance().shouldShowAppStoreComment());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ScenePopupDialog dialog = new ScenePopupDialog(activity);
        dialog.setSceneType(4);
        dialog.showPopup();
        dialog.findViewById(R.id.tv_scene_comment).performClick();
        assertFalse(dialog.isShowing());
    }
}
