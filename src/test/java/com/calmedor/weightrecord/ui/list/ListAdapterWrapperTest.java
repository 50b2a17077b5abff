/*
 * Tests ListAdapterWrapper with two row kinds. A DanmuCard of item type 0 is shown with the title
 * layout, and one of type 1 with the content layout, whose texts are read through its data
 * binding. Tapping a row calls onItemClick with that row's index. A bare AppCompatActivity hosts a
 * plain RecyclerView set as its content, so the list has a window to lay out in.
 */
package com.calmedor.weightrecord.ui.list;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.DanmuCard;
import com.calmedor.weightrecord.databinding.ItemReportContentBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterWrapperTest {

    @Test
    public void monthHeadersAndReportsGetTheirOwnRowsAndTapsReportTheIndex() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        DanmuCard month = new DanmuCard();
        month.setItemType(0);
        month.setMonthTitle("2024年3月");
        DanmuCard week = new DanmuCard();
        week.setItemType(1);
        week.setWeekTitle("2024年3月第二周");
        week.setLastWeightText("最新体重 60.5");
        List<Integer> clicks = new ArrayList<>();
        // The anonymous subclass records each index passed to onItemClick, so the click can be
        // checked afterwards.
        ListAdapterWrapper<DanmuCard> wrapper = new ListAdapterWrapper<DanmuCard>(activity) {
            @Override
            public void onItemClick(int index) {
                clicks.add(index);
            }
        };
        ArrayList<DanmuCard> items = new ArrayList<>();
        items.add(month);
        items.add(week);
        // The title layout is passed before the content layout; the checks below expect item type
        // 0 in a title row and type 1 in a content row.
        wrapper.setup(null, list, R.layout.item_report_title, R.layout.item_report_content, items);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // The list has been measured and laid out at 1080x1920, so both items are now attached
        // rows.
        assertEquals(2, list.getChildCount());
        // The title row is read through its first child view, which must be the TextView holding
        // the month title.
        TextView title = (TextView) ((android.view.ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals("2024年3月", title.getText().toString());
        // DataBindingUtil.getBinding returns the binding attached to the content row's root, so
        // its fields show the bound texts.
        ItemReportContentBinding row = androidx.databinding.DataBindingUtil.getBinding(list.getChildAt(1));
        assertEquals("2024年3月第二周", row.weekTv.getText().toString());
        assertEquals("最新体重 60.5", row.lastWeightTv.getText().toString());

        list.getChildAt(1).performClick();
        // Tapping the second row must report index 1 exactly once.
        assertEquals(List.of(1), clicks);
    }
}
