/*
 * Checks MoreReportActivity's list of a signed-in user's week reports. Reports appear under month
 * headers, a row tap opens the report page, and a long-press deletes one after confirmation.
 * report builds a minimal body in which only the datenum varies, and await polls until the list
 * reflects loaded or deleted data.
 */
package com.calmedor.weightrecord.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.AppDataManager;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.network.StandInApi;
import com.calmedor.weightrecord.ui.web.WeekReportWebActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MoreReportActivityTest {

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static JSONObject report(int datenum) {
        JSONObject report = new JSONObject();
        report.put("datenum", datenum);
        report.put("averageWeight", 60.5f);
        report.put("lastWeight", 60.2f);
        report.put("weightChange", -0.4f);
        report.put("phase", "1");
        return report;
    }

    @After
    public void logout() {
        UserSession.getInstance().setUser(null);
    }

    /** The server's reports are listed under their months; a row opens its report page, a long-press deletes one after its confirmation. */
    @Test
    public void reportsAreListedByMonthAndALongPressDeletesOne() throws Exception {
        // Two reports fall in one month and one in the month before, so the list holds two headers
        // plus three rows, the five items awaited below.
        StandInApi.INSTANCE.getServer().addWeekReport(4680, report(20240311));
        StandInApi.INSTANCE.getServer().addWeekReport(4680, report(20240304));
        StandInApi.INSTANCE.getServer().addWeekReport(4680, report(20240219));
        UserBaseModel user = new UserBaseModel();
        user.setUserId(4680);
        UserSession.getInstance().setUser(user);
        AppDataManager.getInstance().refreshWeekReports();
        MoreReportActivity activity = Robolectric.buildActivity(MoreReportActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView_reports);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // Measuring and laying out at a tall fixed size makes the RecyclerView create child views
        // for every item, so getChildAt can reach them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        assertEquals("2024年3月", ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());

        // Child 0 is the newest month's header, so children 1 and 2 are the two report rows under
        // it.
        list.getChildAt(1).performClick();
        assertEquals(WeekReportWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(2).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting one of that month's two rows keeps its header, so the list drops to four items
        // and the manager holds two reports.
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(2, AppDataManager.getInstance().getWeekReports().size());
    }
}
