/*
 * Holds the food-search screen's result list, search bar and recent-search label, along with its
 * view model, for FragmentSearchFoodBindingImpl to fill. The subclass passes the views cast from
 * its mapped slots into the constructor and implements setViewModel. This class only stores the
 * views and exposes the model field.
 */
package com.calmedor.weightrecord.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.mvvm.sign.viewmodel.SearchFoodFragmentViewModel;
import com.calmedor.weightrecord.ui.view.food.TopSearchView;

/**
 * Binding of R.layout.fragment_search_food holding the
 * SearchFoodFragmentViewModel; the generated subclass implements setViewModel.
 */
public abstract class FragmentSearchFoodBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rvSearchFood;

    @NonNull
    public final TopSearchView topSearchView;

    @NonNull
    public final TextView tvRecentlySearchLabel;

    /**
     * The subclass writes this field in its setter. Until then getViewModel returns null.
     */
    @Bindable
    protected SearchFoodFragmentViewModel mViewModel;

    /**
     * The three views come from slots 1 to 3 of the subclass's mapped array. The field count is
     * forwarded to ViewDataBinding.
     */
    protected FragmentSearchFoodBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView rvSearchFood,
            TopSearchView topSearchView, TextView tvRecentlySearchLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvSearchFood = rvSearchFood;
        this.topSearchView = topSearchView;
        this.tvRecentlySearchLabel = tvRecentlySearchLabel;
    }

    @Nullable
    public SearchFoodFragmentViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Callers set the model here. The implementation re-registers its observer on the new model
     * before rebinding.
     */
    public abstract void setViewModel(@Nullable SearchFoodFragmentViewModel viewModel);
}
