/*
 * Concrete binding for the body fat input dialog: it maps the inflated views, pushes the bound
 * values into them, and turns taps into calls on BodyFatInputListener. Each setter stores its
 * value, sets one bit in mDirtyFlags and requests a rebind. executeBindings then snapshots and
 * clears the bits and updates only the views whose mask matches. Every clickable view uses this
 * object as its callback through a PositionClickListener carrying a fixed id, and onItemClick maps
 * that id to onCancel, onKeyInput or onConfirm. The listener is read at click time, so changing it
 * needs no view update.
 */
package com.calmedor.weightrecord.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.binding.ViewBindings;
import com.calmedor.weightrecord.listener.PositionClickListener;
import com.calmedor.weightrecord.ui.callback.BodyFatInputListener;
import com.calmedor.weightrecord.ui.dialog.InputBodyFatDialog;
import com.calmedor.weightrecord.ui.skin.SkinBean;

public class DialogBodyFatInputBindingImpl extends DialogBodyFatInputBinding implements PositionClickListener.ItemClickCallback  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expressions; they take slots 19 to 21 of the 22-entry
     * bindings array, after the tagged views at 0 to 18.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v_close, 19);
        sViewsWithIds.put(R.id.line_view, 20);
        sViewsWithIds.put(R.id.num_view_layout, 21);
    }
    /**
     * One bit per variable: 0x1 listener, 0x2 tag, 0x4 body fat number, 0x8 skin, 0x10 date, plus
     * 0x20 for a full rebind. It starts as -1 (all bits set) and is overwritten by invalidateAll
     * at the end of the constructor.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final ConstraintLayout constraintLayout;
    @NonNull
    private final View backgroundView;
    @NonNull
    private final ImageView closeImage;
    /**
     * One PositionClickListener per clickable view, each created with a distinct id from 1 to 15
     * so onItemClick can tell the sources apart.
     */
    @Nullable
    private final View.OnClickListener saveClickListener;
    @Nullable
    private final View.OnClickListener tv11ClickListener;
    @Nullable
    private final View.OnClickListener tv9ClickListener;
    @Nullable
    private final View.OnClickListener tv6ClickListener;
    @Nullable
    private final View.OnClickListener tv4ClickListener;
    @Nullable
    private final View.OnClickListener tv2ClickListener;
    @Nullable
    private final View.OnClickListener closeClickListener;
    @Nullable
    private final View.OnClickListener tv12ClickListener;
    @Nullable
    private final View.OnClickListener tv10ClickListener;
    @Nullable
    private final View.OnClickListener tv8ClickListener;
    @Nullable
    private final View.OnClickListener tv7ClickListener;
    @Nullable
    private final View.OnClickListener tv5ClickListener;
    @Nullable
    private final View.OnClickListener tv3ClickListener;
    @Nullable
    private final View.OnClickListener tv1ClickListener;
    @Nullable
    private final View.OnClickListener backgroundClickListener;

    public DialogBodyFatInputBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the total slot count for mapBindings: indices 0 to 18 for views tagged in the
        // layout and 19 to 21 for those listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private DialogBodyFatInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The index-to-view mapping must match the layout tags: for example bindings[4] is numTv,
        // bindings[18] the save text and bindings[3] the title. The local field count of 0 means
        // no observable fields are watched.
        super(bindingComponent, root, 0
            , (View) bindings[20], (TextView) bindings[4]
            , (FrameLayout) bindings[21], (TextView) bindings[6]
            , (TextView) bindings[15], (TextView) bindings[16]
            , (View) bindings[17], (TextView) bindings[7]
            , (TextView) bindings[8], (TextView) bindings[9]
            , (TextView) bindings[10], (TextView) bindings[11]
            , (TextView) bindings[12], (TextView) bindings[13]
            , (TextView) bindings[14], (TextView) bindings[18]
            , (TextView) bindings[3], (TextView) bindings[5]
            , (View) bindings[19]);
        this.constraintLayout = (ConstraintLayout) bindings[0];
        // Each mapped view has its tag set to null after mapping, replacing the binding tag the
        // layout placed on it.
        this.constraintLayout.setTag(null);
        this.backgroundView = (View) bindings[1];
        this.backgroundView.setTag(null);
        this.closeImage = (ImageView) bindings[2];
        this.closeImage.setTag(null);
        this.numTv.setTag(null);
        this.tv1.setTag(null);
        this.tv10.setTag(null);
        this.tv11.setTag(null);
        this.tv12.setTag(null);
        this.tv2.setTag(null);
        this.tv3.setTag(null);
        this.tv4.setTag(null);
        this.tv5.setTag(null);
        this.tv6.setTag(null);
        this.tv7.setTag(null);
        this.tv8.setTag(null);
        this.tv9.setTag(null);
        this.saveTv.setTag(null);
        this.titleTv.setTag(null);
        this.unitTv.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        this.saveClickListener = new PositionClickListener(this, 15);
        this.tv11ClickListener = new PositionClickListener(this, 13);
        this.tv9ClickListener = new PositionClickListener(this, 11);
        this.tv6ClickListener = new PositionClickListener(this, 8);
        this.tv4ClickListener = new PositionClickListener(this, 6);
        this.tv2ClickListener = new PositionClickListener(this, 4);
        this.closeClickListener = new PositionClickListener(this, 2);
        this.tv12ClickListener = new PositionClickListener(this, 14);
        this.tv10ClickListener = new PositionClickListener(this, 12);
        this.tv8ClickListener = new PositionClickListener(this, 10);
        this.tv7ClickListener = new PositionClickListener(this, 9);
        this.tv5ClickListener = new PositionClickListener(this, 7);
        this.tv3ClickListener = new PositionClickListener(this, 5);
        this.tv1ClickListener = new PositionClickListener(this, 3);
        this.backgroundClickListener = new PositionClickListener(this, 1);
        // Schedules the first full bind; click listeners and typefaces are applied only in a pass
        // that sees bit 0x20.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, dropping other pending bits, but every mask tested in
                // executeBindings includes 0x20, so all branches run anyway.
                this.mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including after only the listener changed, even though no
            // view depends on it.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (7 == variableId) {
            setListener((BodyFatInputListener) variable);
        }
        else if (13 == variableId) {
            // Casting an Object to int unboxes an Integer, so a null here throws
            // NullPointerException and a non-Integer throws ClassCastException; the same holds for
            // the date below.
            setTag((int) variable);
        }
        else if (3 == variableId) {
            setBodyFatNumber((InputBodyFatDialog.BodyFatInput) variable);
        }
        else if (11 == variableId) {
            setSkin((SkinBean) variable);
        }
        else if (4 == variableId) {
            setDateZeroUnix((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable BodyFatInputListener Listener) {
        // The field is written before the dirty bit is set under the lock, so a rebind that sees
        // the bit also sees the new value.
        this.mListener = Listener;
        synchronized (this) {
            // No branch in executeBindings tests 0x1, so this only marks the binding pending;
            // clicks pick up the new listener directly from mListener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setTag(int Tag) {
        this.mTag = Tag;
        synchronized (this) {
            // Bit 0x2 drives both the tag lookup and the save button text.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setBodyFatNumber(@Nullable InputBodyFatDialog.BodyFatInput BodyFatNumber) {
        this.mBodyFatNumber = BodyFatNumber;
        synchronized (this) {
            // Bit 0x4 makes the next pass rebind numTv only.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setSkin(@Nullable SkinBean Skin) {
        this.mSkin = Skin;
        synchronized (this) {
            // Bit 0x8 restyles only the save button background.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setDateZeroUnix(int DateZeoUnix) {
        this.mDateZeroUnix = DateZeoUnix;
        synchronized (this) {
            // Bit 0x10 reformats only the title.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock, so a setter running during this pass sets fresh
            // bits for a following pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read after the lock is released, so a value may be newer than the snapshotted
        // bits; the bit its setter sets afterwards just causes one more pass.
        int tag = mTag;
        java.lang.String tagBtnFatTags = null;
        com.calmedor.weightrecord.ui.dialog.InputBodyFatDialog.BodyFatInput bodyFatNumber = mBodyFatNumber;
        com.calmedor.weightrecord.ui.skin.SkinBean skin = mSkin;
        int dateZeroUnix = mDateZeroUnix;

        // Example: after setTag(2) only 0x2 is set, so this lookup runs and saveTv later shows
        // entry 2 of btn_fat_tags, while the 0x24, 0x28 and 0x30 branches are skipped.
        if ((dirtyFlags & 0x22L) != 0) {
            // null when the tag is outside the array
            tagBtnFatTags = getFromArray(saveTv.getResources().getStringArray(R.array.btn_fat_tags), tag);
        }

        // Runs only on a full rebind: it wires every click listener and applies the number
        // typeface. tv12 gets no typeface since it is a plain View, saveTv gets a listener but no
        // typeface, numTv and unitTv get a typeface but no listener, and the close view from
        // sViewsWithIds gets neither.
        if ((dirtyFlags & 0x20L) != 0) {
            backgroundView.setOnClickListener(backgroundClickListener);
            closeImage.setOnClickListener(closeClickListener);
            ViewBindings.bindNumberTypeface(numTv, true);
            tv1.setOnClickListener(tv1ClickListener);
            ViewBindings.bindNumberTypeface(tv1, true);
            tv10.setOnClickListener(tv10ClickListener);
            ViewBindings.bindNumberTypeface(tv10, true);
            tv11.setOnClickListener(tv11ClickListener);
            ViewBindings.bindNumberTypeface(tv11, true);
            tv12.setOnClickListener(tv12ClickListener);
            tv2.setOnClickListener(tv2ClickListener);
            ViewBindings.bindNumberTypeface(tv2, true);
            tv3.setOnClickListener(tv3ClickListener);
            ViewBindings.bindNumberTypeface(tv3, true);
            tv4.setOnClickListener(tv4ClickListener);
            ViewBindings.bindNumberTypeface(tv4, true);
            tv5.setOnClickListener(tv5ClickListener);
            ViewBindings.bindNumberTypeface(tv5, true);
            tv6.setOnClickListener(tv6ClickListener);
            ViewBindings.bindNumberTypeface(tv6, true);
            tv7.setOnClickListener(tv7ClickListener);
            ViewBindings.bindNumberTypeface(tv7, true);
            tv8.setOnClickListener(tv8ClickListener);
            ViewBindings.bindNumberTypeface(tv8, true);
            tv9.setOnClickListener(tv9ClickListener);
            ViewBindings.bindNumberTypeface(tv9, true);
            saveTv.setOnClickListener(saveClickListener);
            ViewBindings.bindNumberTypeface(unitTv, true);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            // Reformats the number only when the body fat input object is replaced through its
            // setter; a change inside the same object does not set 0x4.
            ViewBindings.bindBodyFatNumber(this.numTv, bodyFatNumber);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            ViewBindings.bindSkinBackground(this.saveTv, skin);
        }
        if ((dirtyFlags & 0x22L) != 0) {

                // When the tag is outside the array, null is passed here and the save button shows
                // no text.
                TextViewBindingAdapter.setText(saveTv, tagBtnFatTags);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            // Recomputes the title from the date int whenever 0x10 or a full rebind is pending.
            ViewBindings.bindDateToday(this.titleTv, dateZeroUnix);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId, View view) {

        // Every case reads mListener at click time and does nothing if it is null. The background
        // (1) and the close image (2) both cancel. Ids 3 to 11 send digits 1 to 9, id 13 sends 0,
        // id 12 sends -2 and id 14 sends -1, and only the save button (15) confirms. For example,
        // a tap on tv10 arrives as id 12 and calls onKeyInput(-2).
        switch (sourceId) {
            case 1: {
                // listener
                BodyFatInputListener callbackArg = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener != null
                listenerJavaLangObjectNull = (callbackArg) != (null);
                if (listenerJavaLangObjectNull) {


                    callbackArg.onCancel();
                }
                break;
            }
            case 2: {
                // listener
                BodyFatInputListener callbackArg = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener != null
                listenerJavaLangObjectNull = (callbackArg) != (null);
                if (listenerJavaLangObjectNull) {


                    callbackArg.onCancel();
                }
                break;
            }
            case 3: {
                // listener
                BodyFatInputListener callbackArg = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener != null
                listenerJavaLangObjectNull = (callbackArg) != (null);
                if (listenerJavaLangObjectNull) {


                    callbackArg.onKeyInput(1);
                }
                break;
            }
            case 4: {
                // listener
                BodyFatInputListener callbackArg = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener != null
                listenerJavaLangObjectNull = (callbackArg) != (null);
                if (listenerJavaLangObjectNull) {


                    callbackArg.onKeyInput(2);
                }
                break;
            }
            case 5: {
                // listener
                BodyFatInputListener callbackArg = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener != null
                listenerJavaLangObjectNull = (callbackArg) != (null);
                if (listenerJavaLangObjectNull) {


                    callbackArg.onKeyInput(3);
                }
                break;
            }
            case 6: {
                // listener
                BodyFatInputListener callbackArg = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener != null
                listenerJavaLangObjectNull = (callbackArg) != (null);
                if (listenerJavaLangObjectNull) {


                    callbackArg.onKeyInput(4);
                }
                break;
            }
            case 7: {
                // listener
                BodyFatInputListener callbackArg = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener != null
                listenerJavaLangObjectNull = (callbackArg) != (null);
                if (listenerJavaLangObjectNull) {


                    callbackArg.onKeyInput(5);
                }
                break;
            }
            case 8: {
                // listener
                BodyFatInputListener callbackArg = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener != null
                listenerJavaLangObjectNull = (callbackArg) != (null);
                if (listenerJavaLangObjectNull) {


                    callbackArg.onKeyInput(6);
                }
                break;
            }
            case 9: {
                // listener
                BodyFatInputListener callbackArg = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener != null
                listenerJavaLangObjectNull = (callbackArg) != (null);
                if (listenerJavaLangObjectNull) {


                    callbackArg.onKeyInput(7);
                }
                break;
            }
            case 10: {
                // listener
                BodyFatInputListener callbackArg = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener != null
                listenerJavaLangObjectNull = (callbackArg) != (null);
                if (listenerJavaLangObjectNull) {


                    callbackArg.onKeyInput(8);
                }
                break;
            }
            case 11: {
                // listener
                BodyFatInputListener callbackArg = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener != null
                listenerJavaLangObjectNull = (callbackArg) != (null);
                if (listenerJavaLangObjectNull) {


                    callbackArg.onKeyInput(9);
                }
                break;
            }
            case 12: {
                // listener
                BodyFatInputListener callbackArg = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener != null
                listenerJavaLangObjectNull = (callbackArg) != (null);
                if (listenerJavaLangObjectNull) {


                    callbackArg.onKeyInput(-2);
                }
                break;
            }
            case 13: {
                // listener
                BodyFatInputListener callbackArg = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener != null
                listenerJavaLangObjectNull = (callbackArg) != (null);
                if (listenerJavaLangObjectNull) {


                    callbackArg.onKeyInput(0);
                }
                break;
            }
            case 14: {
                // listener
                BodyFatInputListener callbackArg = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener != null
                listenerJavaLangObjectNull = (callbackArg) != (null);
                if (listenerJavaLangObjectNull) {


                    callbackArg.onKeyInput(-1);
                }
                break;
            }
            case 15: {
                // listener
                BodyFatInputListener callbackArg = mListener;
                // listener != null
                boolean listenerJavaLangObjectNull = false;
                // listener != null
                listenerJavaLangObjectNull = (callbackArg) != (null);
                if (listenerJavaLangObjectNull) {


                    callbackArg.onConfirm();
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is tracked (local field count 0), so no field change ever triggers a
        // rebind.
        return false;
    }
}
