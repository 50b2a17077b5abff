package com.calmedor.weightrecord.util.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar colour and icon style for an activity's window.
 */
public class StatusBarUtil {

    /**
     * @param lightStatusBar dark icons and text, for a light status bar
     * @param transparent    the content draws behind a transparent status bar; colorRes is unused
     * @param colorRes       colour resource of the status bar when it is not transparent
     */
    public static void setStatusBarStyle(Activity activity, boolean lightStatusBar, boolean transparent, int colorRes) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;
        if (transparent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
