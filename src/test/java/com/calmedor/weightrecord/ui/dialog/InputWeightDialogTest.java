/*
 * Shows InputWeightDialog with actionId, dateZeoUnix and hintWeight arguments, types into its
 * EditText and clicks its confirm view, recording what the listener's onConfirm receives. A value
 * of 151 gets no callback. Empty text confirms the hint weight, together with the date built from
 * the seconds argument and the action id.
 */
package com.calmedor.weightrecord.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.calmedor.weightrecord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class InputWeightDialogTest {

    @Test
    public void startWeightIsReportedWithItsDateAndBoundsAreKept() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InputWeightDialog dialog = new InputWeightDialog();
        Bundle args = new Bundle();
        // The action id comes back as the listener's from argument, checked as 6 at the end.
        args.putInt("actionId", 6);
        // This value is in seconds: the date handed back is expected at 1_700_000_000 × 1000 =
        // 1_700_000_000_000 ms.
        args.putInt("dateZeoUnix", 1_700_000_000);
        args.putFloat("hintWeight", 70f);
        dialog.setArguments(args);
        // Slots for weight, date and from; they stay null until onConfirm runs.
        Object[] saved = new Object[3];
        dialog.setOnWeightInputListener(new InputWeightDialog.OnWeightInputListener() {
            @Override
            public void onConfirm(InputWeightDialog.InputResult data, Date date, int from) {
                saved[0] = data.getWeight();
                saved[1] = date;
                saved[2] = from;
            }

            @Override
            public void onCancel(int from) {
            }

            @Override
            public void onWeightChanged(String data, int from) {
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "inputWeightDialog");
        // Idles the main looper so the dialog's view exists before getView() is used.
        ShadowLooper.idleMainLooper();
        EditText input = dialog.getView().findViewById(R.id.input_weight_et);

        input.setText("151");
        dialog.getView().findViewById(R.id.input_weight_confirm_tv).performClick();
        // saved[0] still null shows that the listener was not called for 151.
        assertNull("over 150 kg is refused", saved[0]);

        input.setText("");
        dialog.getView().findViewById(R.id.input_weight_confirm_tv).performClick();
        // With nothing typed, the confirmed weight is the 70 passed as hintWeight.
        assertEquals("nothing typed takes the hint", 70f, (Float) saved[0], 0f);
        assertEquals(1_700_000_000_000L, ((Date) saved[1]).getTime());
        assertEquals(6, saved[2]);
    }
}
