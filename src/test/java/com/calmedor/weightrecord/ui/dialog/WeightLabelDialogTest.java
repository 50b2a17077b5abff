/*
 * Seeds two default tags through MmkvHelper and one user tag through WeightTagRepository, then
 * shows WeightLabelDialog and checks both the merged list and the tap callback. The RxInline rule
 * is a public field with @Rule, so JUnit applies it around every test. The save is finished with
 * blockingFirst before the dialog is created. The RecyclerView is measured and laid out by hand
 * because the test activity is never drawn, and view holders exist only after layout.
 */
package com.calmedor.weightrecord.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.RxInline;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.diet.WeightTagRepository;
import com.calmedor.weightrecord.util.MmkvHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeightLabelDialogTest {

    @Rule
    public final RxInline rxInline = new RxInline();

    /** The list holds the user's tags plus the defaults not named alike; a tapped tag is reported and the dialog closes. */
    @Test
    public void listsMergedTagsAndReportsTheTappedOne() {
        // Both defaults have type 1, and "运动后" is saved again below as the user's own tag, so the
        // merged list is expected to hold 2 items, not 3.
        MmkvHelper.putString("KEY_DEFAULT_TAG", "[{\"name\":\"早餐前\",\"type\":1},{\"name\":\"运动后\",\"type\":1}]");
        WeightTag own = new WeightTag();
        own.setTagName("运动后");
        own.setType(1);
        new WeightTagRepository().saveTags(MainApplication.mContext, Collections.singletonList(own)).blockingFirst();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WeightLabelDialog dialog = new WeightLabelDialog();
        dialog.setArguments(new Bundle());
        List<WeightTag> picked = new ArrayList<>();
        dialog.setCallback(picked::add);
        dialog.show(activity.getSupportFragmentManager(), "WeightLabelDialog");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) dialog.getBinding().tagList;
        // measure(0, 0) passes UNSPECIFIED specs of size 0. The layout call then places the
        // children in a 1080 by 1000 box, so findViewHolderForAdapterPosition can return them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 holds the default that is not duplicated, so the user's own tag is expected
        // at position 0.
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("早餐前", ((TextView) second.itemView.findViewById(R.id.tv_manager_tag_name)).getText().toString());

        second.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("早餐前", picked.get(0).getTagName());
        assertFalse(dialog.isAdded());
    }
}
