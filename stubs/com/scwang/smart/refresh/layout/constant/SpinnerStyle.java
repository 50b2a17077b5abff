// Stand-in for SmartRefreshLayout 2.x (served build refers to android.support)
// com.scwang.smart.refresh.layout.constant.SpinnerStyle: how a header/footer moves while pulled. Translate moves
// the content with it; the fixed styles leave the content in place and show the header over it.
package com.scwang.smart.refresh.layout.constant;

public class SpinnerStyle {
    public static final SpinnerStyle Translate = new SpinnerStyle(0, true);
    public static final SpinnerStyle FixedBehind = new SpinnerStyle(2, false);
    public static final SpinnerStyle FixedFront = new SpinnerStyle(3, false);

    public final int ordinal;
    /** Whether the content moves along with the header/footer. */
    public final boolean scale;

    protected SpinnerStyle(int ordinal, boolean scale) {
        this.ordinal = ordinal;
        this.scale = scale;
    }
}
