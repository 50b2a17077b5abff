/*
 * A RecyclerView view holder that takes an already inflated binding of a known type and uses its
 * root as the item view, so callers can reach views without casting.
 */
package com.calmedor.weightrecord.ui.adapter.holder;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class TypedBindingHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {

    protected T binding;

    public TypedBindingHolder(T binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public T getBinding() {
        return binding;
    }
}
