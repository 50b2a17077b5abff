/*
 * Data-binding adapters let layout XML attach an adapter to a RecyclerView and set a linear
 * orientation. When the view has no layout manager yet, a LinearLayoutManager is created for it.
 */
package com.calmedor.weightrecord.binding;

import androidx.databinding.BindingAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * data binding adapter
 *
 */
public class RecyclerViewBindings {


    @BindingAdapter(value = {"android:adapter"})
    public static void bindAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // A null adapter returns early, so the view keeps whatever adapter it already had.
        if (recyclerView == null || adapter == null) return;
        recyclerView.setAdapter(adapter);
    }

    @BindingAdapter(value = {"android:linearLayoutManagerOrientation"})
    public static void bindOrientation(RecyclerView recyclerView, Integer orientation) {
        if (recyclerView == null || orientation == null) return;
        LinearLayoutManager linearLayoutManager = null;
        // An existing manager is cast to LinearLayoutManager and changed in place. Otherwise a new
        // one is built from the view's context and installed with the given orientation.
        if (recyclerView.getLayoutManager() == null) {
            linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        } else {
            linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        linearLayoutManager.setOrientation(orientation);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

}
