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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinSelectDialogFragmentTest {

    @Test
    public void choosingASkinStoresAndAppliesIt() {
        SkinManager.instance = null;
        UserSession.getInstance().setUser(null);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
        SkinSelectDialogFragment dialog = new SkinSelectDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "skin");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.getDialog().findViewById(R.id.recycleView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // A custom-skin tile, when shown, comes first.
        int offset = list.getAdapter().getItemCount() - SkinManager.skinNames.length;
        list.findViewHolderForAdapterPosition(4 + offset).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SkinManager.getInstance(activity).isSkinSet());
        SkinManager.instance = null;
        SkinBean stored = SkinManager.getInstance(activity).getCurrentSkin();
        assertEquals(4, stored.getSkinId());
        assertEquals(activity.getColor(R.color.rect_theme5), stored.getSkinColor());
    }
}
