/*
 * Small centered dialog where the user types the name of a new tag. ButterKnife binds the views in
 * onViewCreated. Cancel dismisses the dialog, and confirm hands the typed text to the
 * AddTagListener through submitTag. Back presses and outside touches do not close it, and show
 * clears the field so that a reused instance starts empty.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.ui.adapter.ManagerTagAdapter;

public class InputNewTagDialog extends BaseDialogFragment {


    @BindView(R.id.cancel_tv)
    AppCompatTextView cancelTv;
    @BindView(com.xindear.lite.R.id.sure_tv)
    AppCompatTextView sureTv;
    @BindView(R.id.input_et)
    AppCompatEditText input_et;

    View rootView;
    private ManagerTagAdapter.AddTagListener listener;


    public ManagerTagAdapter.AddTagListener getListener() {
        return listener;
    }

    public void submitTag() {
        // The text is passed exactly as typed, even when empty; with no listener set, confirm does
        // nothing. submitTag itself does not dismiss the dialog.
        String title = input_et.getText().toString();
        if (listener != null) {
            listener.onAddTag(title);
        }
    }

    public void setListener(ManagerTagAdapter.AddTagListener mOnAddTagListener) {
        this.listener = mOnAddTagListener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window dialogWindow = getDialog().getWindow();
        // Transparent background, centered, fixed at 250 × 165 dp.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DensityUtils.dp2px(250);
        lp.height = DensityUtils.dp2px(165);
        dialogWindow.setAttributes(lp);
        // Both are set to false, so back presses and touches outside leave the dialog open.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature must come before the dialog's content is set (DialogFragment sets it
        // right after onCreateView). Requesting a feature after content is set throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent; DialogFragment places the returned view in the dialog's
        // window.
        rootView = inflater.inflate(R.layout.dialog_add_new_tag, null, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Must come after binding, because input_et is null until ButterKnife sets it.
        DensityUtils.setupEditText(input_et);
    }

    @OnClick({R.id.cancel_tv, com.xindear.lite.R.id.sure_tv})
    public void onViewClicked(View view) {
        // Both buttons are routed here by the @OnClick binding, and the view id decides which
        // action runs.
        switch (view.getId()) {
            case R.id.cancel_tv:
                dismiss();
                break;
            case com.xindear.lite.R.id.sure_tv:
                submitTag();
                break;
            default:
                break;
        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The field is set only after onViewCreated has bound it, so a first show skips this; on a
        // reused instance the old text is cleared.
        if (input_et != null) {
            input_et.setText("");
        }
    }



    public interface OnAddTagListener {
        void onAddTag(String newTag);
    }
}
