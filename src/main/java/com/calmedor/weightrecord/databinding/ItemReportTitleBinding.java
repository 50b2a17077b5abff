/*
 * Binds the month header row of the report list, whose only content is the month title from a
 * DanmuCard. setReportItem, also reached through setVariable with the list's item id, stores the
 * card, sets bit 0x1 and requests a rebind. executeBindings reads and clears the bits under lock,
 * then writes getMonthTitle into titleTv when a card is set.
 */
package com.calmedor.weightrecord.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calmedor.weightrecord.common.bean.DanmuCard;
import com.calmedor.weightrecord.ui.list.ListAdapterWrapper;

/**
 * Binding of R.layout.item_report_title, the month header of the report list: slot 0 is the
 * root, slot 1 the month title.
 */
public class ItemReportTitleBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleTv;

    /**
     * The card is private with no getter, so it is set only through setReportItem or setVariable.
     */
    @Nullable
    private DanmuCard mReportItem;

    /** 0x1 reportItem, 0x2 full rebind. */
    private long mDirtyFlags = -1L;

    public ItemReportTitleBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: slot 0 is the root and slot 1 is the title view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private ItemReportTitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero tracked fields are passed, so onFieldChange never receives a change.
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        titleTv = (TextView) bindings[1];
        titleTv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setReportItem(@Nullable DanmuCard reportItem) {
        // The card is stored before the bit is set, so any pass that sees the bit reads this card.
        this.mReportItem = reportItem;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // The notification uses the same ITEM_VARIABLE id that setVariable accepts.
        notifyPropertyChanged(ListAdapterWrapper.ITEM_VARIABLE);
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x2 replaces any pending item bit, and both bits lie inside the 0x3 mask.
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
        // Only the shared item id is handled. Any other id returns false.
        if (ListAdapterWrapper.ITEM_VARIABLE == variableId) {
            setReportItem((DanmuCard) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Either bit triggers the write. A null card leaves the title as it was.
        if ((dirtyFlags & 0x3L) != 0 && mReportItem != null) {
            TextViewBindingAdapter.setText(titleTv, mReportItem.getMonthTitle());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
