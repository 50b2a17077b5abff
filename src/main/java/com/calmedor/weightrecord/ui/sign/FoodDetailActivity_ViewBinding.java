/*
 * Binds the views of a FoodDetailActivity's layout to that activity's fields and routes two of
 * those views' clicks to its onViewClicked method, then undoes all of it in unbind. The
 * constructor looks up each view by id under a root view, checks its type, and stores it in the
 * matching field of the target. The two clickable views are also kept here, so unbind can detach
 * their listeners. unbind may run once per binding, and only after construction has finished; a
 * second call throws.
 */
package com.calmedor.weightrecord.ui.sign;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.ui.sign.calender.ViewPagerAutoHeight;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.xindear.lite.R;

public class FoodDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null means the bindings are already cleared, which is what
   * unbind tests for.
   */
  private FoodDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View idLeftLayoutView;

  /**
   * Kept only for unbind, because no field on the target holds this view.
   */
  private View analysisChangeQuestionView;

  @UiThread
  public FoodDetailActivity_ViewBinding(FoodDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set; otherwise the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FoodDetailActivity_ViewBinding(final FoodDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source; the description names both the
    // field and the click method, for the error message.
    view = Utils.findRequiredView(source, R.id.id_left_layout, "field 'idLeftLayout' and method 'onViewClicked'");
    // castView checks that the found view is a FrameLayout, so a layout change to another view
    // type fails here at bind time instead of at a later use.
    target.idLeftLayout = Utils.castView(view, R.id.id_left_layout, "field 'idLeftLayout'", FrameLayout.class);
    idLeftLayoutView = view;
    // The debouncing listener drops repeat clicks that arrive before its posted reset runs, so a
    // quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so onViewClicked can tell this view from the question
        // icon by its id.
        target.onViewClicked(p0);
      }
    });
    // Each of these lookups finds the view and casts it in one step; the first missing or mistyped
    // id throws and stops construction, and fields assigned before it stay set.
    target.scroll_view = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.scroll_view, "field 'scroll_view'", NestedScrollView.class);
    target.unitContentLl = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.unit_content_ll, "field 'unitContentLl'", LinearLayout.class);
    target.yearUnitContentLl = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.year_unit_content_ll, "field 'yearUnitContentLl'", LinearLayout.class);
    target.calenderLl = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.calender_ll, "field 'calenderLl'", RoundLinearLayout.class);
    // The calendar pager is typed as ViewPagerAutoHeight, so the layout must declare that class
    // for this id, not a plain ViewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.viewPager, "field 'viewPager'", ViewPagerAutoHeight.class);
    target.yearChartViewPager = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.year_chart_view_pager, "field 'yearChartViewPager'", ViewPager.class);
    target.monthPrevious = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.enter_month_previous, "field 'monthPrevious'", LinearLayout.class);
    target.monthNext = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.enter_month_next, "field 'monthNext'", LinearLayout.class);
    target.yearChartPrevious = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.year_chart_previous, "field 'yearChartPrevious'", LinearLayout.class);
    target.yearChartNext = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.year_chart_next, "field 'yearChartNext'", LinearLayout.class);
    target.yearTitleTv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.year_chart_title_tV, "field 'yearTitleTv'", TextView.class);
    target.nameRoundLl = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.name_round_ll, "field 'nameRoundLl'", RoundLinearLayout.class);
    target.titleView_tv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.titleTV, "field 'titleView_tv'", TextView.class);
    target.month_days_tv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.month_days_tv, "field 'month_days_tv'", TextView.class);
    target.year_days_tv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.year_days_tv, "field 'year_days_tv'", TextView.class);
    target.all_days_tv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.all_days_tv, "field 'all_days_tv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.name_tv, "field 'nameTv'", TextView.class);
    target.weightDownTv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.weight_down_tv, "field 'weightDownTv'", TextView.class);
    target.weightUpTv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.weight_up_tv, "field 'weightUpTv'", TextView.class);
    target.weightDownArrowIv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.weight_down_arrow_iv, "field 'weightDownArrowIv'", ImageView.class);
    target.weightUpArrowIv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.weight_up_arrow_iv, "field 'weightUpArrowIv'", ImageView.class);
    target.all_contrast_days_tv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.all_contrast_days_tv, "field 'all_contrast_days_tv'", TextView.class);
    target.all_contrast_tv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.all_contrast_tv, "field 'all_contrast_tv'", TextView.class);
    target.first_date_tv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.first_date_tv, "field 'first_date_tv'", TextView.class);
    target.last_date_tv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.last_date_tv, "field 'last_date_tv'", TextView.class);
    target.month_desc_tv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.month_desc_tv, "field 'month_desc_tv'", TextView.class);
    target.year_desc_tv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.year_desc_tv, "field 'year_desc_tv'", TextView.class);
    target.menstruation_desc_tv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.menstruation_desc_tv, "field 'menstruation_desc_tv'", TextView.class);
    target.menstruation_ll = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.menstruation_ll, "field 'menstruation_ll'", LinearLayout.class);
    // This view only gets a click listener and is never stored on the target, so
    // analysisChangeQuestionView is the only reference unbind has to it.
    view = Utils.findRequiredView(source, com.calmedor.weightrecord.R.id.analysis_change_question_iv, "method 'onViewClicked'");
    analysisChangeQuestionView = view;
    // Shares onViewClicked with the left layout, so both clicks go through one handler.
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
    FoodDetailActivity target = this.target;
    // Guards against a second unbind; the target is read into a local first, so the field can be
    // cleared before the work starts.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views; any code that reads these
    // fields after unbind gets null.
    target.idLeftLayout = null;
    target.scroll_view = null;
    target.unitContentLl = null;
    target.yearUnitContentLl = null;
    target.calenderLl = null;
    target.viewPager = null;
    target.yearChartViewPager = null;
    target.monthPrevious = null;
    target.monthNext = null;
    target.yearChartPrevious = null;
    target.yearChartNext = null;
    target.yearTitleTv = null;
    target.nameRoundLl = null;
    target.titleView_tv = null;
    target.month_days_tv = null;
    target.year_days_tv = null;
    target.all_days_tv = null;
    target.nameTv = null;
    target.weightDownTv = null;
    target.weightUpTv = null;
    target.weightDownArrowIv = null;
    target.weightUpArrowIv = null;
    target.all_contrast_days_tv = null;
    target.all_contrast_tv = null;
    target.first_date_tv = null;
    target.last_date_tv = null;
    target.month_desc_tv = null;
    target.year_desc_tv = null;
    target.menstruation_desc_tv = null;
    target.menstruation_ll = null;

    // Removing the listeners stops the views from keeping the anonymous listeners alive, along
    // with the target they captured. Each view is then nulled, so the binding holds no views.
    idLeftLayoutView.setOnClickListener(null);
    idLeftLayoutView = null;
    analysisChangeQuestionView.setOnClickListener(null);
    analysisChangeQuestionView = null;
  }
}
