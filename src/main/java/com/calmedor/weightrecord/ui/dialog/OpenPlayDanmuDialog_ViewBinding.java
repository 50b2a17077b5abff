/*
 * Binds OpenPlayDanmuDialog's annotated views and click handlers for ButterKnife. Lookups run
 * under a source view and assign the dialog's fields. Clicks on the toggle icon, the next layout
 * and the close icon go to onViewClicked through debouncing listeners. The three clickable views
 * are kept so that unbind can detach them. unbind clears every assigned field and throws if called
 * a second time.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.ui.skin.DanmuPreviewView;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.xindear.lite.R;

public class OpenPlayDanmuDialog_ViewBinding implements Unbinder {
  private OpenPlayDanmuDialog target;

  private View viewPrivateIv;

  private View viewNextLl;

  private View viewImgClose;

  /**
   * Uses the dialog window's decor view as the search root for all lookups.
   */
  @UiThread
  public OpenPlayDanmuDialog_ViewBinding(OpenPlayDanmuDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenPlayDanmuDialog target = this.target;
    // Nulling target before clearing the fields makes any repeat call fail here instead of
    // dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.privateIv = null;
    target.nextLl = null;
    target.privateLl = null;
    target.nextTv = null;
    target.bgView = null;
    target.danmuPreviewView = null;
    this.viewPrivateIv.setOnClickListener(null);
    this.viewPrivateIv = null;
    this.viewNextLl.setOnClickListener(null);
    this.viewNextLl = null;
    this.viewImgClose.setOnClickListener(null);
    this.viewImgClose = null;
  }

  @UiThread
  public OpenPlayDanmuDialog_ViewBinding(final OpenPlayDanmuDialog target, View source) {
    this.target = target;

    View view;
    // Fails with a message naming privateIv when the layout lacks the view; the cast step then
    // checks that it is an AppCompatImageView.
    view = Utils.findRequiredView(source, R.id.private_iv, "field 'privateIv' and method 'onViewClicked'");
    target.privateIv = Utils.castView(view, R.id.private_iv, "field 'privateIv'", AppCompatImageView.class);
    this.viewPrivateIv = view;
    // Rapid repeat taps are dropped, so a burst of taps does not flip the toggle several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_ll, "field 'nextLl' and method 'onViewClicked'");
    target.nextLl = Utils.castView(view, R.id.next_ll, "field 'nextLl'", RoundLinearLayout.class);
    this.viewNextLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that need a field but no click handler are found and cast in one step.
    target.privateLl = Utils.findRequiredViewAsType(source, R.id.private_ll, "field 'privateLl'", LinearLayout.class);
    target.nextTv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.next_tv, "field 'nextTv'", AppCompatTextView.class);
    target.bgView = Utils.findRequiredViewAsType(source, R.id.bg_view, "field 'bgView'", RelativeLayout.class);
    target.danmuPreviewView = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.danmu_preview, "field 'danmuPreviewView'", DanmuPreviewView.class);
    // The close icon gets only a listener; its view is kept solely so that unbind can detach it.
    view = Utils.findRequiredView(source, com.calmedor.weightrecord.R.id.img_close, "method 'onViewClicked'");
    this.viewImgClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }
}
