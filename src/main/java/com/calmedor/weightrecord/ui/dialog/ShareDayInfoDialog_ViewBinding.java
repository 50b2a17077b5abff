/*
 * Binds the dialog's annotated view fields from a source view and attaches click listeners that
 * forward to onViewClicked. ShareDayInfoDialog calls ButterKnife.bind with its inflated
 * contentView, which uses the two-argument constructor. Four of the seven clickable views get only
 * a listener, not a field, so this class keeps its own references to every clicked view. unbind
 * clears the dialog's fields and detaches the listeners. It can succeed only once.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;

public class ShareDayInfoDialog_ViewBinding implements Unbinder {
  private ShareDayInfoDialog target;

  private View layoutWechatView;
  private View shareSvView;
  private View layoutWechatCircleView;
  private View contentLlView;
  private View layoutDownloadView;
  private View layoutQqView;
  private View layoutSinaView;

  @UiThread
  public ShareDayInfoDialog_ViewBinding(ShareDayInfoDialog target) {
    // Binds against the window's decor view, which holds the views only after the content has been
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareDayInfoDialog_ViewBinding(final ShareDayInfoDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted string names the field in that error.
    target.dietCb = Utils.findRequiredViewAsType(source, R.id.diet_cb, "field 'dietCb'", CheckBox.class);
    target.exerciseCb = Utils.findRequiredViewAsType(source, R.id.exercise_cb, "field 'exerciseCb'", CheckBox.class);
    target.weightCb = Utils.findRequiredViewAsType(source, R.id.weight_cb, "field 'weightCb'", CheckBox.class);
    target.bodyGirthCb = Utils.findRequiredViewAsType(source, R.id.body_girth_cb, "field 'bodyGirthCb'", CheckBox.class);
    // One local is reused for each clickable view, and each is also stored in its own field so
    // unbind can detach its listener.
    View view;
    view = Utils.findRequiredView(source, com.xindear.lite.R.id.layout_wechat, "field 'layoutWechat' and method 'onViewClicked'");
    target.layoutWechat = Utils.castView(view, com.xindear.lite.R.id.layout_wechat, "field 'layoutWechat'", LinearLayout.class);
    layoutWechatView = view;
    // ButterKnife's debouncing listener drops further clicks until the next frame, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.xindear.lite.R.id.layout_wechat_circle, "field 'layoutWechatCircle' and method 'onViewClicked'");
    target.layoutWechatCircle = Utils.castView(view, com.xindear.lite.R.id.layout_wechat_circle, "field 'layoutWechatCircle'", LinearLayout.class);
    layoutWechatCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.xindear.lite.R.id.layout_download, "field 'layoutDownload' and method 'onViewClicked'");
    target.layoutDownload = Utils.castView(view, com.xindear.lite.R.id.layout_download, "field 'layoutDownload'", LinearLayout.class);
    layoutDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llShareType = Utils.findRequiredViewAsType(source, R.id.ll_share_type, "field 'llShareType'", RoundLinearLayout.class);
    target.bgView = Utils.findRequiredViewAsType(source, com.xindear.lite.R.id.bg_view, "field 'bgView'", RelativeLayout.class);
    target.mHeadLayout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'mHeadLayout'", RecyclerView.class);
    // The content_ll, share_sv, layout_qq and layout_sina views have no field on the dialog; only
    // their listeners are wired here.
    view = Utils.findRequiredView(source, R.id.content_ll, "method 'onViewClicked'");
    contentLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_sv, "method 'onViewClicked'");
    shareSvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.xindear.lite.R.id.layout_qq, "method 'onViewClicked'");
    layoutQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.xindear.lite.R.id.layout_sina, "method 'onViewClicked'");
    layoutSinaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clearing target first makes a second call throw instead of touching fields again. The dialog's
   * fields are then nulled, and each stored view loses its listener so it no longer references the
   * dialog.
   */
  @Override
  @CallSuper
  public void unbind() {
    ShareDayInfoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dietCb = null;
    target.exerciseCb = null;
    target.weightCb = null;
    target.bodyGirthCb = null;
    target.layoutWechat = null;
    target.layoutWechatCircle = null;
    target.layoutDownload = null;
    target.llShareType = null;
    target.bgView = null;
    target.mHeadLayout = null;

    layoutWechatView.setOnClickListener(null);
    layoutWechatView = null;
    layoutWechatCircleView.setOnClickListener(null);
    layoutWechatCircleView = null;
    layoutDownloadView.setOnClickListener(null);
    layoutDownloadView = null;
    contentLlView.setOnClickListener(null);
    contentLlView = null;
    shareSvView.setOnClickListener(null);
    shareSvView = null;
    layoutQqView.setOnClickListener(null);
    layoutQqView = null;
    layoutSinaView.setOnClickListener(null);
    layoutSinaView = null;
  }
}
