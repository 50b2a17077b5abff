/*
 * Connects PrivacyDialog's annotated fields and click handler to views found under a source view,
 * and undoes that in unbind. Four fields are assigned by id, and four clickable views each get a
 * listener that forwards to target.doClick. Those clickable views are kept in fields so unbind can
 * detach their listeners.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;

public class PrivacyDialog_ViewBinding implements Unbinder {
  private PrivacyDialog target;

  private View agreeView;
  private View refuseView;
  private View cancelView;
  private View sureView;

  @UiThread
  public PrivacyDialog_ViewBinding(PrivacyDialog target) {
    // Searches from the dialog window's decor view, which holds the dialog's views only after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyDialog_ViewBinding(final PrivacyDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout must contain every bound id.
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    target.clSecondView = Utils.findRequiredViewAsType(source, R.id.rl_second_sure, "field 'clSecondView'", ConstraintLayout.class);
    target.llFirst = Utils.findRequiredViewAsType(source, R.id.ll_first, "field 'llFirst'", LinearLayout.class);
    target.rlAgree = Utils.findRequiredViewAsType(source, R.id.rl_agree, "field 'rlAgree'", RoundLinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, com.xindear.lite.R.id.tv_agree, "method 'doClick'");
    agreeView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a double tap cannot run doClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.xindear.lite.R.id.tv_refuse, "method 'doClick'");
    refuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cancel, "method 'doClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sure, "method 'doClick'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyDialog target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and the listeners drops the references between the dialog and its views.
    target.tvPrivacy = null;
    target.clSecondView = null;
    target.llFirst = null;
    target.rlAgree = null;

    agreeView.setOnClickListener(null);
    agreeView = null;
    refuseView.setOnClickListener(null);
    refuseView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
