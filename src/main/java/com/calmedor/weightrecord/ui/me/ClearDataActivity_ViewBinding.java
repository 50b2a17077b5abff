/*
 * Wires the four rows of ClearDataActivity's layout to its onClickEvent and undoes that wiring on
 * unbind. The constructor looks up each required view in source, keeps a reference to it and sets
 * a listener that forwards the clicked view to the activity. unbind clears those listeners and
 * references.
 */
package com.calmedor.weightrecord.ui.me;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;

public class ClearDataActivity_ViewBinding implements Unbinder {
  private ClearDataActivity target;

  private View viewExit;

  private View viewResetData;

  private View viewClearFoodSports;

  private View viewClearWeekReports;

  @UiThread
  public ClearDataActivity_ViewBinding(ClearDataActivity target) {
    // With no source given, the activity window's decor view is used as the root in which the row
    // ids are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClearDataActivity_ViewBinding(final ClearDataActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string names this
    // binding in that error.
    view = Utils.findRequiredView(source, R.id.linearLayout_exit, "method 'onClickEvent'");
    viewExit = view;
    // The debouncing listener ignores further clicks until the main thread resets it, so a rapid
    // double tap reaches onClickEvent only once and opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_reset_data, "method 'onClickEvent'");
    viewResetData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clear_food_sports, "method 'onClickEvent'");
    viewClearFoodSports = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clear_week_reports, "method 'onClickEvent'");
    viewClearWeekReports = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners stops the views from holding references back to the activity.
    viewExit.setOnClickListener(null);
    viewExit = null;
    viewResetData.setOnClickListener(null);
    viewResetData = null;
    viewClearFoodSports.setOnClickListener(null);
    viewClearFoodSports = null;
    viewClearWeekReports.setOnClickListener(null);
    viewClearWeekReports = null;
  }
}
