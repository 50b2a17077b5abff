/*
 * Asks the input method service to show the keyboard for a field, hide it for an activity's
 * window, or report whether it is accepting text.
 */
package com.calmedor.weightrecord.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtil {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        // The field takes focus first so that it is the view the keyboard types into.
        editText.requestFocus();
        imm(activity).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token is used so the hide still targets
        // this activity's window.
        View target = focus != null ? focus : activity.getWindow().getDecorView();
        imm(activity).hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    /** True while the input method is showing for this app. */
    public static boolean isKeyboardShown(Context context) {
        return imm(context).isAcceptingText();
    }
}
