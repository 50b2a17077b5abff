/*
 * Binds a MeActviity to its layout with ButterKnife. The constructor looks up seventeen views by
 * id and stores them in the activity's fields. It then finds seven clickable views, keeps each one
 * in a private field and gives it a debounced listener that forwards the click to
 * target.onClickEvent. unbind() undoes all of this in the reverse direction: it nulls the
 * activity's fields, removes the seven listeners and drops its own references. It can run only
 * once per binding.
 */
package com.calmedor.weightrecord.ui.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.CommonTitleLayout;
import com.calmedor.weightrecord.ui.view.ImageDraweeView;

/**
 * Injects MeActviity's @BindView fields and routes its seven @OnClick rows to onClickEvent.
 */
public class MeActviity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is set from construction until unbind(), which treats null as meaning
   * the bindings are already cleared.
   */
  private MeActviity target;

  /**
   * This field and the six after it each keep a clicked view, so that unbind() can take its
   * listener off again.
   */
  private View rlLoginView;

  private View idLeftLayoutView;

  private View linearLayoutMoreReportView;

  private View rlTargetWeightView;

  private View rlRecordView;

  private View rlBodyPicView;

  private View rlHealthView;

  @UiThread
  public MeActviity_ViewBinding(MeActviity target) {
    // Binds against the window's decor view, so ids are searched in the whole activity hierarchy.
    // The content view must already be set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeActviity_ViewBinding(final MeActviity target, View source) {
    // Stored before any lookup so that unbind() can reach the same activity later.
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent from source or the view is not of the given
    // class. The quoted string only names the field in that failure message.
    target.mUserHeadImg = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'mUserHeadImg'", ImageDraweeView.class);
    target.notLoginRl = Utils.findRequiredViewAsType(source, R.id.not_login_rl, "field 'notLoginRl'", RelativeLayout.class);
    // This id comes from the com.xindear.lite.R class rather than the app's R. Two more ids below
    // do the same, and each must still resolve to a view inside source.
    target.mNicknameTv = Utils.findRequiredViewAsType(source, com.xindear.lite.R.id.tv_name, "field 'mNicknameTv'", TextView.class);
    target.mNoLoginUserHeadImg = Utils.findRequiredViewAsType(source, R.id.img_weixin, "field 'mNoLoginUserHeadImg'", AppCompatImageView.class);
    target.mGuideLl = Utils.findRequiredViewAsType(source, R.id.guide_ll, "field 'mGuideLl'", LinearLayout.class);
    target.mGuideContentLl = Utils.findRequiredViewAsType(source, R.id.guide_content_ll, "field 'mGuideContentLl'", LinearLayout.class);
    target.mReportLl = Utils.findRequiredViewAsType(source, R.id.report_ll, "field 'mReportLl'", LinearLayout.class);
    target.mReportContentLl = Utils.findRequiredViewAsType(source, R.id.report_content_ll, "field 'mReportContentLl'", LinearLayout.class);
    // The rl_login view is bound here as mUserInfoLayout and is also registered below as a click
    // target, so both refer to one view.
    target.mUserInfoLayout = Utils.findRequiredViewAsType(source, R.id.rl_login, "field 'mUserInfoLayout'", RelativeLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, com.xindear.lite.R.id.id_title_layout, "field 'titleLayout'", CommonTitleLayout.class);
    target.mTargetWeight = Utils.findRequiredViewAsType(source, R.id.tv_target_weight, "field 'mTargetWeight'", TextView.class);
    target.mTargetFinish = Utils.findRequiredViewAsType(source, R.id.tv_target_finish, "field 'mTargetFinish'", TextView.class);
    target.mRecordWeightDaysTv = Utils.findRequiredViewAsType(source, R.id.tv_record_weight_days, "field 'mRecordWeightDaysTv'", TextView.class);
    target.mContinuityWeightDays = Utils.findRequiredViewAsType(source, R.id.tv_continuity_weight_days, "field 'mContinuityWeightDays'", TextView.class);
    target.tvBmi = Utils.findRequiredViewAsType(source, R.id.tv_health, "field 'tvBmi'", TextView.class);
    target.tvPicNum = Utils.findRequiredViewAsType(source, R.id.tv_pic_num, "field 'tvPicNum'", TextView.class);
    target.tvBodyDataNum = Utils.findRequiredViewAsType(source, R.id.tv_body_data, "field 'tvBodyDataNum'", TextView.class);
    // Here the quoted string names the handler method instead of a field, for the failure message
    // if the view is missing.
    view = Utils.findRequiredView(source, R.id.rl_login, "method 'onClickEvent'");
    rlLoginView = view;
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until the
    // main thread re-enables them after the current click. A quick double tap therefore reaches
    // onClickEvent only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven views share this single handler, so onClickEvent has to tell them apart by the
        // id of the view it receives.
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, com.xindear.lite.R.id.id_left_layout, "method 'onClickEvent'");
    idLeftLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linearLayout_more_report, "method 'onClickEvent'");
    linearLayoutMoreReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_target_weight, "method 'onClickEvent'");
    rlTargetWeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_record, "method 'onClickEvent'");
    rlRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_body_pic, "method 'onClickEvent'");
    rlBodyPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_health, "method 'onClickEvent'");
    rlHealthView = view;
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
    // Keeps a local copy so the fields can still be cleared after this.target has been nulled.
    MeActviity target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the activity drop its references to the views once the binding
    // ends.
    target.mUserHeadImg = null;
    target.notLoginRl = null;
    target.mNicknameTv = null;
    target.mNoLoginUserHeadImg = null;
    target.mGuideLl = null;
    target.mGuideContentLl = null;
    target.mReportLl = null;
    target.mReportContentLl = null;
    target.mUserInfoLayout = null;
    target.titleLayout = null;
    target.mTargetWeight = null;
    target.mTargetFinish = null;
    target.mRecordWeightDaysTv = null;
    target.mContinuityWeightDays = null;
    target.tvBmi = null;
    target.tvPicNum = null;
    target.tvBodyDataNum = null;

    // Each listener captures target. Clearing the listeners removes that reference from the views
    // before this binding forgets them.
    rlLoginView.setOnClickListener(null);
    rlLoginView = null;
    idLeftLayoutView.setOnClickListener(null);
    idLeftLayoutView = null;
    linearLayoutMoreReportView.setOnClickListener(null);
    linearLayoutMoreReportView = null;
    rlTargetWeightView.setOnClickListener(null);
    rlTargetWeightView = null;
    rlRecordView.setOnClickListener(null);
    rlRecordView = null;
    rlBodyPicView.setOnClickListener(null);
    rlBodyPicView = null;
    rlHealthView.setOnClickListener(null);
    rlHealthView = null;
  }
}
