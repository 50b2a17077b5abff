/*
 * Colours the status bar of an activity's window and sets or clears the light-status-bar flag,
 * which makes the system icons dark.
 */
package com.calmedor.weightrecord.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets the status bar colour of an activity, with dark icons for light colours when asked.
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color, boolean darkIcons) {
        Window window = activity.getWindow();
        // Translucent status has to be cleared and the draw-bar-backgrounds flag added, otherwise
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; the other system UI flags on the decor view keep
        // their values.
        flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBar(Activity activity, int color, boolean darkIcons) {
        setStatusBarColor(activity, color, darkIcons);
    }
}
