/*
 * Connects the tag name text view and the rounded tag container of an
 * InputWeightTagAdapter.MViewHolder to views found in its item view, and clears both again on
 * unbind.
 */
package com.calmedor.weightrecord.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;

public class InputWeightTagAdapter$MViewHolder_ViewBinding implements Unbinder {
  private InputWeightTagAdapter.MViewHolder target;

  @UiThread
  public InputWeightTagAdapter$MViewHolder_ViewBinding(InputWeightTagAdapter.MViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.tagNameTv = Utils.findRequiredViewAsType(source, R.id.tag_name_tv, "field 'tagNameTv'", TextView.class);
    target.tagItemLl = Utils.findRequiredViewAsType(source, R.id.item_tag_ll, "field 'tagItemLl'", RoundLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputWeightTagAdapter.MViewHolder target = this.target;
    // unbind can run only once; a second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagNameTv = null;
    target.tagItemLl = null;
  }
}
