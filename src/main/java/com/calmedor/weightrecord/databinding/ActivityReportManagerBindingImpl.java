/*
 * Binds the report manager layout to a ReportManagerViewModel that only receives clicks. Setting
 * the model ORs a dirty bit and asks for a rebind. executeBindings then takes and clears the bits
 * under the lock and swaps the click listeners for the back and delete-all views.
 */
package com.calmedor.weightrecord.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.calmedor.weightrecord.viewmodel.ReportManagerViewModel;

/**
 * Generated form of ReportManagerBinding for activity_report_manager (named after the layout, as
 * the data-binding stand-in looks the class up by layout name): the back mark sends click code 0,
 * "delete all" code 1 to the view model.
 */
public class ActivityReportManagerBindingImpl extends ReportManagerBinding {

    /**
     * Maps view ids to mapBindings slots. Slot 0 is the root, and slots 1 and 2 go to the two
     * clickable views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.id_left_iv, 1);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.ll_delete_all, 2);
    }

    /** The view model id of the committed bindings' alphabetical variable ids. */
    private static final int VIEW_MODEL = 14;

    /** 0x1 viewModel, 0x2 full rebind. */
    private long mDirtyFlags = -1L;

    public ActivityReportManagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus the two mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ActivityReportManagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (LinearLayout) bindings[2]);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replacing the flags rather than OR-ing them loses nothing, because the pass treats
            // 0x1 and 0x2 alike.
            mDirtyFlags = 0x2L;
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
            setViewModel((ReportManagerViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable ReportManagerViewModel viewModel) {
        // The model is not observed, since none of its fields are bound here; only the listeners
        // depend on it.
        mViewModel = viewModel;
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
        final ReportManagerViewModel viewModel = mViewModel;
        // Either bit re-attaches both listeners. Each lambda holds the model captured for this
        // pass, and a null model clears the listeners so clicks do nothing.
        if ((dirtyFlags & 0x3L) != 0) {
            idLeftIv.setOnClickListener(viewModel == null ? null : v -> viewModel.onClick(0));
            llDeleteAll.setOnClickListener(viewModel == null ? null : v -> viewModel.onClick(1));
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so there are no field changes to handle.
        return false;
    }
}
