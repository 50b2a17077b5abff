/*
 * Looks up the danmu report views once, at construction, and keeps them in public final fields.
 * The layout has nothing to observe, so every binding method below is a no-op or a refusal, and
 * callers work with the fields directly.
 */
package com.calmedor.weightrecord.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.ui.view.SingRadioLayout;

/**
 * Binding of R.layout.activity_report_danmu (ReportDanmuActivity): the thirteen reason rows rl1..rl13,
 * the next button, the private switch with its icon and the reported text. The layout has no
 * variables; the activity fills the views and its clicks go through android:onClick.
 */
public class ActivityReportDanmuBinding extends ViewDataBinding {

    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root, so
     * the seventeen views take slots 1 to 17, in the order the constructor reads them.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.rl1, 1);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.rl2, 2);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.rl3, 3);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.rl4, 4);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.rl5, 5);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.rl6, 6);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.rl7, 7);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.rl8, 8);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.rl9, 9);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.rl10, 10);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.rl11, 11);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.rl12, 12);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.rl13, 13);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.next_ll, 14);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.private_ll, 15);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.private_iv, 16);
        sViewsWithIds.put(com.calmedor.weightrecord.R.id.report_content_tv, 17);
    }

    /**
     * The reason rows use the custom SingRadioLayout view. The constructor's casts throw
     * ClassCastException if the layout puts another view type under one of these ids.
     */
    @NonNull
    public final SingRadioLayout rl1;

    @NonNull
    public final SingRadioLayout rl2;

    @NonNull
    public final SingRadioLayout rl3;

    @NonNull
    public final SingRadioLayout rl4;

    @NonNull
    public final SingRadioLayout rl5;

    @NonNull
    public final SingRadioLayout rl6;

    @NonNull
    public final SingRadioLayout rl7;

    @NonNull
    public final SingRadioLayout rl8;

    @NonNull
    public final SingRadioLayout rl9;

    @NonNull
    public final SingRadioLayout rl10;

    @NonNull
    public final SingRadioLayout rl11;

    @NonNull
    public final SingRadioLayout rl12;

    @NonNull
    public final SingRadioLayout rl13;

    /**
     * The next button is cast to RoundLinearLayout, so the layout must keep that type under
     * next_ll.
     */
    @NonNull
    public final RoundLinearLayout nextLl;

    @NonNull
    public final LinearLayout privateLl;

    @NonNull
    public final AppCompatImageView privateIv;

    @NonNull
    public final AppCompatTextView reportContentTv;

    public ActivityReportDanmuBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eighteen slots: the root plus the seventeen mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }

    private ActivityReportDanmuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, which is why onFieldChange has nothing to react to.
        super(bindingComponent, root, 0);
        rl1 = (SingRadioLayout) bindings[1];
        rl2 = (SingRadioLayout) bindings[2];
        rl3 = (SingRadioLayout) bindings[3];
        rl4 = (SingRadioLayout) bindings[4];
        rl5 = (SingRadioLayout) bindings[5];
        rl6 = (SingRadioLayout) bindings[6];
        rl7 = (SingRadioLayout) bindings[7];
        rl8 = (SingRadioLayout) bindings[8];
        rl9 = (SingRadioLayout) bindings[9];
        rl10 = (SingRadioLayout) bindings[10];
        rl11 = (SingRadioLayout) bindings[11];
        rl12 = (SingRadioLayout) bindings[12];
        rl13 = (SingRadioLayout) bindings[13];
        nextLl = (RoundLinearLayout) bindings[14];
        privateLl = (LinearLayout) bindings[15];
        privateIv = (AppCompatImageView) bindings[16];
        reportContentTv = (AppCompatTextView) bindings[17];
        // Tags the root with this binding so the binding can be found again from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // No dirty state is kept, so this only schedules a pass that executeBindings turns into
        // nothing.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, because with no variables nothing is ever waiting to be applied.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Refuses every variable id. A caller that sets one gets false back, and the views are
        // unchanged.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
