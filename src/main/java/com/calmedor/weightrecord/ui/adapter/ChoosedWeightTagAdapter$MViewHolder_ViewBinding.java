/*
 * Binds and clears the three views of a ChoosedWeightTagAdapter row holder. The constructor finds
 * the tag text, icon image and round chip layout by id in the row view and writes them into the
 * holder, throwing if any is missing or of the wrong type. unbind nulls all three so the holder
 * drops the views.
 */
package com.calmedor.weightrecord.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;

public class ChoosedWeightTagAdapter$MViewHolder_ViewBinding implements Unbinder {
  private ChoosedWeightTagAdapter.MViewHolder target;

  @UiThread
  public ChoosedWeightTagAdapter$MViewHolder_ViewBinding(ChoosedWeightTagAdapter.MViewHolder target,
      View source) {
    this.target = target;

    target.tagNameTv = Utils.findRequiredViewAsType(source, R.id.textView_tag, "field 'tagNameTv'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView_tag, "field 'imageView'", ImageView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout_item, "field 'linearLayout'", RoundLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosedWeightTagAdapter.MViewHolder target = this.target;
    // Because target is cleared here, unbind works once; a second call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagNameTv = null;
    target.imageView = null;
    target.linearLayout = null;
  }
}
