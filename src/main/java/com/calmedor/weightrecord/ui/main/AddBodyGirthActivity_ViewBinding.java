/*
 * Connects AddBodyGirthActivity to its layout: the constructor finds each required view by id,
 * stores it in an activity field and attaches listeners that all forward to the activity's one
 * onViewClicked(View), and unbind() later undoes both steps. The four clickable views are also
 * kept in this object's own fields, because unbind() needs each of them to detach its listener and
 * the activity holds no field for two of them. A missing id or a view of the wrong type throws
 * during construction, so the layout and these lookups must change together.
 */
package com.calmedor.weightrecord.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.ui.view.BodyGirthWheelLayout;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.xindear.lite.R;

public class AddBodyGirthActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); once it is null, the bindings count as
   * released.
   */
  private AddBodyGirthActivity target;

  private View idLeftLayoutView;
  private View llSaveView;
  private View titleCenterView;
  private View tipView;


  /**
   * Searches from the window's decor view, so an id anywhere in the activity's view tree is found;
   * the content view must already be set or the required lookups throw.
   */
  @UiThread
  public AddBodyGirthActivity_ViewBinding(AddBodyGirthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddBodyGirthActivity_ViewBinding(final AddBodyGirthActivity target, View source) {
    this.target = target;

    View view;
    // The description text is used only in the exception message when the id is absent from
    // source.
    view = Utils.findRequiredView(source, R.id.id_left_layout, "field 'idLeftLayout' and method 'onViewClicked'");
    target.idLeftLayout = Utils.castView(view, R.id.id_left_layout, "field 'idLeftLayout'", FrameLayout.class);
    idLeftLayoutView = view;
    // The debouncing listener drops rapid repeat taps before doClick runs; the activity tells the
    // four clickable views apart by the id of the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
    target.app_title_tv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.app_title_tv, "field 'app_title_tv'", TextView.class);
    // Six wheel layouts, one per body measurement, are bound by type with no click handling.
    target.bushWv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.bush_wheel, "field 'bushWv'", BodyGirthWheelLayout.class);
    target.waistWv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.waist_wheel, "field 'waistWv'", BodyGirthWheelLayout.class);
    target.hiplineWv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.hipline_wheel, "field 'hiplineWv'", BodyGirthWheelLayout.class);
    target.upperWheel = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.upper_wheel, "field 'upperWheel'", BodyGirthWheelLayout.class);
    target.thighWheel = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.thigh_wheel, "field 'thighWheel'", BodyGirthWheelLayout.class);
    target.calfWheel = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.calf_wheel, "field 'calfWheel'", BodyGirthWheelLayout.class);
    view = Utils.findRequiredView(source, com.calmedor.weightrecord.R.id.ll_save, "field 'llSave' and method 'onViewClicked'");
    target.llSave = Utils.castView(view, com.calmedor.weightrecord.R.id.ll_save, "field 'llSave'", RoundLinearLayout.class);
    llSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
    target.tvSure = Utils.findRequiredViewAsType(source, R.id.sure_tv, "field 'tvSure'", TextView.class);
    // This view has a click handler but no activity field, so titleCenterView is the only
    // reference kept for removing its listener later.
    view = Utils.findRequiredView(source, com.calmedor.weightrecord.R.id.title_center_ll, "method 'onViewClicked'");
    titleCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tip, "method 'onViewClicked'");
    tipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBodyGirthActivity target = this.target;
    // A second call ends here, because the first call nulls this.target before doing anything
    // else.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.idLeftLayout = null;
    target.app_title_tv = null;
    target.bushWv = null;
    target.waistWv = null;
    target.hiplineWv = null;
    target.upperWheel = null;
    target.thighWheel = null;
    target.calfWheel = null;
    target.llSave = null;
    target.tvSure = null;

    // Each anonymous listener captures the activity, so removing them stops these views from
    // keeping it reachable.
    idLeftLayoutView.setOnClickListener(null);
    idLeftLayoutView = null;
    llSaveView.setOnClickListener(null);
    llSaveView = null;
    titleCenterView.setOnClickListener(null);
    titleCenterView = null;
    tipView.setOnClickListener(null);
    tipView = null;
  }
}
