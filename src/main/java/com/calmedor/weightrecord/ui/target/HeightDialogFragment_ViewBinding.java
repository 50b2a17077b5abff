/*
 * Wires HeightDialogFragment to its inflated layout. The constructor finds each view by id in the
 * source view, casts it and stores it in the fragment's package-visible fields. It also sends
 * clicks on the confirm, back and close views to the fragment's onViewClicked through debouncing
 * listeners. unbind undoes all of this and may run only once per binder.
 */
package com.calmedor.weightrecord.ui.target;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.SlidingControl;
import com.calmedor.weightrecord.ui.view.rulerwheel.RulerWheel;
import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;

public class HeightDialogFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment. It is set to null on unbind, which is how a second unbind call is
     * detected.
     */
    private HeightDialogFragment target;

    /**
     * Kept only so that unbind can remove the click listeners it set.
     */
    private View sureView;
    private View backView;
    private View closeView;

    @UiThread
    public HeightDialogFragment_ViewBinding(final HeightDialogFragment target, View source) {
        this.target = target;

        // The "required" lookups fail with an error that names the description string when the id
        // is missing or the view has another type, so every id here must exist in the layout.
        target.mHeightWheel = Utils.findRequiredViewAsType(source, R.id.id_height_wheel, "field 'mHeightWheel'", WheelPicker.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        // One lookup serves both the mSureTv field and the click handler; the result is cast
        // separately so the listener can sit on the plain View.
        View view = Utils.findRequiredView(source, com.xindear.lite.R.id.sure_tv, "field 'mSureTv' and method 'onViewClicked'");
        target.mSureTv = Utils.castView(view, com.xindear.lite.R.id.sure_tv, "field 'mSureTv'", TextView.class);
        sureView = view;
        // Rapid repeat taps are collapsed into one, so onViewClicked cannot run twice for a double
        // tap on confirm, which would save twice or skip a step.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgback' and method 'onViewClicked'");
        target.imgback = Utils.castView(view, R.id.img_back, "field 'imgback'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTargetLayout = Utils.findRequiredViewAsType(source, R.id.target_layout, "field 'mTargetLayout'", LinearLayout.class);
        target.mSlidingControl = Utils.findRequiredViewAsType(source, com.xindear.lite.R.id.body_num_sc, "field 'mSlidingControl'", SlidingControl.class);
        target.mTargetRuler = Utils.findRequiredViewAsType(source, R.id.target_ruler, "field 'mTargetRuler'", RulerWheel.class);
        target.mTargetUnitTV = Utils.findRequiredViewAsType(source, R.id.tv_target_unit, "field 'mTargetUnitTV'", TextView.class);
        target.mTargetValueTv = Utils.findRequiredViewAsType(source, R.id.tv_target_value, "field 'mTargetValueTv'", TextView.class);
        target.mTargetTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTargetTypeTv'", TextView.class);
        target.mTargetTypeImg = Utils.findRequiredViewAsType(source, R.id.img_type_bg, "field 'mTargetTypeImg'", ImageView.class);
        target.mRulerDotImg = Utils.findRequiredViewAsType(source, com.xindear.lite.R.id.imgEmojiView, "field 'mRulerDotImg'", ImageView.class);
        target.mRulerDotLayout = Utils.findRequiredViewAsType(source, com.xindear.lite.R.id.ll_slid_dot, "field 'mRulerDotLayout'", FrameLayout.class);
        // The close view has no field and is looked up only to attach the click handler.
        view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HeightDialogFragment fragment = target;
        if (fragment != null) {
            // Clearing target first means a repeat call takes the else branch and throws.
            target = null;

            // Nulling the fields lets the fragment's null checks detect a torn-down view and drops
            // its references to views that are gone.
            fragment.mHeightWheel = null;
            fragment.titleTv = null;
            fragment.mSureTv = null;
            fragment.imgback = null;
            fragment.mTargetLayout = null;
            fragment.mSlidingControl = null;

            fragment.mTargetRuler = null;
            fragment.mTargetUnitTV = null;
            fragment.mTargetValueTv = null;
            fragment.mTargetTypeTv = null;
            fragment.mTargetTypeImg = null;
            fragment.mRulerDotImg = null;
            fragment.mRulerDotLayout = null;

            // Removing the listeners keeps the views from calling back into the fragment after
            // unbind.
            sureView.setOnClickListener(null);
            sureView = null;
            backView.setOnClickListener(null);
            backView = null;
            closeView.setOnClickListener(null);
            closeView = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
