/*
 * Binds one row of AddSignFastFoodAdapter by hand. It then checks that the row shows the food's
 * name and that both click targets report that food to the tag listener.
 */
package com.calmedor.weightrecord.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.skin.SkinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddSignFastFoodAdapterTest {

    /** Each quick-add food shows as a chip; a tap on the chip or its row picks that food. */
    @Test
    public void tappedChipPicksItsFood() {
        SkinManager.getInstance(RuntimeEnvironment.getApplication());
        AddSignFastFoodAdapter adapter = new AddSignFastFoodAdapter(R.layout.item_input_h_tag, List.of("米饭", "鸡蛋"));
        List<String> picked = new ArrayList<>();
        adapter.setOnTagSelectListener((name, position) -> picked.add(name));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The holder is created and bound for position 1 directly, without a RecyclerView, so it
        // shows the second name.
        AddSignFastFoodAdapter.MViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);

        assertEquals("鸡蛋", ((TextView) holder.itemView.findViewById(R.id.tag_name_tv)).getText().toString());
        holder.itemView.findViewById(R.id.item_tag_ll).performClick();
        // Each of the two clicks adds one entry, so the listener records the same name twice.
        holder.itemView.performClick();
        assertEquals(List.of("鸡蛋", "鸡蛋"), picked);
    }
}
