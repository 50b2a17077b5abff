/*
 * A vertical LinearLayout showing the title row of the analysis records. Every constructor runs
 * initView, which inflates layout_analysis_record_title into this view, binds questionIv through
 * ButterKnife and makes a tap on that icon open a tip dialog.
 */
package com.calmedor.weightrecord.ui.sign.calender;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.applog.tracker.Tracker;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.dialog.CommonWarmTipDialog;

public class AnalysisRecordTitleLayout extends LinearLayout {
    private static final Object LOCK = new Object();

    @BindView(R.id.analysis_change_question_iv)
    ImageView questionIv;

    public AnalysisRecordTitleLayout(Context context) {
        super(context);
        initView();
    }

    public AnalysisRecordTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AnalysisRecordTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_analysis_record_title, this, true);
        // Binding must follow inflation, because the generated binding looks up the icon among the
        // inflated children and fails if it is absent.
        ButterKnife.bind(this);
        questionIv.setOnClickListener(v -> {
            Tracker.onClick(v);
            CommonWarmTipDialog commonWarmTipDialog = new CommonWarmTipDialog();
            // The HTML text, with the word for next day in bold, says the figures are next-day
            // weight changes per record and advises weighing on an empty stomach after waking.
            commonWarmTipDialog.setContent(Html.fromHtml("此处统计的是单项记录的“<b>次日</b>”体重变化，可以帮助你找到影响肥胖的因素。但要注意，肥胖的原因往往是多方面的，还需结合自身情况进一步验证。<br/>（为提高数据有效性，建议每天记录起床空腹时的体重）"));
            commonWarmTipDialog.setPositiveButton(getResources().getString(R.string.warm_tips_dialog_i_konw), view -> commonWarmTipDialog.dismiss()).setContentGravity(0);
            // The dialog is shown on the current activity from ActivityStack, which must be an
            // AppCompatActivity or the cast throws ClassCastException.
            commonWarmTipDialog.show(((AppCompatActivity) ActivityStack.getInstance().getCurrentActivity()).getSupportFragmentManager(), "CommonWarmTipDialog");
        });
    }
}
