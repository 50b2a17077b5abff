/*
 * Connects AnalysisActivity's view fields to views found in a source view, which is the window's
 * decor view unless another view is passed. The constructor resolves every required view and
 * attaches one debounced click listener to the left title layout, which forwards to the activity's
 * onViewClicked. unbind nulls all of those fields and detaches the listener, and a second call
 * throws IllegalStateException.
 */
package com.calmedor.weightrecord.ui.sign.calender;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.calmedor.weightrecord.R;

public class AnalysisActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value marks the bindings as already cleared.
   */
  private AnalysisActivity target;

  /**
   * Holds the only reference to the clickable left layout, because the activity has no field for
   * it. unbind needs it to remove the listener.
   */
  private View id_left_layout;

  @UiThread
  public AnalysisActivity_ViewBinding(AnalysisActivity target) {
    // The decor view covers the whole window, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnalysisActivity_ViewBinding(final AnalysisActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has a different type. The quoted field
    // name appears in that error.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'mRecyclerView'", RecyclerView.class);
    target.monthPrevious = Utils.findRequiredViewAsType(source, R.id.enter_month_previous, "field 'monthPrevious'", LinearLayout.class);
    target.monthNext = Utils.findRequiredViewAsType(source, R.id.enter_month_next, "field 'monthNext'", LinearLayout.class);
    target.titleView_tv = Utils.findRequiredViewAsType(source, R.id.titleTV, "field 'titleView_tv'", TextView.class);
    // These ids come from com.xindear.lite.R, while the other ids come from
    // com.calmedor.weightrecord.R.
    target.idLeftIv = Utils.findRequiredViewAsType(source, com.xindear.lite.R.id.id_left_iv, "field 'idLeftIv'", AppCompatImageView.class);
    target.monthReportPrevious = Utils.findRequiredViewAsType(source, R.id.month_report_previous, "field 'monthReportPrevious'", TextView.class);
    target.monthReportNext = Utils.findRequiredViewAsType(source, R.id.month_report_next, "field 'monthReportNext'", TextView.class);
    target.appTitleRl = Utils.findRequiredViewAsType(source, R.id.app_title_rl, "field 'appTitleRl'", RelativeLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.analysis_detail_empty_layout, "field 'emptyLayout'", LinearLayout.class);
    // This view is looked up as a plain View because only its click is bound.
    View view = Utils.findRequiredView(source, com.xindear.lite.R.id.id_left_layout, "method 'onViewClicked'");
    id_left_layout = view;
    // The debouncing listener drops a second click that arrives before the first one's reset runs.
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
    AnalysisActivity target = this.target;
    // A repeated unbind fails here instead of dereferencing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled so it no longer holds views from its destroyed window.
    target.mTabLayout = null;
    target.mRecyclerView = null;
    target.monthPrevious = null;
    target.monthNext = null;
    target.titleView_tv = null;
    target.idLeftIv = null;
    target.monthReportPrevious = null;
    target.monthReportNext = null;
    target.appTitleRl = null;
    target.emptyLayout = null;

    // The listener captures the activity, so it is removed before the view reference is dropped.
    id_left_layout.setOnClickListener(null);
    id_left_layout = null;
  }
}
