/*
 * Binds the views of HabitListActivity's layout into the activity's fields and connects five
 * clickable views to its onViewClick handler, then undoes all of it on unbind. The constructor
 * looks up each view by id in the source view and fails if a required one is missing or has the
 * wrong type. It keeps each clickable view in its own field. unbind must run once, after binding:
 * it nulls the activity's fields and removes every listener it set, and a second call throws.
 */
package com.calmedor.weightrecord.ui.habit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;

public class HabitListActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; null means unbinding has already happened.
   */
  private HabitListActivity target;

  /**
   * The clickable views are held here only so that unbind can remove their listeners.
   */
  private View viewEnterDayPrevious;

  private View viewEnterDayNext;

  private View viewLeftLayout;

  private View viewTitleBtnLayout;

  private View viewTypeLl;

  /**
   * With no source view given, lookups search the activity's whole window through its decor view.
   */
  @UiThread
  public HabitListActivity_ViewBinding(HabitListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HabitListActivity_ViewBinding(final HabitListActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    View view;
    // The previous-day layout is both a field and a click source, so it is looked up once as a
    // plain View, cast for the field, then given a listener.
    view = Utils.findRequiredView(source, R.id.enter_day_previous, "field 'enter_day_previous' and method 'onViewClick'");
    target.enter_day_previous = Utils.castView(view, R.id.enter_day_previous, "field 'enter_day_previous'", LinearLayout.class);
    viewEnterDayPrevious = view;
    // Each listener is a debouncing one, so a quick second tap does not call onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.enter_day_next, "field 'enter_day_next' and method 'onViewClick'");
    target.enter_day_next = Utils.castView(view, R.id.enter_day_next, "field 'enter_day_next'", LinearLayout.class);
    viewEnterDayNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.title_date_time, "field 'dateTv'", AppCompatTextView.class);
    target.tvManager = Utils.findRequiredViewAsType(source, R.id.tv_manager, "field 'tvManager'", TextView.class);
    // This view is only a click source, with no field on the activity.
    view = Utils.findRequiredView(source, com.xindear.lite.R.id.id_left_layout, "method 'onViewClick'");
    viewLeftLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_btn_layout, "method 'onViewClick'");
    viewTitleBtnLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.type_ll, "method 'onViewClick'");
    viewTypeLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HabitListActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.viewPager = null;
    target.enter_day_previous = null;
    target.enter_day_next = null;
    target.dateTv = null;
    target.tvManager = null;

    // Removing the listeners drops the anonymous listeners' references to the activity, so the
    // views no longer keep it reachable.
    viewEnterDayPrevious.setOnClickListener(null);
    viewEnterDayPrevious = null;
    viewEnterDayNext.setOnClickListener(null);
    viewEnterDayNext = null;
    viewLeftLayout.setOnClickListener(null);
    viewLeftLayout = null;
    viewTitleBtnLayout.setOnClickListener(null);
    viewTitleBtnLayout = null;
    viewTypeLl.setOnClickListener(null);
    viewTypeLl = null;
  }
}
