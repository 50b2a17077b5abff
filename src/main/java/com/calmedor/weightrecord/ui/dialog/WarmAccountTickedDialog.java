package com.calmedor.weightrecord.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.bytedance.applog.tracker.Tracker;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.login.VerifyManager;

/**
 * Told when the account was signed out from the server side (HomePresenter: account status 1,
 * the home screen already shows the logged-out state): "sign in again" opens the login, "got it"
 * only closes. Not cancelable by tapping outside, so the user sees why the data went away.
 */
public class WarmAccountTickedDialog extends BaseDialogFragment {

    public static WarmAccountTickedDialog newInstance() {
        return new WarmAccountTickedDialog();
    }

    /** Shows the dialog unless one with the same tag is already showing. */
    public void showDialog(FragmentManager manager, String tag) {
        if (manager.isStateSaved() || manager.findFragmentByTag(tag) != null) {
            return;
        }
        show(manager, tag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
        }
        View view = inflater.inflate(R.layout.dialog_warm_account_ticked, container, false);
        view.findViewById(R.id.account_ticked_login).setOnClickListener(v -> {
            Tracker.onClick(v);
            VerifyManager.getInstance(getContext()).startLogin();
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.account_ticked_close).setOnClickListener(v -> {
            Tracker.onClick(v);
            dismissAllowingStateLoss();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
