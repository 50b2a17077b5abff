/*
 * Shows a GuideStepBgView in a full-screen translucent dialog. The target rectangle from getTarget
 * is shifted into the view's coordinates and handed to the view along with getTip's text. The
 * view's tap report closes the dialog and is passed on to the listener. Subclasses change the step
 * by overriding getTarget and getTip.
 */
package com.calmedor.weightrecord.ui.view;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A full-screen guide step: a GuideStepBgView that highlights a target on the screen. The
 * target comes from the arguments "left", "top", "width" and "height" (screen pixels). Any tap
 * closes the guide and tells the listener whether the target was tapped.
 */
public class GuideDialog extends DialogFragment {

    private GuideStepBgView.GuideStepListener guideListener;

    public void setGuideListener(GuideStepBgView.GuideStepListener guideListener) {
        this.guideListener = guideListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final GuideStepBgView view = new GuideStepBgView(inflater.getContext());
        view.setOnClickPathListener(new GuideStepBgView.OnClickPathListener() {
            @Override
            public void onClickPath(boolean inPath) {
                // The dialog is dismissed before the listener runs. The state-loss form still
                // dismisses after the activity's state has been saved, where plain dismiss would
                // throw.
                dismissAllowingStateLoss();
                if (guideListener != null) {
                    guideListener.onGuideFinish(inPath);
                }
            }
        });
        // Posting waits until the view is attached and laid out, so its position on screen is
        // known.
        view.post(new Runnable() {
            @Override
            public void run() {
                int[] origin = new int[2];
                view.getLocationOnScreen(origin);
                RectF target = getTarget(view);
                // Screen pixels become view pixels here. A target at (100, 200) to (150, 240),
                // with the view at screen position (0, 60), becomes (100, 140) to (150, 180).
                target.offset(-origin[0], -origin[1]);
                view.setHighlight(target, getTip());
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** The target in screen pixels. */
    protected RectF getTarget(View view) {
        // With no arguments every value reads as 0, which gives an empty target at the top-left
        // corner.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        int left = args.getInt("left");
        int top = args.getInt("top");
        return new RectF(left, top, left + args.getInt("width"), top + args.getInt("height"));
    }

    protected String getTip() {
        return "点击这里";
    }
}
