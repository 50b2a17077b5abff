/*
 * Holds the more-reports screen's back icon, manage text, header title, report list and
 * empty-state layout, along with its view model, for a generated subclass. The subclass passes the
 * views through the constructor and implements setViewModel. This class stores the views and
 * returns the model field as set.
 */
package com.calmedor.weightrecord.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.viewmodel.MoreReportViewModel;

/**
 * Binding of R.layout.activity_more_report (class name MoreReportBinding) holding the
 * MoreReportViewModel; the generated subclass implements setViewModel.
 */
public abstract class MoreReportBinding extends ViewDataBinding {
    @NonNull
    public final ImageView idLeftIv;

    @NonNull
    public final TextView tvManage;

    @NonNull
    public final TextView tvHeaderTitle;

    @NonNull
    public final RecyclerView recyclerViewReports;

    @NonNull
    public final LinearLayout llEmpty;

    /**
     * The subclass setter assigns this field. getViewModel returns null until it runs.
     */
    @Bindable
    protected MoreReportViewModel mViewModel;

    /**
     * The views are taken in alphabetical order by name, not in the order the fields are declared,
     * so callers must match this parameter order.
     */
    protected MoreReportBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView idLeftIv,
            LinearLayout llEmpty, RecyclerView recyclerViewReports, TextView tvHeaderTitle, TextView tvManage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.idLeftIv = idLeftIv;
        this.llEmpty = llEmpty;
        this.recyclerViewReports = recyclerViewReports;
        this.tvHeaderTitle = tvHeaderTitle;
        this.tvManage = tvManage;
    }

    @Nullable
    public MoreReportViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Implementations store the model and request a rebind.
     */
    public abstract void setViewModel(@Nullable MoreReportViewModel viewModel);
}
