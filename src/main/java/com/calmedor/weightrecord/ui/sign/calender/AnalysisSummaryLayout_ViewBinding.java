/*
 * ButterKnife binding for AnalysisSummaryLayout: it fills the layout's two description TextViews
 * from a source view and clears them again in unbind.
 */
package com.calmedor.weightrecord.ui.sign.calender;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;

public class AnalysisSummaryLayout_ViewBinding implements Unbinder {
    private AnalysisSummaryLayout target;

    @UiThread
    public AnalysisSummaryLayout_ViewBinding(AnalysisSummaryLayout target) {
        this(target, target);
    }

    @UiThread
    public AnalysisSummaryLayout_ViewBinding(AnalysisSummaryLayout target, View source) {
        this.target = target;
        target.weightChangeDesc = Utils.findRequiredViewAsType(source, R.id.weight_change_desc, "field 'weightChangeDesc'", TextView.class);
        // findRequiredViewAsType throws if the id is missing or the view is not a TextView; the
        // quoted field name goes into that error message.
        target.signChangeDesc = Utils.findRequiredViewAsType(source, R.id.sign_change_desc, "field 'signChangeDesc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnalysisSummaryLayout target = this.target;
        // Calling unbind twice throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.weightChangeDesc = null;
        target.signChangeDesc = null;
    }
}
