/*
 * Binds the weight-label dialog's layout. It keeps the background, close image and tag list taken
 * from the mapped slot array, sends clicks on the first two to a dismiss listener, and hands the
 * adapter to the tag list. The adapter and listener setters record a dirty bit and request a
 * rebind. executeBindings reads and clears those bits under the object's lock, then installs the
 * click listeners only on a full rebind. It sets the adapter when the adapter bit or the
 * full-rebind bit is pending. Each click comes back through onItemClick with the source id given
 * to its PositionClickListener.
 */
package com.calmedor.weightrecord.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.listener.PositionClickListener;
import com.calmedor.weightrecord.ui.adapter.WeightTagAdapter;
import com.calmedor.weightrecord.ui.callback.DialogDismissListener;

/**
 * Binding of R.layout.dialog_weight_label (WeightLabelDialog): slot 1 the dimmed background
 * (cancel), slot 2 the close button, slot 3 the tag list that shows the bound adapter.
 */
public class DialogWeightLabelBinding extends ViewDataBinding implements PositionClickListener.ItemClickCallback {

    @NonNull
    public final View backgroundView;
    @NonNull
    public final ImageView closeImage;
    @NonNull
    public final RecyclerView tagList;

    @Bindable
    protected WeightTagAdapter mAdapter;

    @Bindable
    protected DialogDismissListener mListener;

    /** 0x1 adapter, 0x2 listener, 0x4 full rebind. */
    private long mDirtyFlags = -1L;

    public DialogWeightLabelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 makes mapBindings fill slots 0 to 3 from the layout's binding tags. The private
        // constructor then casts those slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private DialogWeightLabelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are tracked by the base class, so onFieldChange is never asked to
        // handle a change.
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        // Each view's tag is cleared once it is cached, so layout binding tags are not left on the
        // views.
        backgroundView = (View) bindings[1];
        backgroundView.setTag(null);
        closeImage = (ImageView) bindings[2];
        closeImage.setTag(null);
        tagList = (RecyclerView) bindings[3];
        tagList.setTag(null);
        // setRootTag links the root view back to this binding instance.
        setRootTag(root);
        // The full-rebind bit makes the first executeBindings install both click listeners and the
        // adapter.
        invalidateAll();
    }

    @Nullable
    public WeightTagAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(@Nullable WeightTagAdapter adapter) {
        // The field is assigned before the bit is set, so a pass triggered by this call always
        // sees the new adapter.
        this.mAdapter = adapter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Property id 1 matches the adapter branch of setVariable.
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Nullable
    public DialogDismissListener getListener() {
        return mListener;
    }

    public void setListener(@Nullable DialogDismissListener listener) {
        // Read at click time, so no rebind depends on it.
        this.mListener = listener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Property id 7 matches the listener branch of setVariable. The 0x2 bit is not part of any
        // mask in executeBindings.
        notifyPropertyChanged(7);
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing drops pending adapter or listener bits. Bit 0x4 is
            // inside the 0x5 mask, so the adapter is still applied.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // mDirtyFlags starts at -1, so this stays true until the first executeBindings clears
            // it.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids 1 and 7 are handled here. Any other id returns false, telling the caller this layout
        // has no such variable.
        if (1 == variableId) {
            setAdapter((WeightTagAdapter) variable);
        } else if (7 == variableId) {
            setListener((DialogDismissListener) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the bits in one locked step means a setter running during binding
        // sets its bit again and gets another pass, instead of being cleared unseen.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Example: after setAdapter alone the flags are 0x1. Then 0x1 & 0x4 is 0, so no new
            // click listeners are made, while 0x1 & 0x5 is nonzero, so the adapter is set.
            backgroundView.setOnClickListener(new PositionClickListener(this, 1));
            closeImage.setOnClickListener(new PositionClickListener(this, 2));
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // A null mAdapter is passed on as is, which removes the list's adapter.
            tagList.setAdapter(mAdapter);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // The field is read once into a local, so the null check and the call use the same
        // listener. With no listener the click is ignored.
        DialogDismissListener listener = mListener;
        if (listener == null) {
            return;
        }
        // Source 1 is the background view and source 2 is the close image. Any id other than 1 is
        // treated as close.
        if (sourceId == 1) {
            listener.onCancel();
        } else {
            listener.onClose();
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered with the base class, so there is never a change to
        // accept.
        return false;
    }
}
