/*
 * Abstract data binding for the dialog_body_fat_input layout: it keeps final references to the
 * layout's views and five bindable values (skin, listener, body fat input, a date held as an int,
 * and an int tag). The static inflate and bind methods create or attach the concrete binding
 * through ViewDataBinding, using the default binding component when none is given. Getters only
 * return the protected fields. Every setter is abstract, so the subclass decides how a new value
 * marks the binding dirty and reaches the views on the next rebind.
 */
package com.calmedor.weightrecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.callback.BodyFatInputListener;
import com.calmedor.weightrecord.ui.dialog.InputBodyFatDialog;
import com.calmedor.weightrecord.ui.skin.SkinBean;

public abstract class DialogBodyFatInputBinding extends ViewDataBinding {

  @NonNull
  public final View closeView;
  @NonNull
  public final View lineView;
  @NonNull
  public final TextView numTv;
  @NonNull
  public final FrameLayout numViewLayout;
  @NonNull
  public final TextView saveTv;
  @NonNull
  public final TextView titleTv;
  @NonNull
  public final TextView tv1;
  @NonNull
  public final TextView tv10;
  @NonNull
  public final TextView tv11;
  /**
   * Typed as a plain View rather than TextView, so callers can attach click handling to it but
   * cannot set text through this field.
   */
  @NonNull
  public final View tv12;
  @NonNull
  public final TextView tv2;
  @NonNull
  public final TextView tv3;
  @NonNull
  public final TextView tv4;
  @NonNull
  public final TextView tv5;
  @NonNull
  public final TextView tv6;
  @NonNull
  public final TextView tv7;
  @NonNull
  public final TextView tv8;
  @NonNull
  public final TextView tv9;
  @NonNull
  public final TextView unitTv;

  @Bindable
  protected SkinBean mSkin;

  @Bindable
  protected BodyFatInputListener mListener;

  @Bindable
  protected InputBodyFatDialog.BodyFatInput mBodyFatNumber;

  /**
   * Holds a date as an int; it stays 0 until setDateZeroUnix is called, and the subclass passes it
   * to the title view on rebind.
   */
  @Bindable
  protected int mDateZeroUnix;

  /**
   * Used by the subclass as an index into the btn_fat_tags string array to pick the save button
   * text; an index outside the array yields no text.
   */
  @Bindable
  protected int mTag;

  /**
   * Views arrive positionally, and the parameter order differs from the field order (the close
   * view comes last, save and title near the end), so a subclass must pass them in exactly this
   * sequence.
   */
  protected DialogBodyFatInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View lineView, TextView numTv, FrameLayout numViewLayout, TextView tv1,
      TextView tv10, TextView tv11, View tv12, TextView tv2, TextView tv3, TextView tv4,
      TextView tv5, TextView tv6, TextView tv7, TextView tv8, TextView tv9, TextView tvSave,
      TextView tvTitle, TextView unitTv, View vClose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeView = vClose;
    this.lineView = lineView;
    this.numTv = numTv;
    this.numViewLayout = numViewLayout;
    this.saveTv = tvSave;
    this.titleTv = tvTitle;
    this.tv1 = tv1;
    this.tv10 = tv10;
    this.tv11 = tv11;
    this.tv12 = tv12;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.tv5 = tv5;
    this.tv6 = tv6;
    this.tv7 = tv7;
    this.tv8 = tv8;
    this.tv9 = tv9;
    this.unitTv = unitTv;
  }

  @NonNull
  public static DialogBodyFatInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogBodyFatInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_body_fat_input, null, false,
      component);
  }

  @NonNull
  public static DialogBodyFatInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogBodyFatInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_body_fat_input, root, attachToRoot,
      component);
  }

  public static DialogBodyFatInputBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogBodyFatInputBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to an already inflated view from the same layout instead of inflating a new one.
    return (DialogBodyFatInputBinding)bind(component, view, R.layout.dialog_body_fat_input);
  }

  @Nullable
  public SkinBean getSkin() {
    return mSkin;
  }

  public abstract void setSkin(@Nullable SkinBean skin);

  @Nullable
  public BodyFatInputListener getListener() {
    return mListener;
  }

  public abstract void setListener(@Nullable BodyFatInputListener listener);

  @Nullable
  public InputBodyFatDialog.BodyFatInput getBodyFatNumber() {
    return mBodyFatNumber;
  }

  public abstract void setBodyFatNumber(@Nullable InputBodyFatDialog.BodyFatInput bodyFatNumber);

  public int getDateZeroUnix() {
    return mDateZeroUnix;
  }

  public abstract void setDateZeroUnix(int dateZeroUnix);

  public int getTag() {
    return mTag;
  }

  public abstract void setTag(int tag);
}
