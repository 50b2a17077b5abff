/*
 * Binds AddContrastPhotoActivity's title bar, photo grid, save button and confirm label to its
 * fields, and routes clicks on four views to the activity's onViewClicked(View). unbind() nulls
 * the activity's five view fields and removes the four listeners; a second call throws because the
 * first one clears target. A required id that is missing, or a view of another type, throws as
 * soon as the constructor runs.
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

import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.ui.view.nine.WeightPhotoGridView;
import com.xindear.lite.R;

public class AddContrastPhotoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind().
   */
  private AddContrastPhotoActivity target;

  private View idLeftLayoutView;
  private View llSaveView;
  private View titleCenterView;
  private View tipView;

  /**
   * Uses the whole window's view tree as the search root, so it only works after the activity has
   * set its content view.
   */
  @UiThread
  public AddContrastPhotoActivity_ViewBinding(AddContrastPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddContrastPhotoActivity_ViewBinding(final AddContrastPhotoActivity target, View source) {
    this.target = target;

    View view;
    // The message string names both the field and the click method, so a missing id reports
    // everything that depends on it.
    view = Utils.findRequiredView(source, R.id.id_left_layout, "field 'idLeftLayout' and method 'onViewClicked'");
    target.idLeftLayout = Utils.castView(view, R.id.id_left_layout, "field 'idLeftLayout'", FrameLayout.class);
    idLeftLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
    target.app_title_tv = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.app_title_tv, "field 'app_title_tv'", TextView.class);
    // The photo grid is bound only as a field; any interaction with it is handled elsewhere, not
    // through onViewClicked.
    target.photoGridView = Utils.findRequiredViewAsType(source, com.calmedor.weightrecord.R.id.photo_grid_layout, "field 'photoGridView'", WeightPhotoGridView.class);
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
    // Bound for its click alone; the activity gets no field for it, so titleCenterView keeps the
    // reference needed in unbind().
    view = Utils.findRequiredView(source, com.calmedor.weightrecord.R.id.title_center_ll, "method 'onViewClicked'");
    titleCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onViewClicked(p);
      }
    });
    // Same pattern as the title view: tipView exists only so unbind() can later detach this
    // listener.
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
    AddContrastPhotoActivity target = this.target;
    // Guards against a second unbind(), which would otherwise fail later on the already-nulled
    // listener views.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.idLeftLayout = null;
    target.app_title_tv = null;
    target.photoGridView = null;
    target.llSave = null;
    target.tvSure = null;

    // Detaches the listeners that capture the activity, then drops this object's own view
    // references.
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
