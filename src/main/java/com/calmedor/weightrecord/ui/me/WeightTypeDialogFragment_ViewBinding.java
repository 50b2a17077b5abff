/*
 * Connects WeightTypeDialogFragment's annotated fields and click handler to views found in an
 * inflated layout, and later disconnects them. The constructor, run by ButterKnife.bind in
 * onCreateView, assigns the wheel, title and confirm views and routes clicks on the confirm and
 * close views to onViewClicked. unbind, called from onDestroyView, reverses all of this once.
 */
package com.calmedor.weightrecord.ui.me;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.wheelpicker.widgets.WeightTypeWheelPicker;

public class WeightTypeDialogFragment_ViewBinding implements Unbinder {
    private WeightTypeDialogFragment target;

    /**
     * Kept only so that unbind can remove the listeners from these two views.
     */
    private View sureView;
    private View closeView;

    @UiThread
    public WeightTypeDialogFragment_ViewBinding(final WeightTypeDialogFragment target, View source) {
        this.target = target;

        target.mHeightWheel = Utils.findRequiredViewAsType(source, R.id.id_height_wheel, "field 'mHeightWheel'", WeightTypeWheelPicker.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, com.xindear.lite.R.id.sure_tv, "field 'mSureTv' and method 'onViewClicked'");
        target.mSureTv = Utils.castView(view, com.xindear.lite.R.id.sure_tv, "field 'mSureTv'", TextView.class);
        sureView = view;
        // DebouncingOnClickListener filters rapid repeated clicks, which helps keep a fast double
        // tap from reaching onViewClicked twice before the dialog dismisses.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WeightTypeDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes any later unbind call fail fast instead of clearing the
        // fields again.
        this.target = null;

        target.mHeightWheel = null;
        target.titleTv = null;
        target.mSureTv = null;

        sureView.setOnClickListener(null);
        sureView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
