// Stand-in for CircleDialog (com.mylhyl:circleDialog 5.x, not served) com.mylhyl.circledialog.params.TitleParams:
// how the title line looks, changed by a ConfigTitle callback.
package com.mylhyl.circledialog.params;

import android.graphics.Typeface;
import android.view.Gravity;

public class TitleParams {
    public String text;
    /** Padding [left, top, right, bottom], dp. */
    public int[] padding = {10, 20, 10, 0};
    /** Title height, dp; 0 wraps the text. */
    public int height = 0;
    /** sp */
    public int textSize = 18;
    public int textColor = 0xFF000000;
    public int backgroundColor;
    public int gravity = Gravity.CENTER;
    /** Typeface style: Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC. */
    public int styleText = Typeface.NORMAL;
}
