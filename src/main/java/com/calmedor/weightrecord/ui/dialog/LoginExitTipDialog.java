/*
 * Centered confirmation dialog for logging out. onCreateView inflates the layout, and bindViews
 * attaches the two click handlers. Each click is first reported to Tracker; cancel then only
 * dismisses, while exit calls LoginManager's logout before dismissing. onActivityCreated clears
 * the window background and sizes the window to its content.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.login.LoginManager;

public class LoginExitTipDialog extends BaseDialogFragment {
    private int unused;

    private TextView exitTv;
    private TextView cancelTv;

    private void bindViews(View v_){

        // Views are looked up in the freshly inflated layout, so both ids must exist there, or the
        // setOnClickListener calls below throw on null.
        exitTv=v_.findViewById(R.id.tv_exit);
        cancelTv=v_.findViewById(R.id.tv_cacle);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
            }
        });
        exitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                LoginManager.getInstance(getContext()).logout();
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window dialogWindow = getDialog().getWindow();
        // A transparent background lets only the layout's own shape show; the window is centered
        // and wraps its content.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With a null root, attachToRoot has no effect and the inflated view itself is returned.
        // requestFeature must come before the dialog content is set, which DialogFragment does
        // right after onCreateView, or it throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v_ = inflater.inflate(R.layout.dailog_warm_login_exit, null, true);
        bindViews(v_);
        return v_;
    }


}
