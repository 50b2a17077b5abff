package com.calmedor.weightrecord.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.component.DensityUtils;

/**
 * One-time guide bubble shown under an anchor view. The guide code picks the tip: 1007 weight
 * chart, 1012 quick tags, 1013 target weight, 1015 personal centre, 1020 habits, 1022 sending a
 * danmu, 1024 the record date, 1025 changing the diet plan. An outside tap closes it unless the
 * caller turns that off. The callers name the show call in several ways; all anchor below the view.
 */
public class GuidePopupWindow extends PopupWindow {

    public GuidePopupWindow(Context context, int guideCode) {
        super(context);
        TextView tipView = new TextView(context);
        int padding = DensityUtils.dp2px(10);
        tipView.setPadding(padding, padding, padding, padding);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(13);
        tipView.setBackgroundColor(0xCC000000);
        tipView.setText(context.getString(tipFor(guideCode)));
        // A tap on the bubble itself closes it as well.
        tipView.setOnClickListener(v -> dismiss());
        setContentView(tipView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    private static int tipFor(int guideCode) {
        switch (guideCode) {
            case 1007: return R.string.guide_weight_chart;
            case 1012: return R.string.guide_fast_add_tag;
            case 1013: return R.string.guide_target;
            case 1015: return R.string.guide_me;
            case 1020: return R.string.guide_habit;
            case 1022: return R.string.guide_danmu_send;
            case 1024: return R.string.guide_record_date;
            case 1025: return R.string.guide_change_plan;
            default: return R.string.guide_default;
        }
    }

    public void setDismissOutside(boolean dismissOutside) {
        setOutsideTouchable(dismissOutside);
        setFocusable(false);
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        setDismissOutside(cancel);
    }

    public void showAt(View anchor) {
        // An anchor that is not attached yet has no window to show on.
        if (anchor == null || anchor.getWindowToken() == null) return;
        showAsDropDown(anchor);
    }

    public void show(View anchor) {
        showAt(anchor);
    }

    public void showAtAnchor(View anchor) {
        showAt(anchor);
    }

    public void showGuide(View anchor) {
        showAt(anchor);
    }

    public void showAtView(View anchor) {
        showAt(anchor);
    }
}
