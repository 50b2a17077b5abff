/*
 * ButterKnife binding for AnalysisRecordTitleLayout: the constructor assigns questionIv from the
 * source view, and unbind clears both that field and the stored target.
 */
package com.calmedor.weightrecord.ui.sign.calender;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;

public class AnalysisRecordTitleLayout_ViewBinding implements Unbinder {
    private AnalysisRecordTitleLayout target;

    @UiThread
    public AnalysisRecordTitleLayout_ViewBinding(AnalysisRecordTitleLayout target) {
        // With one argument, the layout itself is the view that is searched.
        this(target, target);
    }

    @UiThread
    public AnalysisRecordTitleLayout_ViewBinding(AnalysisRecordTitleLayout target, View source) {
        this.target = target;
        target.questionIv = Utils.findRequiredViewAsType(source, R.id.analysis_change_question_iv, "field 'questionIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnalysisRecordTitleLayout target = this.target;
        // A second unbind throws, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.questionIv = null;
    }
}
