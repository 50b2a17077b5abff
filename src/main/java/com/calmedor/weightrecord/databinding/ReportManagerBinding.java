/*
 * Holds the report-manager screen's back icon and delete-all row, along with its view model, for a
 * generated subclass that passes the views in and implements setViewModel. The model field is only
 * read here.
 */
package com.calmedor.weightrecord.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.calmedor.weightrecord.viewmodel.ReportManagerViewModel;

/**
 * Binding of R.layout.activity_report_manager (class name ReportManagerBinding) holding the
 * ReportManagerViewModel; the generated subclass implements setViewModel.
 */
public abstract class ReportManagerBinding extends ViewDataBinding {
    @NonNull
    public final ImageView idLeftIv;

    @NonNull
    public final LinearLayout llDeleteAll;

    /**
     * Written by the subclass setter. Null until that setter runs.
     */
    @Bindable
    protected ReportManagerViewModel mViewModel;

    /**
     * The field count is forwarded to ViewDataBinding, and the two views are stored as given.
     */
    protected ReportManagerBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView idLeftIv,
            LinearLayout llDeleteAll) {
        super(_bindingComponent, _root, _localFieldCount);
        this.idLeftIv = idLeftIv;
        this.llDeleteAll = llDeleteAll;
    }

    @Nullable
    public ReportManagerViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(@Nullable ReportManagerViewModel viewModel);
}
