/*
 * Tests CommonWarmTipDialog and ConfirmDialog under Robolectric. The show helper commits the
 * fragment and drains the main looper, so the dialog's view exists before any assertion.
 * CommonWarmTipDialog is configured through chained setters, either before show or on a dialog
 * already showing. The tests pin three behaviours: a confirm listener keeps the dialog open,
 * confirm without a listener closes it, and cancel is hidden in the other mode tested.
 * ConfirmDialog is built with its Builder and reports the DialogInterface button constant to its
 * listener.
 */
package com.calmedor.weightrecord.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calmedor.weightrecord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonWarmTipDialogTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own activity and
     * fragment manager.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * executePendingTransactions makes the show commit at once, and idling runs what the dialog
     * posts, so getView() is non-null on return.
     */
    private CommonWarmTipDialog show(CommonWarmTipDialog dialog) {
        dialog.show(activity.getSupportFragmentManager(), "CommonWarmTipDialog");
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void confirmGoesToTheListenerAndCancelClosesAndTellsTheDismissListener() {
        List<String> events = new ArrayList<>();
        CommonWarmTipDialog dialog = new CommonWarmTipDialog();
        dialog.setMessage("昵称不符合社区命名规范，请修改昵称")
                .setConfirmButton("去修改", v -> events.add("confirm"))
                .setMode(CommonWarmTipDialog.MODE_CONFIRM_CANCEL);
        // Only the dismiss listener adds "dismiss", so its place after "confirm" shows that cancel
        // closed the dialog after confirm had left it open.
        dialog.setOnDismissListener(d -> events.add("dismiss"));
        show(dialog);

        View root = dialog.getView();
        TextView confirm = root.findViewById(R.id.common_tip_confirm);
        assertEquals("去修改", confirm.getText().toString());
        // With no title set, the title view is GONE.
        assertEquals(View.GONE, root.findViewById(R.id.common_tip_title).getVisibility());
        // Because a confirm listener is set, confirm only runs that listener and the dialog stays
        // showing.
        confirm.performClick();
        assertTrue(dialog.getDialog().isShowing());

        root.findViewById(R.id.common_tip_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("confirm", "dismiss"), events);
    }

    @Test
    public void confirmWithoutListenerClosesAndOtherModesHideCancel() {
        CommonWarmTipDialog dialog = show(new CommonWarmTipDialog());
        // These setters run on a dialog that is already shown, so they must update the existing
        // views; with setType(1) the cancel button is GONE.
        dialog.setContent("tip").setConfirmText("我知道了").setType(1);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.common_tip_cancel).getVisibility());
        // With no confirm listener, confirm dismisses; once the transactions run, no fragment is
        // left under the tag.
        dialog.getView().findViewById(R.id.common_tip_confirm).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CommonWarmTipDialog"));
    }

    @Test
    public void confirmDialogReportsWhichButtonAndCanHideTheNegative() {
        List<Integer> clicks = new ArrayList<>();
        ConfirmDialog dialog = new ConfirmDialog.Builder(activity, "返回前是否保存已添加的数据？")
                .setTitle("温馨提示")
                .setShowNegativeButton(false)
                .setPositiveButton("保存", (d, which) -> clicks.add(which))
                .create();
        dialog.show();
        // setShowNegativeButton(false) hides the negative button, but the view still exists and a
        // direct performClick on it still works below.
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_negative).getVisibility());
        // The positive listener receives BUTTON_POSITIVE as which, and the dialog stays open.
        dialog.findViewById(R.id.confirm_positive).performClick();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        assertTrue(dialog.isShowing());
        // The hidden negative button still dismisses the dialog when clicked directly.
        dialog.findViewById(R.id.confirm_negative).performClick();
        assertFalse(dialog.isShowing());
    }
}
