/*
 * Binds the two TextView fields of RecycleItemView.MViewHolder to views found by id in the source
 * view, throwing if either is missing or of another type; unbind clears both fields and the stored
 * holder.
 */
package com.calmedor.weightrecord.ui.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;

public class RecycleItemView$MViewHolder_ViewBinding implements Unbinder {
  private RecycleItemView.MViewHolder target;

  @UiThread
  public RecycleItemView$MViewHolder_ViewBinding(RecycleItemView.MViewHolder target, View source) {
    this.target = target;

    target.tagNameTv = Utils.findRequiredViewAsType(source, R.id.tag_name_tv, "field 'tagNameTv'", TextView.class);
    target.weightTv = Utils.findRequiredViewAsType(source, R.id.weight_tv, "field 'weightTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecycleItemView.MViewHolder target = this.target;
    // A second unbind finds target already null and throws, so a binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagNameTv = null;
    target.weightTv = null;
  }
}
