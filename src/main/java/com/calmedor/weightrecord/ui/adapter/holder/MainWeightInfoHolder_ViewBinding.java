/*
 * Wires a MainWeightInfoHolder to the views in its layout. The constructor finds ten views by id
 * and stores them in the holder's fields. It gives four of them a click listener that forwards to
 * the holder's onClickEvent. Those four views are also kept here so that unbind can detach their
 * listeners after it nulls every holder field it filled. The constructor must run on the UI thread
 * before the holder uses its views, and unbind works only once.
 */
package com.calmedor.weightrecord.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.AutoPositionAdjustmentView;
import com.calmedor.weightrecord.ui.view.MainRoundView;

public class MainWeightInfoHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets this to null, which is how a second unbind call is detected.
   */
  private MainWeightInfoHolder target;

  /**
   * This and the next three View fields hold the clickable views only so that unbind can remove
   * their listeners.
   */
  private View themeBgView;

  private View toCurrentWeekView;

  private View weightListView;

  private View weightChartView;

  @UiThread
  public MainWeightInfoHolder_ViewBinding(final MainWeightInfoHolder target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is absent from the layout, and the description string names the
    // field and method in that error. A layout missing any of these ids therefore cannot be bound.
    view = Utils.findRequiredView(source, R.id.img_theme_bg, "field 'mThemeBgImg' and method 'onClickEvent'");
    target.mThemeBgImg = Utils.castView(view, R.id.img_theme_bg, "field 'mThemeBgImg'", ImageView.class);
    themeBgView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap reaches onClickEvent once. All four clickable views share this
    // one handler, which tells them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.mThemeBgImgInner = Utils.findRequiredViewAsType(source, R.id.img_theme_inner, "field 'mThemeBgImgInner'", ImageView.class);
    target.shadowView = Utils.findRequiredViewAsType(source, R.id.shadow_view, "field 'shadowView'", MainRoundView.class);
    target.mThemeSecondImg = Utils.findRequiredViewAsType(source, R.id.img_theme_second, "field 'mThemeSecondImg'", ImageView.class);
    target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.vp_home, "field 'viewPager2'", ViewPager2.class);
    view = Utils.findRequiredView(source, R.id.to_current_week_iv, "field 'mToCurrentWeekIv' and method 'onClickEvent'");
    target.mToCurrentWeekIv = Utils.castView(view, R.id.to_current_week_iv, "field 'mToCurrentWeekIv'", ImageView.class);
    toCurrentWeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.mWeekRecv = Utils.findRequiredViewAsType(source, R.id.recv_week, "field 'mWeekRecv'", AutoPositionAdjustmentView.class);
    target.mWeekTimeRangeTv = Utils.findRequiredViewAsType(source, R.id.main_bottom_time, "field 'mWeekTimeRangeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_to_weight_list_iv, "field 'weightListIv' and method 'onClickEvent'");
    target.weightListIv = Utils.castView(view, R.id.id_to_weight_list_iv, "field 'weightListIv'", ImageView.class);
    weightListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_to_weight_chart_iv, "field 'weightChartIv' and method 'onClickEvent'");
    target.weightChartIv = Utils.castView(view, R.id.id_to_weight_chart_iv, "field 'weightChartIv'", ImageView.class);
    weightChartView = view;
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
    MainWeightInfoHolder target = this.target;
    // target is nulled just below, so a second call throws here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThemeBgImg = null;
    target.mThemeBgImgInner = null;
    target.shadowView = null;
    target.mThemeSecondImg = null;
    target.viewPager2 = null;
    target.mToCurrentWeekIv = null;
    target.mWeekRecv = null;
    target.mWeekTimeRangeTv = null;
    target.weightListIv = null;
    target.weightChartIv = null;

    // Clearing each listener lets the view drop the anonymous listener, which holds a reference to
    // the holder.
    themeBgView.setOnClickListener(null);
    themeBgView = null;
    toCurrentWeekView.setOnClickListener(null);
    toCurrentWeekView = null;
    weightListView.setOnClickListener(null);
    weightListView = null;
    weightChartView.setOnClickListener(null);
    weightChartView = null;
  }
}
