/*
 * Drives InputBodyFatDialog directly through onKeyInput and onConfirm, checking the dialog's input
 * text and the value passed to its callback: a digit that would push the value past 60 is refused
 * with a toast, confirming an empty entry gives no callback, and only one decimal digit is kept.
 */
package com.calmedor.weightrecord.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputBodyFatDialogTest {

    @Test
    public void bodyFatKeepsOneDecimalAndAtMostSixty() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InputBodyFatDialog dialog = new InputBodyFatDialog();
        // One-element array so the lambda can store the callback value; it stays null if onConfirm
        // never calls back.
        Float[] result = new Float[1];
        dialog.setCallback(bodyFat -> result[0] = bodyFat);
        dialog.show(activity.getSupportFragmentManager(), "bodyFat");
        // Runs queued main-looper work so the shown dialog is ready before keys are sent.
        ShadowLooper.idleMainLooper();

        dialog.onKeyInput(6);
        // 6 then 5 would make 65, which is above 60, so the 5 is refused and the input stays "6".
        dialog.onKeyInput(5);
        assertEquals("体脂率不能超过60%", ShadowToast.getTextOfLatestToast());
        assertEquals("6", dialog.input);

        dialog.onKeyInput(-1);
        dialog.onConfirm();
        assertNull("nothing typed is refused", result[0]);

        // Traced: 2 gives "2", 5 gives "25", -2 gives "25.", 5 gives "25.5", and 3 is dropped
        // because one decimal is already there.
        for (int key : new int[]{2, 5, -2, 5, 3}) {
            dialog.onKeyInput(key);
        }
        assertEquals("one decimal only", "25.5", dialog.input);
        dialog.onConfirm();
        assertEquals(25.5f, result[0], 0f);
    }
}
