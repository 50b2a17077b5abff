/*
 * Binds DrinkRemindActivity's annotated fields to views found under a root view and routes taps on
 * five views to its onClickEvent. The constructor finds each required view and casts it to the
 * field's type. For click targets it also keeps the view in a field and attaches a debouncing
 * listener. unbind reverses this by clearing the activity's fields and removing the listeners.
 * Binding must run after the layout is set, because a required lookup fails when the view is
 * missing, and unbind may run only once.
 */
package com.calmedor.weightrecord.ui.habit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.ui.view.CommonTitleLayout;
import com.xindear.lite.R;

public class DrinkRemindActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null and uses that to detect a second call.
   */
  private DrinkRemindActivity target;

  /**
   * Click-target views are kept so unbind can remove their listeners; the tips and drink-count
   * views have no activity field of their own.
   */
  private View viewRemindStartTime;

  private View viewRemindEndTime;

  private View viewRemindInterval;

  private View viewTips;

  private View viewDrinkCount;

  @UiThread
  public DrinkRemindActivity_ViewBinding(DrinkRemindActivity target) {
    // Uses the window's decor view as the root, so every id in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DrinkRemindActivity_ViewBinding(final DrinkRemindActivity target, View source) {
    this.target = target;

    View view;
    // The title layout id resolves through the R class imported here; all other ids use the app's
    // fully qualified R.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.id_title_layout, "field 'titleLayout'", CommonTitleLayout.class);
    target.mRemindStartTime = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.tv_remind_start_time, "field 'mRemindStartTime'", TextView.class);
    target.mRemindEndTime = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.tv_remind_end_time, "field 'mRemindEndTime'", TextView.class);
    target.mRemindIntervalTime = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.tv_remind_interval, "field 'mRemindIntervalTime'", TextView.class);
    target.tvDrinkCount = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.tv_drink_count, "field 'tvDrinkCount'", TextView.class);
    target.tvDrinkTip = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.tv_drink_tip, "field 'tvDrinkTip'", TextView.class);
    target.tvDrinkAlertTip = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.tv_drink_alert_tip, "field 'tvDrinkAlertTip'", TextView.class);
    target.mRemindSwitch = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.check_remind_open, "field 'mRemindSwitch'", Switch.class);
    // A view that is both a field and a click target is looked up once, cast to the field type,
    // then given its listener.
    view = Utils.findRequiredView(source, com.calmedor.weightrecord.R.id.ll_remind_start_time, "field 'llRemindStartTime' and method 'onClickEvent'");
    target.llRemindStartTime = Utils.castView(view, com.calmedor.weightrecord.R.id.ll_remind_start_time, "field 'llRemindStartTime'", LinearLayout.class);
    viewRemindStartTime = view;
    // DebouncingOnClickListener drops a tap that arrives before the previous click has been
    // handled, so one quick double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, com.calmedor.weightrecord.R.id.ll_remind_end_time, "field 'llRemindEndTime' and method 'onClickEvent'");
    target.llRemindEndTime = Utils.castView(view, com.calmedor.weightrecord.R.id.ll_remind_end_time, "field 'llRemindEndTime'", LinearLayout.class);
    viewRemindEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, com.calmedor.weightrecord.R.id.ll_remind_time_interval, "field 'llRemindInterval' and method 'onClickEvent'");
    target.llRemindInterval = Utils.castView(view, com.calmedor.weightrecord.R.id.ll_remind_time_interval, "field 'llRemindInterval'", LinearLayout.class);
    viewRemindInterval = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // Click target only: the activity keeps no field for this view.
    view = Utils.findRequiredView(source, com.calmedor.weightrecord.R.id.tips_iv, "method 'onClickEvent'");
    viewTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, com.calmedor.weightrecord.R.id.ll_drink_count, "method 'onClickEvent'");
    viewDrinkCount = view;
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
    DrinkRemindActivity target = this.target;
    // A second unbind throws here, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.titleLayout = null;
    target.mRemindStartTime = null;
    target.mRemindEndTime = null;
    target.mRemindIntervalTime = null;
    target.tvDrinkCount = null;
    target.tvDrinkTip = null;
    target.tvDrinkAlertTip = null;
    target.mRemindSwitch = null;
    target.llRemindStartTime = null;
    target.llRemindEndTime = null;
    target.llRemindInterval = null;

    // Listeners are removed before the references are dropped, so these views stop calling back
    // into the activity.
    viewRemindStartTime.setOnClickListener(null);
    viewRemindStartTime = null;
    viewRemindEndTime.setOnClickListener(null);
    viewRemindEndTime = null;
    viewRemindInterval.setOnClickListener(null);
    viewRemindInterval = null;
    viewTips.setOnClickListener(null);
    viewTips = null;
    viewDrinkCount.setOnClickListener(null);
    viewDrinkCount = null;
  }
}
