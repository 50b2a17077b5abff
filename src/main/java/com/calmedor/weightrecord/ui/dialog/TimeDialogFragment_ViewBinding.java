/*
 * Binds TimeDialogFragment's two wheel pickers, title text and Sure button to the inflated view.
 * Taps on Sure and on the close image go through debouncing listeners to the fragment's single
 * onViewClicked. unbind reverses this exactly once.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;

public class TimeDialogFragment_ViewBinding implements Unbinder {
  private TimeDialogFragment target;

  private View sureView;

  private View closeView;

  @UiThread
  public TimeDialogFragment_ViewBinding(final TimeDialogFragment target, View source) {
    this.target = target;

    View view;
    target.idHourWheel = Utils.findRequiredViewAsType(source, R.id.id_hour_wheel, "field 'idHourWheel'", WheelPicker.class);
    target.idMinWheel = Utils.findRequiredViewAsType(source, R.id.id_min_wheel, "field 'idMinWheel'", WheelPicker.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    // tv_sure is both a field and a click target, so the same view is cast into mSureTv and stored
    // for unbind.
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'mSureTv' and method 'onViewClicked'");
    target.mSureTv = Utils.castView(view, R.id.tv_sure, "field 'mSureTv'", TextView.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The close image is click-only; closeView is its only reference.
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
    TimeDialogFragment target = this.target;
    // A second call throws, which is why the fragment must call unbind only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idHourWheel = null;
    target.idMinWheel = null;
    target.mTitleTv = null;
    target.mSureTv = null;

    // Listeners are removed so the views no longer hold the captured fragment.
    sureView.setOnClickListener(null);
    sureView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
