/*
 * Finds the fragment's view_cover in the given root and assigns it to viewCover; unbind() clears
 * that field and throws if called a second time.
 */
package com.calmedor.weightrecord.ui.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;

public class AddWeightFragment_ViewBinding implements Unbinder {
  private AddWeightFragment target;

  @UiThread
  public AddWeightFragment_ViewBinding(AddWeightFragment target, View source) {
    this.target = target;

    // Kept as a plain View with no type cast, because the field is declared as View.
    target.viewCover = Utils.findRequiredView(source, R.id.view_cover, "field 'viewCover'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddWeightFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.viewCover = null;
  }
}
