/*
 * Fills one weekly report card from a DanmuCard. The card reaches the binding through
 * setReportItem, or through setVariable with the list's shared item variable id. The setter stores
 * the card, sets bit 0x1 and requests a rebind. executeBindings reads and clears the bits under
 * lock, and when a card is present it writes the four texts. The banner and button colour are
 * applied only when their values are nonzero. Without a card, the views keep what they last
 * showed.
 */
package com.calmedor.weightrecord.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calmedor.weightrecord.common.bean.DanmuCard;
import com.calmedor.weightrecord.ui.list.ListAdapterWrapper;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;

/**
 * Concrete binding of R.layout.item_report_content: the week title, its date range, the latest
 * weight and the change, the skin's banner behind the card and its colour on the button. Slots:
 * 0 root, 1 button, 2 date range, 3 banner, 4 latest weight, 5 week, 6 change.
 */
public class ItemReportContentBindingImpl extends ItemReportContentBinding {

    /** 0x1 reportItem, 0x2 full rebind. */
    private long mDirtyFlags = -1L;

    public ItemReportContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 makes mapBindings fill slots 0 to 6 from the layout's binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, null));
    }

    private ItemReportContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero tracked fields are passed on, and the slots are cast in the order the superclass
        // constructor takes them.
        super(bindingComponent, root, 0, (RoundLinearLayout) bindings[1], (TextView) bindings[2],
                (RelativeLayout) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[6]);
        ((View) bindings[0]).setTag(null);
        // Each view's binding tag is cleared once the view is held in a field.
        btnLl.setTag(null);
        phaseTv.setTag(null);
        relativeLayout2.setTag(null);
        lastWeightTv.setTag(null);
        weekTv.setTag(null);
        weightChangeTv.setTag(null);
        setRootTag(root);
        // Bit 0x2 is inside the 0x3 mask, so the first pass binds the card if one is set by then.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // The same ITEM_VARIABLE id is used by ItemReportTitleBinding, so the list adapter can
        // hand an item to either row type with one call.
        if (ListAdapterWrapper.ITEM_VARIABLE == variableId) {
            setReportItem((DanmuCard) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setReportItem(@Nullable DanmuCard reportItem) {
        this.mReportItem = reportItem;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(ListAdapterWrapper.ITEM_VARIABLE);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DanmuCard item = mReportItem;
        // Mask 0x3 covers both the item bit and the full-rebind bit. Both are skipped while the
        // card is null.
        if ((dirtyFlags & 0x3L) != 0 && item != null) {
            TextViewBindingAdapter.setText(weekTv, item.getWeekTitle());
            TextViewBindingAdapter.setText(phaseTv, item.getDateRange());
            TextViewBindingAdapter.setText(lastWeightTv, item.getLastWeightText());
            TextViewBindingAdapter.setText(weightChangeTv, item.getWeightChangeText());
            // 0 means the card was built without a skin banner or colour: the layout's stay.
            if (item.getBannerResId() != 0) {
                relativeLayout2.setBackgroundResource(item.getBannerResId());
            }
            if (item.getButtonColor() != 0) {
                // The colour is passed as an int to the button's RoundLinearLayout, and only when
                // it is nonzero.
                btnLl.setSolidColor(item.getButtonColor());
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are tracked, so there is never a change to accept.
        return false;
    }
}
