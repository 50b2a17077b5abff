/*
 * Abstract data binding for the item_report_content layout: it holds final references to six views
 * and one bindable DanmuCard. The static inflate and bind helpers create or attach the concrete
 * binding through ViewDataBinding, using the default component when none is given. setReportItem
 * is left to the subclass, which decides how the card reaches the views.
 */
package com.calmedor.weightrecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.DanmuCard;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;

public abstract class ItemReportContentBinding extends ViewDataBinding {
  @NonNull
  public final RoundLinearLayout btnLl;

  @NonNull
  public final TextView phaseTv;

  @NonNull
  public final RelativeLayout relativeLayout2;

  @NonNull
  public final TextView lastWeightTv;

  @NonNull
  public final TextView weekTv;

  @NonNull
  public final TextView weightChangeTv;

  /**
   * Returned by getReportItem; it is null until a subclass assigns it.
   */
  @Bindable
  protected DanmuCard mReportItem;

  /**
   * Views are passed positionally; the last three parameters use textView names but are stored as
   * lastWeightTv, weekTv and weightChangeTv, in that order.
   */
  protected ItemReportContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundLinearLayout btnLl, TextView phaseTv, RelativeLayout relativeLayout2, TextView textViewLastWeight,
      TextView textViewWeek, TextView textViewWeightChange) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLl = btnLl;
    this.phaseTv = phaseTv;
    this.relativeLayout2 = relativeLayout2;
    this.lastWeightTv = textViewLastWeight;
    this.weekTv = textViewWeek;
    this.weightChangeTv = textViewWeightChange;
  }

  @NonNull
  public static ItemReportContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReportContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attaching, so the caller must add the returned root to a view hierarchy
    // itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_report_content, null, false, component);
  }

  @NonNull
  public static ItemReportContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReportContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_report_content, root, attachToRoot, component);
  }

  /**
   * Wraps an existing view inflated from item_report_content rather than inflating a new one.
   */
  public static ItemReportContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemReportContentBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemReportContentBinding)bind(component, view, R.layout.item_report_content);
  }

  @Nullable
  public DanmuCard getReportItem() {
    return mReportItem;
  }

  public abstract void setReportItem(@Nullable DanmuCard reportItem);
}
