/*
 * Builds a full-screen, undimmed dialog entirely in its constructor. The constructor inflates the
 * layout, binds the annotated views through ButterKnife, sizes the window and styles the next
 * button in the current skin color. Callers can afterwards replace the title, message and button
 * text through the setters. The next button dismisses and then reports true to the listener; the
 * close icon dismisses with no report, so the listener only ever receives true.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.skin.DanmuPreviewView;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.xindear.lite.R;
import com.yunmai.library.util.DataCallback;

public class OpenDanmuSyncDialog extends Dialog  {
    @BindView(R.id.next_ll)
    RoundLinearLayout nextLl;
    @BindView(com.calmedor.weightrecord.R.id.next_tv)
    AppCompatTextView nextTv;
    @BindView(R.id.bg_view)
    RelativeLayout bgView;
    @BindView(com.calmedor.weightrecord.R.id.title_tv)
    AppCompatTextView titleTv;
    @BindView(com.calmedor.weightrecord.R.id.message_tv)
    TextView messageTv;
    @BindView(com.calmedor.weightrecord.R.id.danmu_preview)
    DanmuPreviewView danmuPreviewView;

    private Unbinder unbinder;
    private View rootView;
    private DataCallback<Boolean> listener;



    public OpenDanmuSyncDialog(@NonNull Context context, DataCallback<Boolean> asyncListener) {
        super(context, com.calmedor.weightrecord.R.style.dialogTabCenter);
        rootView = LayoutInflater.from(context).inflate(com.calmedor.weightrecord.R.layout.dialog_sync_danmu,
                null);
        this.listener = asyncListener;
        // Binding must come before resizeLayouts and initViews, because the annotated fields stay
        // null until it runs; the returned Unbinder can later clear them.
        unbinder = ButterKnife.bind(this, rootView);
        danmuPreviewView.resizeLayouts();

        // The window fills the screen over a transparent background, with no decor padding and no
        // dimming behind it.
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        // 去掉背景黑色阴影
        dialogWindow.setDimAmount(0.0f);
        // Closing through outside-touch cancellation does not call the listener.
        setCanceledOnTouchOutside(true);
        setContentView(rootView);

        // Below API 19 the window goes full screen; from 19 on, the status bar is made translucent
        // instead.
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            //透明状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        initViews();
    }

    private Activity getTopActivity(){
        return ActivityStack.getInstance().getCurrentActivity();
    }

    private void initViews() {
        nextLl.setSolidColor(SkinManager.getInstance(getContext()).getCurrentSkin().getSkinColor(), true);
        onShown();
        initPreview();

    }

    /**
     * Public and empty; an override runs during construction, before initPreview.
     */
    public void onShown() {
    }

    private void initPreview() {

    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }
    public void setNextText(String text) {
        nextTv.setText(text);
    }

    /**
     * Takes a String, so a call with a String argument resolves to this overload rather than
     * Dialog.setTitle(CharSequence), and writes to the layout's title view instead of the window
     * title.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
    }
    @OnClick({R.id.next_ll, com.calmedor.weightrecord.R.id.img_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.calmedor.weightrecord.R.id.img_close:
                dismiss();
                break;
            // Dismisses first and then reports true, so the listener runs after the dismissal has
            // been requested.
            case R.id.next_ll:
                dismiss();
                if (listener != null) {
                    listener.done(true);
                }
                break;
        }
    }
}
