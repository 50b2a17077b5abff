/*
 * Covers SkinManager's storage and lookups. Each test clears the singleton first, and clearing it
 * again after saving makes the next getInstance read the stored skin as a new process would. The
 * tests cover a built-in skin with its resources, a custom skin with its filtered header image,
 * and the fallback for an unknown id.
 */
package com.calmedor.weightrecord.ui.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calmedor.weightrecord.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This clears any manager left by an earlier test, so each test starts from what is
        // stored.
        SkinManager.instance = null;
    }

    @Test
    public void aChosenBuiltInSkinIsStoredAndAppliedAfterRestart() {
        SkinManager manager = SkinManager.getInstance(app);
        // No skin has been saved yet in this test's storage.
        assertFalse(manager.isSkinSet());
        // Built-in resources are numbered from one, so skin id 3 maps to skin_name4, rect_theme4,
        // bg4 and the _4 banner and button.
        manager.saveSkin(manager.createSkin(3));

        SkinManager.instance = null; // a new process reads the stored skin
        SkinManager restarted = SkinManager.getInstance(app);
        SkinBean skin = restarted.getCurrentSkin();
        assertTrue(restarted.isSkinSet());
        assertEquals(3, skin.getSkinId());
        assertEquals(app.getString(R.string.skin_name4), skin.getSkinName());
        assertEquals(app.getColor(R.color.rect_theme4), skin.getSkinColor());
        assertEquals(R.drawable.bg4, skin.getSkinThemeDrawable());
        assertEquals(R.drawable.week_report_banner_4, restarted.getBannerResId(app));
        assertEquals(app.getColor(R.color.week_report_btn_4), restarted.getButtonColor(app));
    }

    @Test
    public void theCustomSkinIsKeptAsStoredAndItsHeaderImageIsFilteredOnce() throws Exception {
        SkinBean custom = new SkinBean();
        custom.setSkinId(SkinBean.CUSTOM_ID);
        // This is a fully opaque ARGB colour, checked unchanged after reload.
        custom.setSkinColor(0xFF336699);
        custom.setBrightness(70);
        custom.setBlur(20);
        SkinManager.getInstance(app).saveSkin(custom);

        SkinManager.instance = null;
        SkinManager manager = SkinManager.getInstance(app);
        SkinBean skin = manager.getCurrentSkin();
        // The custom id is read back as 99999999, the value of SkinBean.CUSTOM_ID.
        assertEquals(99999999, skin.getSkinId());
        assertEquals(0xFF336699, skin.getSkinColor());
        assertEquals(70, (int) skin.getBrightness());
        // For the custom skin the button colour is white with alpha 0x66, not a resource colour as
        // for the built-in skins.
        assertEquals(0x66ffffff, manager.getButtonColor(app));

        AtomicReference<String> path = new AtomicReference<>();
        // The first request filters the image in the background and calls back later. The loop
        // polls for up to 200 rounds of 20 ms until a path arrives.
        manager.getSkinPath(skin, path::set);
        for (int i = 0; i < 200 && path.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(path.get());
        assertTrue(new File(path.get()).exists());
        // The second request is answered from the cache, on the calling thread.
        AtomicReference<String> cached = new AtomicReference<>();
        manager.getSkinPath(skin, cached::set);
        assertEquals(new File(path.get()).getAbsolutePath(), cached.get());
    }

    @Test
    public void anUnknownSkinIdFallsBackToTheFirstSkin() {
        // 12 is not a built-in skin id, so createSkin returns the first skin, with id 0.
        assertEquals(0, SkinManager.getInstance(app).createSkin(12).getSkinId());
    }
}
