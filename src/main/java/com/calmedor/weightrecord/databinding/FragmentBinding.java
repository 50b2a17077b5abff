/*
 * Holds the search-exercise screen's list, search bar and recent-search label, along with its view
 * model, for FragmentSearchExerciseBindingImpl to fill. The views arrive through the constructor
 * from the subclass's mapped slots. mViewModel is only read in this class; storing it, and
 * observing the model, are left to the subclass's setViewModel.
 */
package com.calmedor.weightrecord.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.mvvm.sign.viewmodel.SearchExerciseFragmentViewModel;
import com.calmedor.weightrecord.ui.view.food.TopSearchView;

/**
 * Binding of R.layout.fragment_search_exercise (class name FragmentBinding) holding the
 * SearchExerciseFragmentViewModel; the generated subclass implements setViewModel.
 */
public abstract class FragmentBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rvSearchExercise;

    @NonNull
    public final TopSearchView topSearchView;

    @NonNull
    public final TextView tvRecentlySearchLabel;

    /**
     * The field is protected so the subclass setter can assign it. Until that setter runs,
     * getViewModel returns null.
     */
    @Bindable
    protected SearchExerciseFragmentViewModel mViewModel;

    /**
     * The subclass supplies the three views cast from slots 1 to 3, and passes its tracked field
     * count on to ViewDataBinding.
     */
    protected FragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView rvSearchExercise,
            TopSearchView topSearchView, TextView tvRecentlySearchLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvSearchExercise = rvSearchExercise;
        this.topSearchView = topSearchView;
        this.tvRecentlySearchLabel = tvRecentlySearchLabel;
    }

    @Nullable
    public SearchExerciseFragmentViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Callers set the model through this method. The implementation moves its observers from the
     * old model to the new one before rebinding.
     */
    public abstract void setViewModel(@Nullable SearchExerciseFragmentViewModel viewModel);
}
