// Stand-in for razerdp BasePopup 2.x (razerdp.basepopup.BasePopupWindow). BasePopup 3.x is served but has no
// onCreateContentView(), which the app's popups override (2.x API). A full-window PopupWindow: a mask in the
// background colour, the subclass's content view (onCreateContentView, usually createPopupById) centred on it
// unless its layout params fill it. Tapping the mask or pressing back dismisses it; onDismiss follows. It can
// resize for the soft keyboard and open the keyboard for an EditText when shown. Like BasePopup, it belongs to the
// context's activity, or to the top activity (the app's ActivityStack) when the context has none.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

public abstract class BasePopupWindow implements PopupWindow.OnDismissListener {
    private static final String TAG = "BasePopupWindow";
    private final Context mContext;
    private final FrameLayout mMaskView;
    private final View mContentView;
    private final PopupWindow mPopupWindow;
    private EditText mAutoShowInputEdit;
    private boolean mAutoShowInputMethod;

    public BasePopupWindow(Context context) {
        Activity owner = findActivity(context) != null ? findActivity(context)
                : com.calmedor.weightrecord.ui.base.ActivityStack.getInstance().getTopActivity();
        mContext = owner != null ? owner : context;
        mMaskView = new FrameLayout(mContext);
        mContentView = onCreateContentView();
        if (mContentView.getParent() instanceof ViewGroup) ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        ViewGroup.LayoutParams given = mContentView.getLayoutParams();
        FrameLayout.LayoutParams lp = given != null ? new FrameLayout.LayoutParams(given)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        mMaskView.addView(mContentView, lp);
        mContentView.setClickable(true); // taps on the content do not reach the mask
        mMaskView.setOnClickListener(v -> dismiss());
        mPopupWindow = new PopupWindow(mMaskView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOnDismissListener(this);
    }

    public BasePopupWindow(Fragment fragment) {
        this(fragment.requireContext());
    }

    /** The popup's content; usually createPopupById(layout). */
    public abstract View onCreateContentView();

    /** Inflates a layout for the content (its root keeps its layout params). */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, mMaskView != null ? mMaskView : new FrameLayout(mContext),
                false);
    }

    /** Animation of the content when it shows; none by default. */
    protected Animation onCreateShowAnimation() {
        return null;
    }

    public Context getContext() {
        return mContext;
    }

    public View getContentView() {
        return mContentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) mContentView.findViewById(id);
    }

    /** Colour of the mask behind the content. */
    public BasePopupWindow setBackgroundColor(int color) {
        mMaskView.setBackgroundColor(color);
        return this;
    }

    /** Whether the popup resizes above the soft keyboard. */
    public BasePopupWindow setAdjustInputMethod(boolean needAdjust) {
        mPopupWindow.setSoftInputMode(needAdjust ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        return this;
    }

    /** Resizes above the keyboard so that the view with this id stays visible (flag: the 2.x alignment flags). */
    public BasePopupWindow setAdjustInputMode(int viewId, int flag) {
        return setAdjustInputMethod(true);
    }

    /** Focuses editText and opens the keyboard when the popup shows. */
    public BasePopupWindow setAutoShowInputMethod(EditText editText, boolean autoShow) {
        mAutoShowInputEdit = editText;
        mAutoShowInputMethod = autoShow;
        return this;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void showPopupWindow() {
        Activity activity = findActivity(mContext);
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "showPopupWindow: no activity window for " + mContext);
            return;
        }
        showPopupWindow(activity.getWindow().getDecorView());
    }

    public void showPopupWindow(View anchorView) {
        if (mPopupWindow.isShowing()) return;
        mPopupWindow.showAtLocation(anchorView.getRootView(), Gravity.CENTER, 0, 0);
        Animation showAnimation = onCreateShowAnimation();
        if (showAnimation != null) mContentView.startAnimation(showAnimation);
        if (mAutoShowInputMethod && mAutoShowInputEdit != null) {
            final EditText edit = mAutoShowInputEdit;
            edit.post(() -> {
                edit.requestFocus();
                InputMethodManager imm = (InputMethodManager) edit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
            });
        }
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
    }

    /** Called after the popup has closed. */
    @Override
    public void onDismiss() {
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
