/*
 * Fills the dialog's four view fields from a source view and clears them again on unbind. The
 * one-argument constructor searches the dialog window's decor view, so the content must already be
 * set. Each lookup throws if the id is missing or the view has another type.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.rulerwheel.RulerWheel;

public class FoodUnitCountDialog_ViewBinding implements Unbinder {
  private FoodUnitCountDialog target;

  @UiThread
  public FoodUnitCountDialog_ViewBinding(FoodUnitCountDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FoodUnitCountDialog_ViewBinding(FoodUnitCountDialog target, View source) {
    this.target = target;

    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", LinearLayout.class);
    target.mRulerWheel = Utils.findRequiredViewAsType(source, R.id.unit_ruler, "field 'mRulerWheel'", RulerWheel.class);
    target.number_tv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'number_tv'", TextView.class);
    target.unit_tv = Utils.findRequiredViewAsType(source, R.id.unit_tv, "field 'unit_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled on the first unbind, so a second call throws instead of clearing the fields
    // twice.
    FoodUnitCountDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.contentLl = null;
    target.mRulerWheel = null;
    target.number_tv = null;
    target.unit_tv = null;
  }
}
