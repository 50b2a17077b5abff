/*
 * ButterKnife binding for SexDialogFragment. The constructor looks up the wheel, title and confirm
 * views in the inflated source, writes them into the fragment's fields, and routes clicks on the
 * confirm and close views to onViewClicked. unbind undoes both steps, and a second call throws
 * IllegalStateException because the target reference is cleared first.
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
import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;

public class SexDialogFragment_ViewBinding implements Unbinder {
    private SexDialogFragment target;

    private View sureTvView;
    private View closeView;

    @UiThread
    public SexDialogFragment_ViewBinding(final SexDialogFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent from the layout or the view has
        // another type.
        target.mHeightWheel = Utils.findRequiredViewAsType(source, R.id.id_height_wheel, "field 'mHeightWheel'", WheelPicker.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);

        View view = Utils.findRequiredView(source, com.xindear.lite.R.id.sure_tv, "field 'mSureTv' and method 'onViewClicked'");
        target.mSureTv = Utils.castView(view, com.xindear.lite.R.id.sure_tv, "field 'mSureTv'", TextView.class);
        sureTvView = view;

        // DebouncingOnClickListener drops further clicks that arrive before the current one has
        // finished, so a double tap reaches onViewClicked once.
        sureTvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });


        // The close view only needs a listener, so it is kept in closeView for unbind but written
        // to no fragment field.
        view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
        closeView = view;

        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SexDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mHeightWheel = null;
        target.titleTv = null;
        target.mSureTv = null;

        sureTvView.setOnClickListener(null);
        sureTvView = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
