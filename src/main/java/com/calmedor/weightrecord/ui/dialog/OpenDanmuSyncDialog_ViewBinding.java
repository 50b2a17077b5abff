/*
 * Binds OpenDanmuSyncDialog's annotated views and click handlers for ButterKnife. The two-argument
 * constructor looks up each required view under a source view, assigns the dialog's fields and
 * routes clicks on the next layout and the close icon to onViewClicked. The two clickable views
 * are kept so that unbind can detach their listeners. unbind clears every field it set and may run
 * only once per binding.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.ui.skin.DanmuPreviewView;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.xindear.lite.R;

public class OpenDanmuSyncDialog_ViewBinding implements Unbinder {
  private OpenDanmuSyncDialog target;

  private View viewNextLl;

  private View viewImgClose;

  /**
   * Uses the dialog window's decor view as the lookup root; the dialog itself binds against its
   * inflated root view through the two-argument constructor instead.
   */
  @UiThread
  public OpenDanmuSyncDialog_ViewBinding(OpenDanmuSyncDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenDanmuSyncDialog target = this.target;
    // Clearing target first makes a second unbind fail fast with this exception instead of
    // touching views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextLl = null;
    target.nextTv = null;
    target.bgView = null;
    target.titleTv = null;
    target.messageTv = null;
    target.danmuPreviewView = null;
    this.viewNextLl.setOnClickListener(null);
    this.viewNextLl = null;
    this.viewImgClose.setOnClickListener(null);
    this.viewImgClose = null;
  }

  @UiThread
  public OpenDanmuSyncDialog_ViewBinding(final OpenDanmuSyncDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the view is absent; the description text names the field and the method in that
    // error.
    view = Utils.findRequiredView(source, R.id.next_ll, "field 'nextLl' and method 'onViewClicked'");
    target.nextLl = Utils.castView(view, R.id.next_ll, "field 'nextLl'", RoundLinearLayout.class);
    this.viewNextLl = view;
    // The debouncing wrapper drops rapid repeat clicks before forwarding to the dialog's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.nextTv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.next_tv, "field 'nextTv'", AppCompatTextView.class);
    target.bgView = Utils.findRequiredViewAsType(source, R.id.bg_view, "field 'bgView'", RelativeLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.title_tv, "field 'titleTv'", AppCompatTextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.message_tv, "field 'messageTv'", TextView.class);
    target.danmuPreviewView = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.danmu_preview, "field 'danmuPreviewView'", DanmuPreviewView.class);
    // The close icon has no field, so only its view is kept, for unbind.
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
