/*
 * Binds SkinListAdapter to a laid-out RecyclerView with a custom skin and two built-in skins. It
 * checks that only the selected tile shows its marker in the skin's colour, and that a click
 * reports the tile's skin id through the select listener.
 */
package com.calmedor.weightrecord.ui.skin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SkinListAdapterTest {

    @Test
    public void theSelectedSkinTileIsMarkedInItsColourAndAClickReportsTheSkinId() {
        Application app = RuntimeEnvironment.getApplication();
        // The singleton is cleared so the manager is built for this test's application.
        SkinManager.instance = null;
        SkinManager manager = SkinManager.getInstance(app);
        SkinBean custom = new SkinBean();
        custom.setSkinId(SkinBean.CUSTOM_ID);
        SkinListAdapter adapter = new SkinListAdapter(app);
        // The order is custom, skin id 0, skin id 1. The second argument picks skin id 1, which
        // sits at position 2.
        adapter.setSkinBeans(new ArrayList<>(Arrays.asList(custom, manager.createSkin(0), manager.createSkin(1))), 1);
        // The listener runs inside a lambda, so the reported id is kept in a holder. It starts at
        // -1 so a missing callback is noticed.
        AtomicInteger chosen = new AtomicInteger(-1);
        adapter.setOnSelectListener((skinId, skinBean) -> chosen.set(skinId));
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(app));
        list.setAdapter(adapter);
        // Exact specs give the list a real size. Without measure and layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View customTile = list.findViewHolderForAdapterPosition(0).itemView;
        View selectedTile = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("自定义", ((TextView) customTile.findViewById(R.id.tv_skin_name)).getText().toString());
        // The custom tile is not selected, so its marker is GONE.
        assertEquals(View.GONE, customTile.findViewById(R.id.select_view).getVisibility());
        assertEquals(View.VISIBLE, selectedTile.findViewById(R.id.select_view).getVisibility());
        FrameLayout layout = selectedTile.findViewById(R.id.list_item);
        // The resources are numbered from one, so skin id 1 uses rect_theme2 as its background
        // colour.
        assertEquals(app.getColor(R.color.rect_theme2), ((ColorDrawable) layout.getBackground()).getColor());

        customTile.performClick();
        assertEquals(SkinBean.CUSTOM_ID, chosen.get());
    }
}
