package com.calmedor.weightrecord.ui.dialog;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.calmedor.weightrecord.ui.skin.SkinBean;
import com.calmedor.weightrecord.ui.skin.SkinManager;

/**
 * Base of the app's dialog fragments. The dismiss listener is kept by the fragment rather than the
 * dialog, so it can be set before show() (the dialog only exists once shown) and is told on every
 * dismissal. getSkin() is the skin in use, which the dialogs colour themselves with.
 */
public class BaseDialogFragment extends DialogFragment {

    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public SkinBean getSkin() {
        return SkinManager.getInstance(getContext()).getCurrentSkin();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
