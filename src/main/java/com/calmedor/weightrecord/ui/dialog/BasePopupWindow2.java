package com.calmedor.weightrecord.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup whose content view the subclass builds (getPopupView); it is set as the content each time
 * the popup is shown, so a subclass may inflate a fresh view before showing.
 */
public abstract class BasePopupWindow2 extends PopupWindow {

    protected final Context context;

    public BasePopupWindow2(Context context) {
        super(context);
        this.context = context;
    }

    public abstract View getPopupView();

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setContentView(getPopupView());
        super.showAtLocation(parent, gravity, x, y);
    }
}
