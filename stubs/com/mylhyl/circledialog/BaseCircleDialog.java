// Stand-in for CircleDialog (com.mylhyl:circleDialog 5.x, not served) com.mylhyl.circledialog.BaseCircleDialog:
// the DialogFragment that CircleDialog.Builder.show returns. It lays out title, message, custom body and the
// footer buttons on a rounded card, and places its window by DialogParams (gravity, width, edge padding, dim).
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.TitleParams;

public class BaseCircleDialog extends DialogFragment {
    private CircleDialog.Params params;

    public BaseCircleDialog() {
    }

    static BaseCircleDialog newInstance(CircleDialog.Params params) {
        BaseCircleDialog dialog = new BaseCircleDialog();
        dialog.params = params;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the builder's listeners are not kept across re-creation, so a re-created dialog closes
        if (params == null) dismissAllowingStateLoss();
        else setCancelable(params.dialog.cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (params != null) dialog.setCanceledOnTouchOutside(params.dialog.canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (params == null) return null;
        DialogParams dp = params.dialog;
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(dp.backgroundColor);
        background.setCornerRadius(dp(dp.radius));
        root.setBackground(background);
        root.setAlpha(dp.alpha);

        TitleParams title = params.title;
        if (title != null && title.text != null) {
            TextView titleView = new TextView(inflater.getContext());
            titleView.setText(title.text);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.textSize);
            titleView.setTextColor(title.textColor);
            titleView.setTypeface(Typeface.defaultFromStyle(title.styleText));
            titleView.setGravity(title.gravity);
            if (title.backgroundColor != 0) titleView.setBackgroundColor(title.backgroundColor);
            if (title.padding != null) {
                titleView.setPadding(dp(title.padding[0]), dp(title.padding[1]), dp(title.padding[2]),
                        dp(title.padding[3]));
            }
            if (title.height > 0) titleView.setHeight(dp(title.height));
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (params.text != null) {
            TextView textView = new TextView(inflater.getContext());
            textView.setText(params.text);
            textView.setTextColor(params.textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(dp(20), dp(20), dp(20), dp(20));
            root.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (params.bodyViewId != 0) {
            View body = inflater.inflate(params.bodyViewId, root, false);
            root.addView(body);
            if (params.bodyViewListener != null) {
                params.bodyViewListener.onCreateBodyView(new CircleViewHolder(body));
            }
        }
        // This stub lays the footer buttons side by side with no divider lines between them or
        // above them, whereas CircleDialog draws dividers there.
        if (params.negative != null || params.positive != null) {
            LinearLayout buttons = new LinearLayout(inflater.getContext());
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (params.negative != null) buttons.addView(button(params.negative, params.negativeListener));
            if (params.positive != null) buttons.addView(button(params.positive, params.positiveListener));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int topMargin = Math.max(params.negative != null ? params.negative.topMargin : 0,
                    params.positive != null ? params.positive.topMargin : 0);
            lp.topMargin = dp(topMargin);
            root.addView(buttons, lp);
        }
        return root;
    }

    private TextView button(ButtonParams bp, final View.OnClickListener listener) {
        TextView button = new TextView(requireContext());
        button.setText(bp.text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, bp.textSize);
        button.setTextColor(bp.disable ? bp.textColorDisable : bp.textColor);
        button.setTypeface(Typeface.defaultFromStyle(bp.styleText));
        if (bp.backgroundColor != 0) button.setBackgroundColor(bp.backgroundColor);
        button.setEnabled(!bp.disable);
        button.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onClick(v);
        });
        button.setLayoutParams(new LinearLayout.LayoutParams(0, dp(bp.height), 1f));
        return button;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || params == null) return;
        Window window = dialog.getWindow();
        if (window == null) return;
        DialogParams dp = params.dialog;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int[] padding = dp.mPadding;
        if (padding != null && padding.length == 4) {
            window.getDecorView().setPadding(padding[0], padding[1], padding[2], padding[3]);
        } else {
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        lp.width = dp.width <= 1f ? (int) (metrics.widthPixels * dp.width) : (int) dp.width;
        if (padding != null && padding.length == 4 && dp.width <= 1f && dp.gravity != Gravity.NO_GRAVITY) {
            lp.width = metrics.widthPixels; // edge padding sets the margins of a docked dialog
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = dp.gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : dp.gravity;
        if (dp.isDimEnabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(lp);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
