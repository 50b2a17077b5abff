/*
 * Connects the views of a WeightHomeTopHolder's layout to that holder's fields, and sends clicks
 * on fourteen of them to its onClickEvent, then undoes all of it in unbind. The constructor looks
 * up every required view by id under source, casts it to the declared type and stores it on the
 * holder. For each clickable view it also keeps a private reference and installs a debouncing
 * listener that forwards the clicked view. unbind may run once: it nulls the holder's view fields,
 * detaches every listener and drops the kept references. Each click reaches the same onClickEvent,
 * which receives the clicked view and so must tell the views apart.
 */
package com.calmedor.weightrecord.ui.adapter.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.main.HomeInputWeightView;
import com.calmedor.weightrecord.ui.main.HomeTargetProgressView;
import com.calmedor.weightrecord.ui.view.HorizontalLineIndicator;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;

public class WeightHomeTopHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound, kept so that unbind can clear its fields. unbind sets it to null, and
   * that null marks the bindings as already cleared.
   */
  private WeightHomeTopHolder target;

  /**
   * These View fields exist only so that unbind can remove the click listeners. Six of them belong
   * to views that have no field on the holder, so they can be reached only through these fields.
   */
  private View viewImgThemeBg;

  private View viewWeightTopRl;

  private View viewLayoutTargetDesc;

  private View viewLayoutTargetSet;

  private View viewLayoutLastContrast;

  private View viewLlBmiSet;

  private View viewLlBottomInitWeight;

  private View viewTvTargetDes;

  private View viewMainListPullLl;

  private View viewMainShareLayout;

  private View viewTargetDaysLl;

  private View viewLlTargetEdit;

  private View viewLlSetInit;

  private View viewMainDanmuLayout;

  /**
   * Runs on the UI thread, with source being the view hierarchy that holds every id below. If any
   * id is missing, or a view has a different type than expected, ButterKnife throws an
   * IllegalStateException, and the binding stays half applied.
   */
  @UiThread
  public WeightHomeTopHolder_ViewBinding(final WeightHomeTopHolder target, View source) {
    this.target = target;

    // A single local is reused for every clickable view, because each one is first found as a
    // plain View and only then cast.
    View view;
    // The description string appears only in ButterKnife's error message when the id cannot be
    // found. Looking up and casting in two separate steps keeps the uncast View for the listener
    // and for viewImgThemeBg.
    view = Utils.findRequiredView(source, R.id.img_theme_bg, "field 'mThemeBgImg' and method 'onClickEvent'");
    target.mThemeBgImg = Utils.castView(view, R.id.img_theme_bg, "field 'mThemeBgImg'", ImageView.class);
    viewImgThemeBg = view;
    // ButterKnife's DebouncingOnClickListener handles one click and then drops further clicks
    // until the main looper runs again. This check is shared by all such listeners, so a quick
    // second tap on any of these views is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // Views that only display data are found and cast in one call, and they get no listener and no
    // kept reference.
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", HorizontalLineIndicator.class);
    target.mBottomThemeBg = Utils.findRequiredViewAsType(source, R.id.bottom_theme_bg, "field 'mBottomThemeBg'", ImageView.class);
    target.emojiIv = Utils.findRequiredViewAsType(source, R.id.emoji_iv, "field 'emojiIv'", ImageView.class);
    target.mInputWeightView = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mInputWeightView'", HomeInputWeightView.class);
    target.mHeadLayout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'mHeadLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.weight_top_rl, "field 'weightTopRl' and method 'onClickEvent'");
    target.weightTopRl = Utils.castView(view, R.id.weight_top_rl, "field 'weightTopRl'", RelativeLayout.class);
    viewWeightTopRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.mTargetInfoRl = Utils.findRequiredViewAsType(source, R.id.target_info_rl, "field 'mTargetInfoRl'", RelativeLayout.class);
    target.mLastContrastTv = Utils.findRequiredViewAsType(source, R.id.tv_last_contrast, "field 'mLastContrastTv'", TextView.class);
    target.mTargetWeightTv = Utils.findRequiredViewAsType(source, R.id.tv_target_weight, "field 'mTargetWeightTv'", TextView.class);
    target.mTargetSetImg = Utils.findRequiredViewAsType(source, R.id.img_target_weight, "field 'mTargetSetImg'", ImageView.class);
    target.mTargetSetTv = Utils.findRequiredViewAsType(source, R.id.tv_set_target, "field 'mTargetSetTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_target_desc, "field 'mTargetContrastLl' and method 'onClickEvent'");
    target.mTargetContrastLl = Utils.castView(view, R.id.layout_target_desc, "field 'mTargetContrastLl'", RelativeLayout.class);
    viewLayoutTargetDesc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_target_set, "field 'mTargetSetLL' and method 'onClickEvent'");
    target.mTargetSetLL = Utils.castView(view, R.id.layout_target_set, "field 'mTargetSetLL'", RelativeLayout.class);
    viewLayoutTargetSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.mTargetTimeTv = Utils.findRequiredViewAsType(source, R.id.target_time_tv, "field 'mTargetTimeTv'", TextView.class);
    target.mTargetContrastTv = Utils.findRequiredViewAsType(source, R.id.tv_target_contrast, "field 'mTargetContrastTv'", TextView.class);
    target.mTragetContrastStrTv = Utils.findRequiredViewAsType(source, R.id.tv_target_contrast_des, "field 'mTragetContrastStrTv'", TextView.class);
    target.mTargetComplete = Utils.findRequiredViewAsType(source, R.id.img_target_complete, "field 'mTargetComplete'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_last_contrast, "field 'mLastContrastLayout' and method 'onClickEvent'");
    target.mLastContrastLayout = Utils.castView(view, R.id.layout_last_contrast, "field 'mLastContrastLayout'", RelativeLayout.class);
    viewLayoutLastContrast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.mLastContrastView = Utils.findRequiredViewAsType(source, R.id.layout_last_view, "field 'mLastContrastView'", LinearLayout.class);
    target.mHomeTargetProgressView = Utils.findRequiredViewAsType(source, R.id.home_target_progress, "field 'mHomeTargetProgressView'", HomeTargetProgressView.class);
    target.mHomeEntryFl = Utils.findRequiredViewAsType(source, R.id.home_entry_fl, "field 'mHomeEntryFl'", FrameLayout.class);
    target.mHomeEntryIv = Utils.findRequiredViewAsType(source, R.id.entry_iv, "field 'mHomeEntryIv'", AppCompatImageView.class);
    target.mHomeEntryCloseIv = Utils.findRequiredViewAsType(source, R.id.entry_close_iv, "field 'mHomeEntryCloseIv'", AppCompatImageView.class);
    target.bottomRl = Utils.findRequiredViewAsType(source, R.id.bottom_rl, "field 'bottomRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_bmi_set, "field 'bmiSetLl' and method 'onClickEvent'");
    target.bmiSetLl = Utils.castView(view, R.id.ll_bmi_set, "field 'bmiSetLl'", RoundLinearLayout.class);
    viewLlBmiSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.bmiValueTv = Utils.findRequiredViewAsType(source, R.id.tv_bmi_value, "field 'bmiValueTv'", TextView.class);
    target.bmiArrowIv = Utils.findRequiredViewAsType(source, R.id.iv_bmi_arrow, "field 'bmiArrowIv'", ImageView.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTopLayout'", RelativeLayout.class);
    target.mBottomInfoRl = Utils.findRequiredViewAsType(source, R.id.bottom_info_rl, "field 'mBottomInfoRl'", LinearLayout.class);
    target.llBottomTarget = Utils.findRequiredViewAsType(source, R.id.ll_bottom_target_weight, "field 'llBottomTarget'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_bottom_init_weight, "field 'llBottomInit' and method 'onClickEvent'");
    target.llBottomInit = Utils.castView(view, R.id.ll_bottom_init_weight, "field 'llBottomInit'", LinearLayout.class);
    viewLlBottomInitWeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_target_des, "field 'tvTargetDes' and method 'onClickEvent'");
    target.tvTargetDes = Utils.castView(view, R.id.tv_target_des, "field 'tvTargetDes'", AppCompatTextView.class);
    viewTvTargetDes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", AppCompatTextView.class);
    // This view is bound only for its click: no field on the holder receives it, so
    // viewMainListPullLl is its only reference here. main_share_layout, target_days_ll,
    // ll_target_edit, ll_set_init and main_danmu_layout below follow the same pattern.
    view = Utils.findRequiredView(source, R.id.main_list_pull_ll, "method 'onClickEvent'");
    viewMainListPullLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_share_layout, "method 'onClickEvent'");
    viewMainShareLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.target_days_ll, "method 'onClickEvent'");
    viewTargetDaysLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_target_edit, "method 'onClickEvent'");
    viewLlTargetEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_set_init, "method 'onClickEvent'");
    viewLlSetInit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // This is the last listener. Every clickable view above now has both a non-null kept reference
    // and a listener, which unbind relies on.
    view = Utils.findRequiredView(source, R.id.main_danmu_layout, "method 'onClickEvent'");
    viewMainDanmuLayout = view;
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
    // A local copy keeps the holder reachable, so its fields can still be cleared after
    // this.target is set to null.
    WeightHomeTopHolder target = this.target;
    // A second call to unbind fails here with an IllegalStateException, before anything is cleared
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked as cleared before any other work, so a repeat call is rejected even if
    // the clearing below throws partway.
    this.target = null;

    // All 34 view fields that the constructor assigned are nulled, so a holder that lives on does
    // not keep the view hierarchy alive.
    target.mThemeBgImg = null;
    target.indicator = null;
    target.mBottomThemeBg = null;
    target.emojiIv = null;
    target.mInputWeightView = null;
    target.mHeadLayout = null;
    target.weightTopRl = null;
    target.mTargetInfoRl = null;
    target.mLastContrastTv = null;
    target.mTargetWeightTv = null;
    target.mTargetSetImg = null;
    target.mTargetSetTv = null;
    target.mTargetContrastLl = null;
    target.mTargetSetLL = null;
    target.mTargetTimeTv = null;
    target.mTargetContrastTv = null;
    target.mTragetContrastStrTv = null;
    target.mTargetComplete = null;
    target.mLastContrastLayout = null;
    target.mLastContrastView = null;
    target.mHomeTargetProgressView = null;
    target.mHomeEntryFl = null;
    target.mHomeEntryIv = null;
    target.mHomeEntryCloseIv = null;
    target.bottomRl = null;
    target.bmiSetLl = null;
    target.bmiValueTv = null;
    target.bmiArrowIv = null;
    target.mTopLayout = null;
    target.mBottomInfoRl = null;
    target.llBottomTarget = null;
    target.llBottomInit = null;
    target.tvTargetDes = null;
    target.tvStartTime = null;

    // The anonymous listeners capture the final target parameter, not this.target. Removing them
    // cuts the link from each view back to the holder, and then the kept reference is dropped.
    viewImgThemeBg.setOnClickListener(null);
    viewImgThemeBg = null;
    viewWeightTopRl.setOnClickListener(null);
    viewWeightTopRl = null;
    viewLayoutTargetDesc.setOnClickListener(null);
    viewLayoutTargetDesc = null;
    viewLayoutTargetSet.setOnClickListener(null);
    viewLayoutTargetSet = null;
    viewLayoutLastContrast.setOnClickListener(null);
    viewLayoutLastContrast = null;
    viewLlBmiSet.setOnClickListener(null);
    viewLlBmiSet = null;
    viewLlBottomInitWeight.setOnClickListener(null);
    viewLlBottomInitWeight = null;
    viewTvTargetDes.setOnClickListener(null);
    viewTvTargetDes = null;
    viewMainListPullLl.setOnClickListener(null);
    viewMainListPullLl = null;
    viewMainShareLayout.setOnClickListener(null);
    viewMainShareLayout = null;
    viewTargetDaysLl.setOnClickListener(null);
    viewTargetDaysLl = null;
    viewLlTargetEdit.setOnClickListener(null);
    viewLlTargetEdit = null;
    viewLlSetInit.setOnClickListener(null);
    viewLlSetInit = null;
    // This is the last of the fourteen clickable views. After this, nothing in this binding refers
    // to the holder or its views.
    viewMainDanmuLayout.setOnClickListener(null);
    viewMainDanmuLayout = null;
  }
}
