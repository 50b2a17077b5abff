/*
 * Shows one of three fixed explanatory texts in a centered dialog, chosen by the "type" argument,
 * and reports whether the user acknowledged it. The confirm button sets confirmed, calls the
 * listener with true and dismisses. onDismiss then forwards to any stored dismiss listener and
 * calls the listener with false only if confirmed is still unset. As a result, closing with the
 * button reports true and any other dismissal reports false.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.RoundFrameLayout;
import com.yunmai.library.util.DataCallback;

public class NewWarmTipDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Type codes read from the "type" argument; TYPE_BMI is also the fallback when the key is
     * missing.
     */
    public static final int TYPE_BMR = 1; //基础代谢率
    public static final int TYPE_THR = 2; // 靶心率
    public static final int TYPE_BMI = 3; // 身体质量指数

    private RoundFrameLayout backgroundLayout;
    private TextView messageView;
    private TextView confirmView;

    private int type;
    /**
     * Set only by the confirm click, and checked in onDismiss so that a confirmed close does not
     * also report false.
     */
    private boolean confirmed = false;
    private DataCallback<Boolean> listener;
    /**
     * Kept in this field because setOnDismissListener is overridden to store it here rather than
     * pass it on; onDismiss invokes it.
     */
    private DialogInterface.OnDismissListener dismissListener;

    private void initViews(View rootView) {
        Bundle args = getArguments();
        // Arguments are read without a null check, so they must be set before the dialog is shown.
        type = args.getInt("type", TYPE_BMI);
        int skinColor = SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().getSkinColor();

        messageView = rootView.findViewById(R.id.tv_message);
        confirmView = rootView.findViewById(R.id.tv_know);
        backgroundLayout = rootView.findViewById(R.id.rfl_bg);

        backgroundLayout.setSolidColor(skinColor);

        // A type outside the three codes leaves the message and button text as the layout defines
        // them.
        if (type == TYPE_BMI) {
            messageView.setText("身体质量指数(BMI)是目前国际上常用的肥胖衡量标准，我们使用的是更适合亚洲人体质的衡量标准。BMI=体重(kg)/身高(m)²");
            confirmView.setText("我知道了");
        } else if (type == TYPE_BMR) {
            messageView.setText("基础代谢率是人体在清醒又极端安静状态下（不吃、不喝、不动、不思考）每天所消耗的热量，相当于维持生命所需要的最低热量。");
            confirmView.setText("我知道了");
        } else if (type == TYPE_THR) {
            messageView.setText("靶心率(THR)，是指通过有氧运动提高心血管回圈系统的机能时有效而安全的运动心率。靶心率范围在50%与85%之间。它是判断有氧运动的重要依据。\n\n靶心率=(220-年龄)50%~(220-年龄)85%  次/分");
            confirmView.setText("我知道了");
        }
        confirmView.setOnClickListener(this);
    }

    public void setListener(DataCallback<Boolean> asyncListener) {
        this.listener = asyncListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);

        // The window is centered and wraps its content over a transparent background.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // click tracking
        com.bytedance.applog.tracker.Tracker.onClick(v);
        if (v.getId() == R.id.tv_know) {
            // Set before done and dismiss, so onDismiss, which dismiss leads to, sees the
            // confirmation and skips the false report.
            confirmed = true;
            if (listener != null) {
                listener.done(true);
            }
            dismiss();
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_dialog_warm_tips, null, true);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The dismiss listener runs before the false report, so it always learns of the close
        // first.
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }

        if (!confirmed) {
            if (listener != null) {
                listener.done(false);
            }
        }
    }
}
