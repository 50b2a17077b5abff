/*
 * Gives a RecyclerView row access to its layout's data binding: the binding is created from the
 * item view once, in the constructor, and setVariable pushes values into it and applies them at
 * once.
 */
package com.calmedor.weightrecord.ui.adapter.holder;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

public class DataBindingHolder extends RecyclerView.ViewHolder {

  private ViewDataBinding binding;

  public DataBindingHolder(View view) {
    super(view);
    // The binding is looked up once here and reused by every later setVariable call on this
    // holder.
    binding = DataBindingUtil.bind(view);
  }

  /**
   * Calls executePendingBindings() after every single variable. Returning this lets several calls be chained.
   */
  public DataBindingHolder setVariable(int variableId, Object object) {
    binding.setVariable(variableId,object);
    binding.executePendingBindings();
    return this;
  }

}
