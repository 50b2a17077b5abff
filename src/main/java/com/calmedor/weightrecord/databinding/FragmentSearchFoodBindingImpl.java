/*
 * Connects the food-search screen to SearchFoodFragmentViewModel in both directions. The
 * recent-search label's visibility follows the model's emptyVisibility observable. A global focus
 * listener writes into focusChanged whether the focused view lies within topSearchView.
 * setViewModel moves the property callback between models and sets bit 0x1, while the callback
 * sets bit 0x2. Both then request a rebind, and executeBindings applies the visibility when any
 * bit is set and a model is present. The focus listener follows the root's window attachment and
 * is added at once if the root is already attached.
 */
package com.calmedor.weightrecord.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.mvvm.sign.viewmodel.SearchFoodFragmentViewModel;
import com.calmedor.weightrecord.ui.view.food.TopSearchView;

/**
 * Generated form of FragmentSearchFoodBinding for fragment_search_food (named after the layout, as
 * the data-binding stand-in looks the class up by layout name). The recent list's label follows the
 * view model's emptyVisibility (hidden while search results show); whether the focus is inside the
 * search bar goes to focusChanged.
 */
public class FragmentSearchFoodBindingImpl extends FragmentSearchFoodBinding {

    /**
     * Gives the slot for each view id, so mapBindings fills slots 1 to 3 in the order the
     * constructor casts them.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.rv_search_food, 1);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.topSearchView, 2);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.tv_recently_search_label, 3);
    }

    /** The view model id of the committed bindings' alphabetical variable ids. */
    private static final int VIEW_MODEL = 14;

    /** 0x1 viewModel, 0x2 a field of it changed, 0x4 full rebind. */
    private long mDirtyFlags = -1L;

    /**
     * Any change on emptyVisibility sets 0x2, whatever the propertyId. It synchronizes on the
     * outer binding, the same monitor as the other dirty-flag blocks.
     */
    private final Observable.OnPropertyChangedCallback fieldCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            synchronized (FragmentSearchFoodBindingImpl.this) {
                mDirtyFlags |= 0x2L;
            }
            requestRebind();
        }
    };

    /**
     * A null newFocus, as when focus is cleared, makes isInSearchBar return false. Nothing is
     * written while no model is set.
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusListener = (oldFocus, newFocus) -> {
        if (mViewModel != null) {
            mViewModel.getFocusChanged().setValue(isInSearchBar(newFocus));
        }
    };

    public FragmentSearchFoodBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, with slot 0 as the root, which this binding does not keep.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private FragmentSearchFoodBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // emptyVisibility is watched by fieldCallback, not by the base class's field tracking, so
        // onFieldChange has nothing to do.
        super(bindingComponent, root, 1, (RecyclerView) bindings[1], (TopSearchView) bindings[2], (TextView) bindings[3]);
        setRootTag(root);
        // The listener is re-registered on every attach because each attachment has its own view
        // tree observer. Removing it on detach stops the old observer from holding this binding.
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
            }
        });
        // The attach callback does not fire for an attachment that already happened, so the
        // listener is added here in that case.
        if (root.isAttachedToWindow()) {
            root.getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
        }
        invalidateAll();
    }

    /**
     * Climbs the parent chain until it meets topSearchView, in which case the result is true. It
     * stops at a parent that is not a View, which counts as outside. Example: a cell of
     * rvSearchFood gives false.
     */
    private boolean isInSearchBar(View view) {
        while (view != null) {
            if (view == topSearchView) {
                return true;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (VIEW_MODEL == variableId) {
            setViewModel((SearchFoodFragmentViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable SearchFoodFragmentViewModel viewModel) {
        // The callback is removed from the outgoing model so that its changes no longer rebind
        // this screen.
        if (mViewModel != null) {
            mViewModel.getEmptyVisibility().removeOnPropertyChangedCallback(fieldCallback);
        }
        mViewModel = viewModel;
        if (viewModel != null) {
            viewModel.getEmptyVisibility().addOnPropertyChangedCallback(fieldCallback);
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(VIEW_MODEL);
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final SearchFoodFragmentViewModel viewModel = mViewModel;
        // Example: a change on emptyVisibility gives 0x2, and 0x2 & 0x7 is nonzero, so the label
        // is updated. A null model still has its bits cleared, and the label keeps its last state.
        if ((dirtyFlags & 0x7L) != 0 && viewModel != null) {
            // The int is handed straight to setVisibility, so the model must hold one of View's
            // visibility constants.
            tvRecentlySearchLabel.setVisibility(viewModel.getEmptyVisibility().get());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field changes arrive through fieldCallback instead, so nothing is accepted here.
        return false;
    }
}
