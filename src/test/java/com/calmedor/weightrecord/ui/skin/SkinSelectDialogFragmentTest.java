/*
 * Robolectric tests that open the skin picker, click one tile of its RecyclerView and check where
 * the choice lands: in SkinManager's stored skin, in the setting uploaded for a signed-in user,
 * and in the tint of the home screen's header icon. Each test first clears the SkinManager
 * singleton and the UserSession user, because both are static and would otherwise carry over
 * between tests. Every test follows the same order. It shows the dialog, then idles the main
 * looper so the dialog's view exists. It then measures and lays out the list by hand so its view
 * holders are bound, and clicks a tile found by skin index plus an offset.
 */
package com.calmedor.weightrecord.ui.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.ChangeListenerManager;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.common.http.ApiService;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.diet.BaseRepository;
import com.calmedor.weightrecord.network.StandInApi;
import com.calmedor.weightrecord.ui.me.SetFragment;
import com.calmedor.weightrecord.ui.main.NewMainActivity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinSelectDialogFragmentTest {

    @Test
    public void choosingASkinStoresAndAppliesIt() {
        // Dropping the cached instance makes the next getInstance build a new manager from what is
        // stored.
        SkinManager.instance = null;
        UserSession.getInstance().setUser(null);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
        SkinSelectDialogFragment dialog = new SkinSelectDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "skin");
        // show() commits its transaction asynchronously; idling the main looper runs it, so
        // getDialog() returns a dialog whose content holds the list.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.getDialog().findViewById(R.id.recycleView);
        // The list gets no real layout pass on its own, so it is measured and laid out here;
        // without one, findViewHolderForAdapterPosition finds no holder and returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // A custom-skin tile, when shown, comes first.
        int offset = list.getAdapter().getItemCount() - SkinManager.skinNames.length;
        list.findViewHolderForAdapterPosition(4 + offset).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SkinManager.getInstance(activity).isSkinSet());
        // Clearing the instance again forces the assertions below to read the skin back from
        // storage rather than from the manager that applied it.
        SkinManager.instance = null;
        SkinBean stored = SkinManager.getInstance(activity).getCurrentSkin();
        // Skin index 4 pairs with rect_theme5, just as index 2 pairs with rect_theme3 and index 3
        // with rect_theme4 in the tests below.
        assertEquals(4, stored.getSkinId());
        assertEquals(activity.getColor(R.color.rect_theme5), stored.getSkinColor());
    }

    /** From Settings a signed-in user picks a skin; it is applied and synced as skinId + 1. */
    @Test
    public void aSkinChosenFromSettingsIsSynced() throws Exception {
        StandInApi.INSTANCE.getServer();
        SkinManager.instance = null;
        UserBaseModel user = new UserBaseModel();
        user.setUserId(2469);
        // The same id 2469 is used below to read the synced setting back.
        UserSession.getInstance().setUser(user);
        try {
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            SetFragment settings = new SetFragment();
            // commitNow attaches SetFragment synchronously, so its ll_skin row can be clicked on
            // the next line.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
            activity.findViewById(R.id.ll_skin).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The dialog is looked up in SetFragment's child fragment manager under this tag, so
            // SetFragment has to show it there with exactly that tag.
            SkinSelectDialogFragment dialog = (SkinSelectDialogFragment) settings.getChildFragmentManager().findFragmentByTag("SkinSelectDialogFragment");
            RecyclerView list = dialog.getDialog().findViewById(R.id.recycleView);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            int offset = list.getAdapter().getItemCount() - SkinManager.skinNames.length;
            list.findViewHolderForAdapterPosition(2 + offset).itemView.performClick();

            ApiService api = new BaseRepository() { }.getService(ApiService.class);
            // The skin change arrives asynchronously, so this polls up to 200 times at 20 ms,
            // about four seconds in all, idling the main looper each round and stopping as soon as
            // skin 2 is current.
            for (int i = 0; i < 200 && SkinManager.getInstance(activity).getCurrentSkin().getSkinId() != 2; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, SkinManager.getInstance(activity).getCurrentSkin().getSkinId());
            // Reads back the setting stored for user 2469 with second argument 1 and parses its
            // data string as JSON.
            JSONObject synced = JSON.parseObject(api.getSetting(2469, 1).blockingFirst().getData());
            assertEquals("3", synced.getString("skinId"));
            // The colour is sent as #RRGGBB: the mask drops the alpha byte and %06X pads to six
            // hex digits, so 0xFF00A0B0 becomes "#00A0B0".
            assertEquals(String.format("#%06X", 0xFFFFFF & activity.getColor(R.color.rect_theme3)), synced.getString("skinColor"));
        } finally {
            // Resets the user even when an assertion fails, so later tests do not run signed in.
            UserSession.getInstance().setUser(null);
        }
    }

    /** The open home screen takes the colour of a newly chosen skin. */
    @Test
    public void theHomeHeaderTakesTheChosenSkinsColour() {
        SkinManager.instance = null;
        UserSession.getInstance().setUser(null);
        // NewMainActivity is built for real so its header, including mall_iv, exists when the skin
        // changes.
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        SkinSelectDialogFragment dialog = new SkinSelectDialogFragment();
        dialog.show(home.getSupportFragmentManager(), "skin");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.getDialog().findViewById(R.id.recycleView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        int offset = list.getAdapter().getItemCount() - SkinManager.skinNames.length;
        list.findViewHolderForAdapterPosition(3 + offset).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // PorterDuffColorFilter compares by colour and mode, so this checks that the icon was
        // tinted with rect_theme4 (skin index 3) using SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(home.getColor(R.color.rect_theme4), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) home.findViewById(R.id.mall_iv)).getColorFilter());
    }
}
