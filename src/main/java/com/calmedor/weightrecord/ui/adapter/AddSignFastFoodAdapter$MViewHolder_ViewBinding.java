/*
 * Binds and clears the two views of an AddSignFastFoodAdapter row holder. The constructor finds
 * the tag text and the round chip layout by id in the row view and writes them into the holder,
 * throwing if either is missing or of the wrong type. unbind nulls them again.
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

public class AddSignFastFoodAdapter$MViewHolder_ViewBinding implements Unbinder {
  private AddSignFastFoodAdapter.MViewHolder target;

  @UiThread
  public AddSignFastFoodAdapter$MViewHolder_ViewBinding(AddSignFastFoodAdapter.MViewHolder target,
      View source) {
    this.target = target;

    target.tagNameTv = Utils.findRequiredViewAsType(source, R.id.tag_name_tv, "field 'tagNameTv'", TextView.class);
    target.tagItemLl = Utils.findRequiredViewAsType(source, R.id.item_tag_ll, "field 'tagItemLl'", RoundLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSignFastFoodAdapter.MViewHolder target = this.target;
    // Clearing target makes unbind one-shot: a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagNameTv = null;
    target.tagItemLl = null;
  }
}
