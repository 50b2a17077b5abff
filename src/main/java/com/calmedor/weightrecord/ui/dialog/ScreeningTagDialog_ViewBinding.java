/*
 * Binds ScreeningTagDialog's background view and tag RecyclerView from a source view, and sends
 * background clicks to onViewClicked, which hides the fragment. unbind clears both fields and the
 * listener, and it throws if called a second time.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xindear.lite.R;

public class ScreeningTagDialog_ViewBinding implements Unbinder {
  private ScreeningTagDialog target;

  private View bgView;

  @UiThread
  public ScreeningTagDialog_ViewBinding(final ScreeningTagDialog target, View source) {
    this.target = target;

    View view;
    // bg_view is both a bound field and a click target, so one lookup fills target.bgView and the
    // local copy that unbind needs.
    view = Utils.findRequiredView(source, R.id.bg_view, "field 'bgView' and method 'onViewClicked'");
    target.bgView = view;
    bgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tagScreeningRv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.tag_screening_rv, "field 'tagScreeningRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScreeningTagDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgView = null;
    target.tagScreeningRv = null;

    // Removing the listener drops its reference to the fragment.
    bgView.setOnClickListener(null);
    bgView = null;
  }
}
