/*
 * Inflates activity_more_report through data binding with no parent, attaches a
 * MoreReportViewModel and sets its observable fields. It then checks that the header text and both
 * visibilities follow the fields, and that tapping tvManage posts a click event whose first value
 * is 1.
 */
package com.calmedor.weightrecord.databinding;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import org.robolectric.RuntimeEnvironment;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.viewmodel.MoreReportViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreReportBindingTest {

    @Test
    public void headerAndVisibilitiesFollowTheViewModelAndTapsSendCodes() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        MoreReportBinding binding = DataBindingUtil.inflate(inflater, R.layout.activity_more_report, null, false);
        MoreReportViewModel model = new MoreReportViewModel();
        binding.setViewModel(model);
        model.getHeaderTitle().set("2024年3月");
        model.getListVisibility().set(View.VISIBLE);
        // Binding changes are applied later on a frame; executePendingBindings applies them now,
        // so the views can be read straight after.
        binding.executePendingBindings();
        assertEquals("2024年3月", binding.tvHeaderTitle.getText().toString());
        assertEquals(View.VISIBLE, binding.recyclerViewReports.getVisibility());
        // llEmpty was never set directly; it turns GONE because the list is VISIBLE, so the
        // layout's expressions set the two views opposite ways.
        assertEquals(View.GONE, binding.llEmpty.getVisibility());
        binding.tvManage.performClick();
        assertEquals(1, model.getClickEvent().getValue().getFirst().intValue());
    }
}
