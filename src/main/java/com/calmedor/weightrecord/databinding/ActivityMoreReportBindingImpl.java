/*
 * A model swap or a field change ORs a bit into mDirtyFlags and requests a rebind. executeBindings
 * then takes the bits once under the lock and reapplies the listeners or the field values,
 * depending on which bits are set. setViewModel moves fieldCallback from the old model's fields to
 * the new model's fields.
 */
package com.calmedor.weightrecord.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.viewmodel.MoreReportViewModel;

/**
 * Generated form of MoreReportBinding for activity_more_report (named after the layout, as the
 * data-binding stand-in looks the class up by layout name). The back mark sends click code 0 and
 * "manage" code 1 to the view model; the header text and the visibility of the list and the empty
 * state follow its observable fields.
 */
public class ActivityMoreReportBindingImpl extends MoreReportBinding {

    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root, so
     * slots 1 to 5 become the five view fields handed to the superclass.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.id_left_iv, 1);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.ll_empty, 2);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.recyclerView_reports, 3);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.tv_header_title, 4);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.tv_manage, 5);
    }

    /** The view model id of the committed bindings' alphabetical variable ids. */
    private static final int VIEW_MODEL = 14;

    /** 0x1 viewModel, 0x2 a field of it changed, 0x4 full rebind. */
    private long mDirtyFlags = -1L;

    /**
     * One callback object serves all three observable fields. A change to any of them sets the
     * field bit, and the pass then rewrites all three values together.
     */
    private final Observable.OnPropertyChangedCallback fieldCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            synchronized (ActivityMoreReportBindingImpl.this) {
                mDirtyFlags |= 0x2L;
            }
            requestRebind();
        }
    };

    public ActivityMoreReportBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus the five mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ActivityMoreReportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3, (ImageView) bindings[1], (LinearLayout) bindings[2],
                (RecyclerView) bindings[3], (TextView) bindings[4], (TextView) bindings[5]);
        setRootTag(root);
        // Sets the full-rebind bit, so the first pass attaches the listeners and writes the field
        // values.
        invalidateAll();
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
            setViewModel((MoreReportViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable MoreReportViewModel viewModel) {
        // Detaching from the old model first stops its later changes from triggering rebinds of
        // this screen.
        if (mViewModel != null) {
            mViewModel.getHeaderTitle().removeOnPropertyChangedCallback(fieldCallback);
            mViewModel.getListVisibility().removeOnPropertyChangedCallback(fieldCallback);
            mViewModel.getEmptyVisibility().removeOnPropertyChangedCallback(fieldCallback);
        }
        mViewModel = viewModel;
        if (viewModel != null) {
            viewModel.getHeaderTitle().addOnPropertyChangedCallback(fieldCallback);
            viewModel.getListVisibility().addOnPropertyChangedCallback(fieldCallback);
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
        // The flags are copied and cleared together under the lock. A change that arrives during
        // the pass therefore sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final MoreReportViewModel viewModel = mViewModel;
        // Mask 0x5 covers the model bit and the full-rebind bit. Listeners change only when the
        // model does, not on field changes, and a null model clears them.
        if ((dirtyFlags & 0x5L) != 0) {
            idLeftIv.setOnClickListener(viewModel == null ? null : v -> viewModel.onClick(0));
            tvManage.setOnClickListener(viewModel == null ? null : v -> viewModel.onClick(1));
        }
        // Mask 0x7 also includes field changes, and with a null model the views keep their last
        // values. For example, a change to emptyVisibility sets 0x2. Since 0x2 & 0x7 is nonzero,
        // all three values are rewritten.
        if ((dirtyFlags & 0x7L) != 0 && viewModel != null) {
            TextViewBindingAdapter.setText(tvHeaderTitle, viewModel.getHeaderTitle().get());
            recyclerViewReports.setVisibility(viewModel.getListVisibility().get());
            llEmpty.setVisibility(viewModel.getEmptyVisibility().get());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
