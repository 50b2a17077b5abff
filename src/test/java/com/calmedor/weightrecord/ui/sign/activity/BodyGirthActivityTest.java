/*
 * Checks the body girth table screen and its landscape chart against records saved for user 1
 * through BodyGirthDao. Records are saved and blocked on before the activity is built. The screen
 * loads them asynchronously, so await polls until the adapters show the expected counts. A row's
 * edit icon opens a DialogFragment found by tag. Its edit item starts the add screen with the
 * record as a serializable extra. Its delete item asks for confirmation in an AlertDialog, and
 * only after that confirmation does the row leave both the table and the database.
 */
package com.calmedor.weightrecord.ui.sign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.BodyGirthDao;
import com.calmedor.weightrecord.ui.main.AddBodyGirthActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BodyGirthActivityTest {

    /**
     * Polls up to 250 times, each time idling the main looper and then sleeping 20 ms, so about
     * five seconds in all; the final assert fails the test if the condition never held.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * Builds a record with only the bust set, created at its date number; the other girths are
     * left unset, and the table shows them as --.
     */
    private static BodyGirth girth(int datenum, float bust) {
        BodyGirth girth = new BodyGirth();
        girth.setUserid(1);
        girth.setDatenum(datenum);
        girth.setCreateTime(datenum);
        girth.setBust(bust);
        return girth;
    }

    /**
     * Measures and lays out the list at a fixed 1000 by 2000 so it binds view holders;
     * findViewHolderForAdapterPosition returns null for a position that was never laid out.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks the row's edit icon, then idles the looper so the dialog fragment is shown and its
     * view exists.
     */
    private static void openRowDialog(RecyclerView dates, int position) {
        row(dates, position).findViewById(R.id.iv_edit).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The girth table lists the guest's records by date; a row is edited or deleted. */
    @Test
    public void tableShowsRowsByDateAndEditsAndDeletesARow() throws Exception {
        BodyGirthDao dao = new BodyGirthDao(RuntimeEnvironment.getApplication());
        // The later day is saved first, so the table's order comes from the screen's own sorting
        // and not from the order of inserts.
        dao.saveGirth(girth(20260105, 90f)).blockingFirst();
        dao.saveGirth(girth(20260103, 88.5f)).blockingFirst();

        BodyGirthActivity activity = Robolectric.buildActivity(BodyGirthActivity.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView dates = fragment.requireView().findViewById(R.id.rv_date);
        RecyclerView body = fragment.requireView().findViewById(R.id.rv_body);
        await(() -> dates.getAdapter().getItemCount() == 2);

        // Row 0 of the date list is the earlier day, so the rows are sorted oldest first.
        assertEquals("01/03", ((TextView) row(dates, 0).findViewById(R.id.tv_date)).getText().toString());
        // The body list's rows line up with the date list's rows, so row 1 holds the later
        // record's bust, 90.0.
        assertEquals("90.0", ((TextView) row(body, 1).findViewById(R.id.tv_bust)).getText().toString());
        assertEquals("--", ((TextView) row(body, 1).findViewById(R.id.tv_waist)).getText().toString());

        // Edit opens the add screen on the chosen record.
        openRowDialog(dates, 1);
        // The dialog is added to the fragment's child manager under this tag.
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("BodyExcelFragment");
        dialog.requireView().findViewById(R.id.tv_girth_edit).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddBodyGirthActivity.class.getName(), started.getComponent().getClassName());
        // Row 1 is the later record, and that record is the one passed to the add screen.
        assertEquals(20260105, ((BodyGirth) started.getSerializableExtra("bodyGirth")).getDatenum());

        // Delete asks for confirmation, then removes the row from the table and the database.
        openRowDialog(dates, 0);
        dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("BodyExcelFragment");
        dialog.requireView().findViewById(R.id.tv_girth_delete).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting row 0, the earlier record, leaves only the later one; the list counts and the
        // database query agree on this.
        await(() -> dates.getAdapter().getItemCount() == 1 && body.getAdapter().getItemCount() == 1);
        assertEquals(1, dao.queryByUser(1).blockingFirst().size());
        assertEquals(20260105, dao.queryByUser(1).blockingFirst().get(0).getDatenum());
    }

    /** The landscape view lists the table's rows; a row deleted there leaves the database. */
    @Test
    public void landscapeViewListsRowsAndDeletesARow() throws Exception {
        BodyGirthDao dao = new BodyGirthDao(RuntimeEnvironment.getApplication());
        dao.saveGirth(girth(20260105, 90f)).blockingFirst();
        dao.saveGirth(girth(20260103, 88.5f)).blockingFirst();
        BodyGirthActivity activity = Robolectric.buildActivity(BodyGirthActivity.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> ((RecyclerView) fragment.requireView().findViewById(R.id.rv_date)).getAdapter().getItemCount() == 2);

        // The landscape button starts BodyChartActivity, and that started intent is fed into a new
        // controller so the chart screen can be driven.
        activity.findViewById(R.id.ll_to_landscape).performClick();
        Intent landscape = shadowOf(activity).getNextStartedActivity();
        BodyChartActivity chart = Robolectric.buildActivity(BodyChartActivity.class, landscape).setup().get();
        RecyclerView rows = chart.findViewById(R.id.rv_body_data);
        // Both rows are in the chart list right after setup, without a wait.
        assertEquals(2, rows.getAdapter().getItemCount());

        row(rows, 0).findViewById(R.id.iv_edit).performClick();
        ShadowLooper.idleMainLooper();
        // On the chart screen the dialog is in the activity's own fragment manager, under a
        // different tag.
        DialogFragment dialog = (DialogFragment) chart.getSupportFragmentManager().findFragmentByTag("BodyChartFragment");
        dialog.requireView().findViewById(R.id.tv_girth_delete).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rows.getAdapter().getItemCount() == 1 && dao.queryByUser(1).blockingFirst().size() == 1);
    }
}
