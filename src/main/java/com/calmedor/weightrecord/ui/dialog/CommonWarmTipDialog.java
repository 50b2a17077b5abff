/*
 * Builds a small tip dialog whose texts, gravity and button visibilities are kept in fields, so
 * they can be set before the view exists. Every setter stores its value and calls applyTexts.
 * applyTexts does nothing until onCreateView has found the views. onCreateView then calls it once,
 * so values set before show() still reach the screen. Several setters only forward to one another,
 * for example setType to setMode to setCancelVisibility.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmedor.weightrecord.R;

/**
 * A tip dialog: a message, a confirm button and, when asked for, a title and a cancel button.
 * The setters return the dialog so they chain, and may be called before or after show(). Confirm
 * without a listener and cancel close the dialog; a confirm listener closes it itself.
 * Visibility arguments are View visibilities (0 = VISIBLE); a mode of MODE_CONFIRM_CANCEL shows the
 * cancel button beside confirm, any other mode only confirm.
 */
public class CommonWarmTipDialog extends BaseDialogFragment {

    public static final int MODE_CONFIRM_CANCEL = 0;

    private CharSequence content;
    private String confirmText;
    private View.OnClickListener confirmListener;
    /**
     * Both visibilities default to GONE, so a dialog given no visibility calls shows the message
     * and confirm only.
     */
    private int titleVisibility = View.GONE;
    private int cancelVisibility = View.GONE;
    private int contentGravity = Gravity.CENTER;

    private TextView titleView;
    private TextView messageView;
    private TextView confirmView;
    private TextView cancelView;

    public CommonWarmTipDialog setContent(CharSequence content) {
        this.content = content;
        applyTexts();
        return this;
    }

    public CommonWarmTipDialog setMessage(CharSequence message) {
        return setContent(message);
    }

    public CommonWarmTipDialog setConfirmButton(String text, View.OnClickListener listener) {
        this.confirmListener = listener;
        return setConfirmText(text);
    }

    public CommonWarmTipDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setConfirmButton(text, listener);
    }

    public CommonWarmTipDialog setConfirm(String text, View.OnClickListener listener) {
        return setConfirmButton(text, listener);
    }

    public CommonWarmTipDialog setConfirmText(String text) {
        this.confirmText = text;
        applyTexts();
        return this;
    }

    public CommonWarmTipDialog setTitleVisibility(int visibility) {
        this.titleVisibility = visibility;
        applyTexts();
        return this;
    }

    public CommonWarmTipDialog setCancelVisibility(int visibility) {
        this.cancelVisibility = visibility;
        applyTexts();
        return this;
    }

    public CommonWarmTipDialog setContentGravity(int gravity) {
        this.contentGravity = gravity;
        applyTexts();
        return this;
    }

    public CommonWarmTipDialog setMode(int mode) {
        // Only 0 makes the cancel button visible: setMode(1) or setMode(-1) both give GONE.
        return setCancelVisibility(mode == MODE_CONFIRM_CANCEL ? View.VISIBLE : View.GONE);
    }

    /**
     * This is an overload taking one int. It is separate from DialogFragment's two-argument
     * setStyle, which onCreate uses.
     */
    public CommonWarmTipDialog setStyle(int mode) {
        return setMode(mode);
    }

    public CommonWarmTipDialog setType(int mode) {
        return setMode(mode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the platform title bar; a theme of 0 lets DialogFragment pick its
        // default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_warm_tip, container, false);
        titleView = view.findViewById(R.id.common_tip_title);
        messageView = view.findViewById(R.id.common_tip_message);
        confirmView = view.findViewById(R.id.common_tip_confirm);
        cancelView = view.findViewById(R.id.common_tip_cancel);
        // The click reads confirmListener at tap time, so a listener set after show() is still
        // used. When a listener is set, the dialog stays open unless that listener dismisses it.
        confirmView.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            } else {
                dismiss();
            }
        });
        cancelView.setOnClickListener(v -> dismiss());
        applyTexts();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() can be null, for example when the fragment is not shown as a dialog, so it
        // is checked before asking for the window.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Only the layout's rounded card is drawn.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void applyTexts() {
        // messageView is null until onCreateView runs, so setters called earlier only store their
        // values and this call returns.
        if (messageView == null) {
            return;
        }
        // A null content or confirm text leaves the layout's own text in place. Gravity and both
        // visibilities are always written.
        if (content != null) {
            messageView.setText(content);
        }
        messageView.setGravity(contentGravity);
        if (confirmText != null) {
            confirmView.setText(confirmText);
        }
        titleView.setVisibility(titleVisibility);
        cancelView.setVisibility(cancelVisibility);
    }
}
