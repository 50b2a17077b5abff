/*
 * Connects the tag dialog's cancel and confirm buttons and its text field to the dialog's fields,
 * and routes clicks on both buttons to onViewClicked. The clicked views are kept so that unbind
 * can detach their listeners, and unbind also nulls the fields. Lookups throw if an id is missing
 * or the view has another type.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;

public class InputNewTagDialog_ViewBinding implements Unbinder {
  private InputNewTagDialog target;

  private View cancelClickView;

  private View sureClickView;

  @UiThread
  public InputNewTagDialog_ViewBinding(final InputNewTagDialog target, View source) {
    this.target = target;

    View view = Utils.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onViewClicked'");
    target.cancelTv = Utils.castView(view, R.id.cancel_tv, "field 'cancelTv'", AppCompatTextView.class);
    cancelClickView = view;
    // DebouncingOnClickListener drops further clicks until its posted reset runs, so a fast double
    // tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.xindear.lite.R.id.sure_tv, "field 'sureTv' and method 'onViewClicked'");
    target.sureTv = Utils.castView(view, com.xindear.lite.R.id.sure_tv, "field 'sureTv'", AppCompatTextView.class);
    sureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.input_et = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'input_et'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputNewTagDialog target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.cancelTv = null;
    target.sureTv = null;
    target.input_et = null;

    // Removing the listeners means the views no longer hold the dialog, which the anonymous
    // listeners captured.
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    sureClickView.setOnClickListener(null);
    sureClickView = null;
  }
}
