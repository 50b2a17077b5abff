/*
 * Base fragment that keeps a settable tag string, a loading dialog built lazily on first use, and
 * empty onVisible, onUserVisible and onInit hooks for subclasses. The dispatch methods call a hook
 * only when they are passed true. setUserVisibleHint forwards to dispatchUserVisible only once the
 * fragment is resumed. onDestroyView detaches a retained rootView from its parent, so the same
 * view can be attached again later.
 */
package com.calmedor.weightrecord.ui.sign.calender;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calmedor.weightrecord.ui.view.LoadingDialog;

public class AbstractBaseFragment extends Fragment
{

    private static final String TAG = AbstractBaseFragment.class.getSimpleName();
    protected View rootView;
    /**
     * Created by the first showLoadDialog call and reused after that, so the mustShow value of
     * later calls has no effect.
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
        // For example, a position of 2 gives "android:switcher:2".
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
     * A false value is ignored, so onVisible sees only transitions to visible.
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

    /**
     * Called only through dispatchUserVisible, and only when the fragment is resumed and the hint
     * is true.
     */
    public void onUserVisible() {
    }

    public void onInit() {
    }


    public interface CreateCompleteListener{
        void complete();
    }

    /**
     * Safe to call when the dialog was never created or is already hidden, because both cases are
     * checked first.
     */
    public void hideLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // When the fragment has no activity, this returns before the super call and before the
        // root view is detached.
        if (getActivity() == null) {
            return;
        }
        super.onDestroyView();
        if (this.rootView == null) {
            return;
        }
        // Removing rootView from its parent lets a subclass return the same rootView from a later
        // onCreateView without the "child already has a parent" error.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint set before the fragment resumes is still recorded by super, but it triggers no
        // callback.
        if (isResumed()) {
            dispatchUserVisible(isVisibleToUser);
        }
    }

    public void showLoadDialog(boolean mustShow) {
        if (loadDialog == null) {
            // The builder uses getActivity(), so this should run only while the fragment is
            // attached.
            loadDialog = new LoadingDialog.Builder(getActivity()).createDialog(mustShow);
        }
        // Any exception thrown by show is caught and dropped, so this method does not throw to its
        // caller.
        try {
            loadDialog.show();
        } catch (Exception e) {
        }

    }
}
