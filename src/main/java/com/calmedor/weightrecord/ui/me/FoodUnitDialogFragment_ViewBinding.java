/*
 * Assigns FoodUnitDialogFragment's wheel, title and confirm fields from the inflated view and
 * forwards the confirm and close clicks to onViewClicked; unbind nulls those fields and listeners.
 * The ids are the same ones the days picker binds, since both fragments inflate dialog_year.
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

public class FoodUnitDialogFragment_ViewBinding implements Unbinder {
  private FoodUnitDialogFragment target;

  private View sureTvView;

  private View closeView;

  @UiThread
  public FoodUnitDialogFragment_ViewBinding(final FoodUnitDialogFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or if the view has the wrong class, so the layout
    // must contain all four ids.
    target.mHeightWheel = Utils.findRequiredViewAsType(source, R.id.id_height_wheel, "field 'mHeightWheel'", WheelPicker.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, com.xindear.lite.R.id.sure_tv, "field 'mSureTv' and method 'onViewClicked'");
    target.mSureTv = Utils.castView(view, com.xindear.lite.R.id.sure_tv, "field 'mSureTv'", TextView.class);
    sureTvView = view;
    // The debouncing listener drops a rapid second tap, so confirm reports the unit and dismisses
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    FoodUnitDialogFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null until it is bound again, so they must not be
    // used in between.
    target.mHeightWheel = null;
    target.titleTv = null;
    target.mSureTv = null;

    sureTvView.setOnClickListener(null);
    sureTvView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
