package com.calmedor.weightrecord.ui.view;

import android.graphics.RectF;
import android.view.View;

/**
 * The second guide step on the home screen: it highlights the round "+" button in the middle of
 * the bottom tab bar and asks the user to record today's weight. Tapping the button ends the
 * guide with nextStep2 = true (the caller then opens the weight input).
 */
public class GuideStep2Dialog extends GuideDialog {

    /** The "+" button: 56dp round, centred horizontally, 4dp above the bottom of the screen. */
    @Override
    protected RectF getTarget(View view) {
        float density = view.getResources().getDisplayMetrics().density;
        int[] origin = new int[2];
        view.getLocationOnScreen(origin);
        float size = 56 * density;
        float centerX = origin[0] + view.getWidth() / 2f;
        float bottom = origin[1] + view.getHeight() - 4 * density;
        return new RectF(centerX - size / 2, bottom - size, centerX + size / 2, bottom);
    }

    @Override
    protected String getTip() {
        return "点击这里，记录今天的体重";
    }
}
