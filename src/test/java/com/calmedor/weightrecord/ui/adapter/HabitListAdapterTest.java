/*
 * Feeds HabitListAdapter a list of habit items and binds rows by hand to check their labels,
 * switch and counts. The same records attached to the items are also loaded into the
 * HabitDataManager singleton before the adapter is built. All dates are day numbers relative to
 * today, so the case holds on any day the test runs.
 */
package com.calmedor.weightrecord.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitData;
import com.calmedor.weightrecord.common.bean.UserHabitItem;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.calmedor.weightrecord.ui.habit.HabitDataManager;
import com.calmedor.weightrecord.util.DateUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HabitListAdapterTest {

    private final int today = DateUtils.toDateNum(new Date());

    /**
     * Builds a habit record with its start day number, end day number, count and target. The drink
     * record passes 0 as its end day.
     */
    private static UserHabitBean record(int type, int datenum, int overDatenum, int count, int target) {
        UserHabitBean bean = new UserHabitBean();
        bean.setType(type);
        bean.setDatenum(datenum);
        bean.setOverDatenum(overDatenum);
        bean.setCount(count);
        bean.setTargetCount(target);
        return bean;
    }

    /**
     * Builds one list row. Its setting name depends only on whether the type is 0, and the record
     * is null for a day with nothing logged.
     */
    private static UserHabitItem item(int type, int dateNum, UserHabitBean record) {
        UserHabitItem item = new UserHabitItem();
        item.setType(type);
        item.setDateNum(dateNum);
        UserHabitSettingBean setting = new UserHabitSettingBean();
        setting.setName(type == 0 ? "经期" : "喝水");
        item.setUserHabitSettingBean(setting);
        item.setUserHabitBean(record);
        return item;
    }

    /**
     * Creates a holder for the row's view type and binds it, without a RecyclerView.
     */
    private static BaseViewHolder bind(HabitListAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static String text(BaseViewHolder holder, int id) {
        return ((TextView) holder.getView(id)).getText().toString();
    }

    @Test
    public void menstruationRowOffersComeOrLeaveFromTheNeighbouringPeriod() {
        // The period runs from today−10 to today−6 and has one record. The rows fall on its start
        // day, on today−4 and on today−1, followed by today's drink row.
        int start = DateUtils.addDaysToDateNum(today, -10);
        UserHabitBean period = record(0, start, DateUtils.addDaysToDateNum(today, -6), 1, 0);
        UserHabitBean drink = record(1, today, 0, 3, 8);
        HabitDataManager.getInstance().setData(new UserHabitData(Arrays.asList(period, drink)));
        List<UserHabitItem> items = new ArrayList<>(Arrays.asList(
                item(0, start, period),
                item(0, DateUtils.addDaysToDateNum(today, -4), null),
                item(0, DateUtils.addDaysToDateNum(today, -1), null),
                item(1, today, drink)));
        HabitListAdapter adapter = new HabitListAdapter(items);

        // On the start day the row shows the start label, an unchecked switch and a record count
        // of 1.
        BaseViewHolder onStart = bind(adapter, 0);
        assertEquals("大姨妈来了", text(onStart, R.id.tv_type_name));
        assertFalse(((SwitchButton) onStart.getView(R.id.switch_bt)).isChecked());
        assertEquals("已记录1次", text(onStart, R.id.tv_record_time));

        // Two days after the period's last day it can still be ended there.
        BaseViewHolder shortlyAfter = bind(adapter, 1);
        assertEquals("大姨妈走了", text(shortlyAfter, R.id.tv_type_name));
        assertTrue(((SwitchButton) shortlyAfter.getView(R.id.switch_bt)).isChecked());

        // Five days after the end, the row offers the start label again. The drink row shows its
        // count over its target, 3 of 8.
        assertEquals("大姨妈来了", text(bind(adapter, 2), R.id.tv_type_name));
        assertEquals("打卡3/8", text(bind(adapter, 3), R.id.tv_sign));
    }
}
