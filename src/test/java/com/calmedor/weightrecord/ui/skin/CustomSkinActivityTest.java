/*
 * Saves a custom skin from CustomSkinActivity and reads it back. A logged-in user is set and the
 * SkinManager singleton is cleared, the third colour tile is picked and saved, and the test waits
 * for the screen to finish. Clearing the singleton a second time makes the check read the stored
 * skin, whose id and colour must match the custom id and the third theme colour. The user is
 * logged out after the test.
 */
package com.calmedor.weightrecord.ui.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.network.StandInApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomSkinActivityTest {

    @After
    public void logout() {
        UserSession.getInstance().setUser(null);
    }

    @Test
    public void aSavedCustomSkinIsStoredUnderId99999999AndApplied() throws Exception {
        StandInApi.INSTANCE.getServer();
        UserBaseModel user = new UserBaseModel();
        user.setUserId(2468);
        UserSession.getInstance().setUser(user);
        // Clearing the singleton makes the screen get a manager built fresh for this user.
        SkinManager.instance = null;
        CustomSkinActivity activity = Robolectric.buildActivity(CustomSkinActivity.class).setup().get();

        ((ViewGroup) activity.findViewById(R.id.ll_skin_colors)).getChildAt(2).performClick();
        activity.findViewById(R.id.tv_skin_save).performClick();
        // The save finishes asynchronously, so this polls for up to 200 rounds of 20 ms until the
        // screen is finishing.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        // A new manager has to load the skin from storage, so the assert does not just see state
        // kept in memory.
        SkinManager.instance = null;
        SkinBean skin = SkinManager.getInstance(activity).getCurrentSkin();
        assertEquals(SkinBean.CUSTOM_ID, skin.getSkinId());
        assertEquals(SkinManager.themeColors[2], skin.getSkinColor());
    }
}
