/*
 * Shows a full-screen dialog with a button whose label depends on the play status and a toggle for
 * an automatic setting that the user can change before going on. The constructor inflates the
 * layout, binds the views, sizes the window and runs initViews. initViews picks the button label
 * from playStatus and seeds the toggle from the stored setting. Tapping the toggle icon flips
 * autoDanmu and redraws the icon. The next button writes the toggle back to the settings when it
 * has changed, dismisses and reports true; the close icon only dismisses. Nothing is saved before
 * the next button is pressed.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calmedor.weightrecord.common.AppConstants;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.me.SettingManager;
import com.calmedor.weightrecord.ui.skin.DanmuPreviewView;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.xindear.lite.R;
import com.yunmai.library.util.DataCallback;

public class OpenPlayDanmuDialog extends Dialog  {
    @BindView(R.id.private_iv)
    AppCompatImageView privateIv;
    @BindView(R.id.next_ll)
    RoundLinearLayout nextLl;
    @BindView(R.id.private_ll)
    LinearLayout privateLl;
    @BindView(com.calmedor.weightrecord.R.id.next_tv)
    AppCompatTextView nextTv;
    @BindView(R.id.bg_view)
    RelativeLayout bgView;
    @BindView(com.calmedor.weightrecord.R.id.danmu_preview)
    DanmuPreviewView danmuPreviewView;

    private Unbinder unbinder;
    private View rootView;
    private DataCallback<Boolean> listener;
    /**
     * 0 selects the first button label; every other value selects the second.
     */
    private int playStatus;
    private String shareFileName = "shareBodyPic.jpg";
    private String sharePicPath = AppConstants.IMAGE_DIR + shareFileName;

    /**
     * Toggle state shown by privateIv; seeded in initViews and saved only from the next button.
     */
    private boolean autoDanmu = true;


    public OpenPlayDanmuDialog(@NonNull Context context, int playStatus, DataCallback<Boolean> asyncListener) {
        super(context, com.calmedor.weightrecord.R.style.dialogTabCenter);
        rootView = LayoutInflater.from(context).inflate(com.calmedor.weightrecord.R.layout.dialog_open_danmu,
                null);
        this.listener = asyncListener;
        this.playStatus = playStatus;
        // Fields are null until this bind, so everything after it, including initViews, depends on
        // it running first.
        unbinder = ButterKnife.bind(this, rootView);

        danmuPreviewView.resizeLayouts();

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
        setCanceledOnTouchOutside(true);
        setContentView(rootView);

        // Below API 19 the window goes full screen; otherwise only the status bar becomes
        // translucent.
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
        SettingBean settingBean = SettingManager.getInstance().getLocalSetting();
        if (playStatus == 0) {
            nextTv.setText("开始播放");
        } else {
            nextTv.setText("继续播放");
        }

        // Stored values 0 and 1 both turn the toggle on; any other value, such as 2, turns it off.
        if (settingBean.getIsOpenDanmu() == 0 || settingBean.getIsOpenDanmu() == 1) {
            autoDanmu = true;
        } else {
            autoDanmu = false;
        }
        refreshSkin();
        updatePrivateIcon();

    }

    private void updatePrivateIcon() {
        // On shows the active icon tinted with the skin color. Off shows the inactive icon with
        // color filter 0, which is fully transparent and so leaves the drawable's own colors
        // visible.
        if (autoDanmu) {
            privateIv.setImageResource(com.calmedor.weightrecord.R.drawable.ic_danmu_open_auto_p);
            privateIv.setColorFilter(SkinManager.getInstance(getContext()).getCurrentSkin().getSkinColor());
        } else {
            privateIv.setImageResource(com.calmedor.weightrecord.R.drawable.ic_danmu_open_auto_n);
            privateIv.setColorFilter(0);
        }
    }
    public void refreshSkin() {
        SkinManager.getInstance(getTopActivity()).getCurrentSkin();
    }

    @OnClick({R.id.private_iv, R.id.next_ll, com.calmedor.weightrecord.R.id.img_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Closing by the icon skips both the settings write and the listener.
            case com.calmedor.weightrecord.R.id.img_close:
                dismiss();
                break;
            case R.id.private_iv:
                // Flips only the in-memory toggle and its icon; the stored setting is not touched
                // until the next button is pressed.
                autoDanmu = !autoDanmu;
                updatePrivateIcon();
                break;
            case R.id.next_ll:
                SettingBean localSettingBean = SettingManager.getInstance().getLocalSetting();
                // An update is issued only when the stored value differs: 1 with the toggle
                // on, 2 with it off (the toggle then starts off next time).
                int openDanmu = autoDanmu ? 1 : 2;
                // Example: stored 0 with the toggle on gives openDanmu 1, which differs, so 1 is
                // written; stored 1 with the toggle on writes nothing.
                if (localSettingBean.getIsOpenDanmu() != openDanmu) {
                    localSettingBean.setIsOpenDanmu(openDanmu);
                    SettingManager.getInstance()
                            .updateSetting(localSettingBean)
                            .subscribe(new io.reactivex.observers.DisposableObserver<Boolean>() {
                                @Override
                                public void onNext(Boolean aBoolean) {
                                }

                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            });
                }
                dismiss();
                if (listener != null) {
                    listener.done(true);
                }
                break;
        }
    }
}
