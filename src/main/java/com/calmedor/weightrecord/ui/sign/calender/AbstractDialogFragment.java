/*
 * Dialog-fragment counterpart of the plain base fragment, with the same tag string, visibility
 * hooks and lazily built loading dialog. onUserVisible runs only when setUserVisibleHint(true)
 * arrives while the fragment is resumed. Unlike the plain base fragment, it does not detach
 * rootView in onDestroyView.
 */
package com.calmedor.weightrecord.ui.sign.calender;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.calmedor.weightrecord.ui.view.LoadingDialog;

public class AbstractDialogFragment extends DialogFragment
{

    private static final String TAG = AbstractDialogFragment.class.getSimpleName();
    protected View rootView;
    /**
     * Built on the first showLoadDialog call and reused afterwards.
     */
    private LoadingDialog loadDialog;
    private String fragmentTag;
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;
    public CreateCompleteListener onCreateCompleteListener;


    /**
     * 根据fragment的position，获取fragment的tag
     */
    public static String switcherTag(int position) {
        // For example, a position of 0 gives "android:switcher:0".
        return "android:switcher:" + position;
    }

    /**
     * 获取fragment的tag
     */
    public String getFragmentTag() {
        return fragmentTag;
    }

    /**
     * 获取类名
     */
    public String getSimpleClassName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Only true reaches onVisible. A false value does nothing.
     */
    public void dispatchVisible(boolean visible) {
        if (visible) {
            onVisible();
        }
    }

    /**
     * 设置fragment的tag
     */
    public void setFragmentTag(String tag) {
        this.fragmentTag = tag;
    }

    public void dispatchUserVisible(boolean visible) {
        if (visible) {
            onUserVisible();
        }
    }

    public void onVisible() {

    }

    /**
     * 设置监听
     */
    public void setOnCreateCompleteListener(CreateCompleteListener listener) {
        this.onCreateCompleteListener = listener;
    }

    public void onUserVisible() {
    }

    public void onInit() {
    }


    public interface CreateCompleteListener{
        void complete();
    }

    /**
     * Does nothing if the dialog was never created or is not showing.
     */
    public void hideLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment resumes, only super records the hint, and no hook runs.
        if (isResumed()) {
            dispatchUserVisible(isVisibleToUser);
        }
    }

    public void showLoadDialog(boolean mustShow) {
        // The mustShow flag takes effect only when the dialog is first created.
        if (loadDialog == null) {
            loadDialog = new LoadingDialog.Builder(getActivity()).createDialog(mustShow);
        }
        // Exceptions from show are caught and ignored, so callers never see them.
        try {
            loadDialog.show();
        } catch (Exception e) {
        }

    }
}
