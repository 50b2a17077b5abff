/*
 * Shows a guide popup at a screen offset and tells a path listener whether the user tapped it.
 * `show` builds a new content view, wires its click and dismiss handlers, configures the window,
 * and then shows it at `offsetX`/`offsetY`, so call `setOffset` and `setPathListener` before
 * `show`. Tapping the content reports `onClickPath(true)` and clears the listener before
 * dismissing, so the dismiss handler stays silent. Any other dismissal while a listener is still
 * set reports `onClickPath(false)`.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.applog.tracker.Tracker;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.dialog.BasePopupWindow2;

public class GuideClickDanmuPopup extends BasePopupWindow2 {

    /**
     * Inflated anew on each `show`; until the first `show` it is null, and `getPopupView` returns
     * null.
     */
    private View contentView;
    private RelativeLayout tipsLayout;//显示提示文字
    private int offsetX;
    private int offsetY;
    private GuideStepBgView.OnClickPathListener pathListener;
    public GuideClickDanmuPopup(Context context) {
        super(context);
    }

    private void initView(View contentView) {
        tipsLayout = contentView.findViewById(R.id.tips_laypit);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if(pathListener!=null){
                    // Reports the tap as a positive answer before the window closes.
                    pathListener.onClickPath(true);
                }
                // Clearing the listener first means the dismiss handler below finds it null, so a
                // tap yields exactly one `true` and no `false`.
                pathListener=null;
                dismiss();
            }
        });
        // Fires for every dismissal, including outside touches, which is how a non-tap ends up
        // reported as `false`.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(pathListener!=null){
                    pathListener.onClickPath(false);
                }
            }
        });
    }

    @Override
    public View getPopupView() {
        return contentView;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Reads views from `contentView`, so `show` must inflate it first. The window wraps its
     * content, has no background, closes on outside touches and does not take focus.
     */
    public void setupWindow() {

        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(null);
        this.setOutsideTouchable(true);
        this.setFocusable(false);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout guideLayout = contentView.findViewById(R.id.guide_layout);
        if (guideLayout != null) {
            final ImageView bottomImage = contentView.findViewById(R.id.animation_view);
            // Glide loads the `guide2` drawable into the bottom image asynchronously.
            Glide.with(bottomImage.getContext()).load(R.drawable.guide2).into(bottomImage);
            final View topAnimationView = contentView.findViewById(R.id.top_animation_view);
            // The top view stays hidden until the posted runnable runs after the next layout pass,
            // and then it is made visible.
            topAnimationView.setVisibility(View.INVISIBLE);
            topAnimationView.post(new Runnable() {
                @Override
                public void run() {
                    if (topAnimationView == null)
                        return;
                    topAnimationView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topAnimationView.getLayoutParams();
                }
            });
        }
    }


    /**
     * Offsets are cast to int, which truncates toward zero: 12.7 becomes 12 and -3.9 becomes -3.
     */
    public void setOffset(float offsetX,float offsetY){
        this.offsetX = (int)offsetX;
        this.offsetY = (int)offsetY;
    }

    public void setPathListener(GuideStepBgView.OnClickPathListener pathListener) {
        this.pathListener = pathListener;
    }

    /**
     * Each call rebuilds the view and its listeners, so the popup reflects the offsets and
     * listener set at that moment.
     */
    public void show(View view) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_guide_click_danmu, null);
        initView(contentView);
        setupWindow();

        // With `NO_GRAVITY` the offsets place the popup's top-left corner relative to the window
        // that holds `view`.
        super.showAtLocation(view, Gravity.NO_GRAVITY,offsetX,offsetY);
    }

}
