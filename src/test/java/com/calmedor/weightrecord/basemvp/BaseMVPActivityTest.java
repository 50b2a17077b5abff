/*
 * Checks that a BaseMVPActivity sets its layout, creates its presenter and receives skin-change
 * notices only while it is alive. SkinScreen is the smallest subclass the test needs: it uses the
 * dialog_confirm layout, returns an empty presenter and counts the calls to changeMainBackground.
 * The test notifies ChangeListenerManager once while the screen is alive and once after it is
 * destroyed, and expects the count to stay at 1.
 */
package com.calmedor.weightrecord.basemvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.ChangeListenerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseMVPActivityTest {

    public static class SkinScreen extends BaseMVPActivity<BasePresenter> {
        int skinChanges;

        @Override
        public int getLayoutId() {
            // Any layout in the app will do; the test finds confirm_message in it to show that the
            // base class applied this layout id.
            return R.layout.dialog_confirm;
        }

        @Override
        public BasePresenter createPresenter() {
            return new BasePresenter() {
            };
        }

        @Override
        public void changeMainBackground() {
            // Counts each skin notice that reaches this screen, so the test can tell one delivery
            // from none.
            skinChanges++;
        }
    }

    @Test
    public void screenSetsItsLayoutAndHearsSkinChangesOnlyWhileAlive() {
        ActivityController<SkinScreen> controller = Robolectric.buildActivity(SkinScreen.class).setup();
        SkinScreen screen = controller.get();
        assertNotNull(screen.findViewById(R.id.confirm_message));
        assertNotNull(screen.mPresenter);

        ChangeListenerManager.getInstance().notifySkinChanged();
        assertEquals(1, screen.skinChanges);

        // After destroy the screen must no longer be a listener, so the second notice leaves the
        // count at 1.
        controller.pause().stop().destroy();
        ChangeListenerManager.getInstance().notifySkinChanged();
        assertEquals(1, screen.skinChanges);
    }
}
