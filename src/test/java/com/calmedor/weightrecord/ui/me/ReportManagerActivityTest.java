/*
 * Robolectric test of the report manager's delete-all entry. It clicks the row, confirms the
 * AlertDialog, and then checks the toast and the CommonEvent types this class collects while it is
 * registered on the default EventBus. The io scheduler is swapped for trampoline so the deletion
 * finishes while the main looper is idled. tearDown unregisters and resets RxJavaPlugins because
 * both are process-wide.
 */
package com.calmedor.weightrecord.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.eventbus.CommonEvent;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerActivityTest {

    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(CommonEvent event) {
        events.add(event.getType());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        RxJavaPlugins.reset();
    }

    /** "delete all" asks first, then clears the reports and tells the report list (event 11). */
    @Test
    public void deleteAllAfterConfirmationTellsTheReportList() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        EventBus.getDefault().register(this);
        ReportManagerActivity activity = Robolectric.buildActivity(ReportManagerActivity.class).setup().get();

        activity.findViewById(R.id.ll_delete_all).performClick();
        ShadowLooper.idleMainLooper();
        // Nothing may be posted before the positive button is pressed, so clicking the row must
        // only open the dialog.
        assertTrue(events.isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("删除完成", ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains(11));
    }
}
