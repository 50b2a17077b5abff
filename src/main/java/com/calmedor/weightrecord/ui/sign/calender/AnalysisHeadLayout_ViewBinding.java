/*
 * Fills AnalysisHeadLayout's @BindView fields with views found among the layout's own inflated
 * children, and nulls them again in unbind. No listeners are attached, so unbind only clears
 * fields. It throws IllegalStateException if called a second time.
 */
package com.calmedor.weightrecord.ui.sign.calender;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;

public class AnalysisHeadLayout_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value means the bindings were already released.
   */
  private AnalysisHeadLayout target;

  @UiThread
  public AnalysisHeadLayout_ViewBinding(AnalysisHeadLayout target) {
    // The layout is its own lookup root, so it must be created after the header layout has been
    // inflated into it.
    this(target, target);
  }

  @UiThread
  public AnalysisHeadLayout_ViewBinding(AnalysisHeadLayout target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type. The quoted field name
    // appears in that error.
    target.dayLl = Utils.findRequiredViewAsType(source, R.id.day_ll, "field 'dayLl'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPagerAutoHeight.class);
    target.calenderLl = Utils.findRequiredViewAsType(source, R.id.calender_ll, "field 'calenderLl'", RoundLinearLayout.class);
    target.weightDownArrowIv = Utils.findRequiredViewAsType(source, R.id.weight_down_arrow_iv, "field 'weightDownArrowIv'", AppCompatImageView.class);
    target.weightDownTv = Utils.findRequiredViewAsType(source, R.id.weight_down_tv, "field 'weightDownTv'", AppCompatTextView.class);
    target.changeDayDownLl = Utils.findRequiredViewAsType(source, R.id.change_day_down_ll, "field 'changeDayDownLl'", LinearLayout.class);
    target.weightUpArrowIv = Utils.findRequiredViewAsType(source, R.id.weight_up_arrow_iv, "field 'weightUpArrowIv'", AppCompatImageView.class);
    target.weightUpTv = Utils.findRequiredViewAsType(source, R.id.weight_up_tv, "field 'weightUpTv'", AppCompatTextView.class);
    target.changeDayUpLl = Utils.findRequiredViewAsType(source, R.id.change_day_up_ll, "field 'changeDayUpLl'", LinearLayout.class);
    target.changeDayRl = Utils.findRequiredViewAsType(source, R.id.change_day_rl, "field 'changeDayRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnalysisHeadLayout target = this.target;
    // A second unbind fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the layout's fields are null, so its methods that touch these views, such as
    // movePrevious, must not be called afterwards.
    target.dayLl = null;
    target.viewPager = null;
    target.calenderLl = null;
    target.weightDownArrowIv = null;
    target.weightDownTv = null;
    target.changeDayDownLl = null;
    target.weightUpArrowIv = null;
    target.weightUpTv = null;
    target.changeDayUpLl = null;
    target.changeDayRl = null;
  }
}
