// Stand-in for CircleDialog (com.mylhyl:circleDialog 5.x, not served) com.mylhyl.circledialog.params.DialogParams:
// the dialog window's settings, changed by a ConfigDialog callback before it shows.
package com.mylhyl.circledialog.params;

import android.view.Gravity;

public class DialogParams {
    /** Window gravity; NO_GRAVITY centres it. */
    public int gravity = Gravity.NO_GRAVITY;
    public boolean canceledOnTouchOutside = true;
    public boolean cancelable = true;
    /** Dialog alpha, 0-1. */
    public float alpha = 1f;
    /** Width: a share of the screen width (0-1), or pixels above 1. */
    public float width = 0.9f;
    /** Space between the dialog and the screen edges [left, top, right, bottom], px. */
    public int[] mPadding;
    public boolean isDimEnabled = true;
    public int backgroundColor = 0xFFFFFFFF;
    /** Corner radius, dp. */
    public int radius = 10;
}
