// Stand-in for CircleDialog (com.mylhyl:circleDialog 5.x, not served) com.mylhyl.circledialog.params.ButtonParams:
// how a footer button looks, changed by a ConfigButton callback.
package com.mylhyl.circledialog.params;

import android.graphics.Typeface;

public class ButtonParams {
    /** Space above the buttons, dp. */
    public int topMargin;
    public int textColor = 0xFF007AFF;
    /** sp */
    public int textSize = 18;
    /** dp */
    public int height = 45;
    public int backgroundColor;
    public String text;
    public boolean disable;
    public int textColorDisable = 0xFFCCCCCC;
    public int styleText = Typeface.NORMAL;
}
