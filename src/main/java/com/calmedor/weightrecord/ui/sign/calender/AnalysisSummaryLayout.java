/*
 * Builds a month's two colored summary sentences, one about weight records and one about behavior
 * records, with food, exercise and label names made tappable. setData stores the
 * AnalysisDetailBean and event time, then updateChangeType works out whether the goal is gaining
 * or losing and calls refreshDescriptions, which builds both sentences. Colored ranges use
 * skinColor, read once in initView. Span offsets are computed as characters are appended to a
 * StringBuilder.
 */
package com.calmedor.weightrecord.ui.sign.calender;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.AnalysisDetailBean;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.sign.FoodDetailActivity;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.util.ColorStateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnalysisSummaryLayout extends LinearLayout {
    @BindView(R.id.weight_change_desc)
    TextView weightChangeDesc;
    @BindView(R.id.sign_change_desc)
    TextView signChangeDesc;
    private AnalysisDetailBean analysisDetail;
    HashMap<Integer, Float> weightChangeMap;
    /**
     * changeType 3 means gaining and 1 means losing; it selects the wording of the food sentence.
     */
    private int changeType;
    private int eventTime;
    private int skinColor;

    public AnalysisSummaryLayout(Context context) {
        super(context);
        initView();
    }

    // 3: the target weight is above the initial weight (gaining), otherwise 1 (losing)
    private void updateChangeType() {
        // Example: initial 60 and target 65 give 3; target 55, a target equal to the initial
        // weight, or a missing or non-positive initial weight give 1.
        Float value = UserSession.getInstance().getInitialWeight();
        float targetWeight = UserPreferences.getTargetWeight();
        if (value != null && value > 0) {
            if (targetWeight > value) {
                this.changeType = 3;
            } else {
                this.changeType = 1;
            }
        } else {
            this.changeType = 1;
        }

        refreshDescriptions();
    }

    public AnalysisSummaryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AnalysisSummaryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {

        skinColor = SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().getSkinColor();

        LayoutInflater.from(getContext()).inflate(R.layout.layout_analysis_detail_summary, this, true);
        ButterKnife.bind(this);
    }

    public void refreshDescriptions(){

        if (analysisDetail == null) return;

        // With zero weight days the whole colored sentence is replaced by a fixed line saying
        // there are no records.
        if(analysisDetail.getWeightDay() == 0) {
            weightChangeDesc.setText("本月暂无体重记录。");
        }else {
            SpannableString spannableString;
            // Four [start, end) ranges, one per number in the sentence; ends are exclusive, so
            // length - 1 stops just before the trailing 天.
            int [][] span =  new int[4][2];
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("本月体重记录共"+analysisDetail.getWeightDay()+"天");
            // Example: 20 weight days gives 本月体重记录共20天, which has length 10, so the range is [7,
            // 9) and covers 20, because the prefix is 7 characters.
            span[0][0] = 7;
            span[0][1] = stringBuilder.length() - 1;
            stringBuilder.append("，其中体重下降"+analysisDetail.getWeightDownDay()+"天");
            // Each later start skips the previous 天 plus the fixed prefix: 1 + 7 for ，其中体重下降, so
            // in the example it is 9 + 8 = 17; for the third range it is 1 + 5 for ，体重上升.
            span[1][0] =span[0][1] + 8;
            span[1][1] = stringBuilder.length() - 1;
            stringBuilder.append("，体重上升"+analysisDetail.getWeightUpDay()+"天");
            span[2][0] = span[1][1] + 6;
            span[2][1] = stringBuilder.length() - 1;

            // a change of Integer.MAX_VALUE marks a missing value
            if(analysisDetail.getWeightChange() == 2.1474836E9F) {
                analysisDetail.setWeightChange(0);
            }

            if(analysisDetail.getWeightChange() > 0) {
                stringBuilder.append("，期间体重变化+"+ DensityUtils.toDisplayWeight(analysisDetail.getWeightChange()));
            }else {
                stringBuilder.append("，期间体重变化"+ DensityUtils.toDisplayWeight(analysisDetail.getWeightChange()));
            }
            // The start skips 天 and the 7 characters of ，期间体重变化, so a leading plus sign is colored
            // too; the end is taken before the unit name is appended, leaving the unit uncolored.
            span[3][0] = span[2][1] + 8;
            span[3][1] = stringBuilder.length();
            stringBuilder.append(EnumWeightUnit.get(UserSession.getInstance().getWeightUnit2()).getName()+"。");

            spannableString = new SpannableString(stringBuilder);
            for (int i = 0; i < span.length; i++) {
                spannableString.setSpan(new ForegroundColorSpan(skinColor),span[i][0],span[i][1],Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            weightChangeDesc.setText(spannableString);
        }

        if(analysisDetail.getSignDay() == 0) {
            signChangeDesc.setText("本月暂无行为记录。");
        } else {

            SpannableString spannableString;
            StringBuilder stringBuilder = new StringBuilder();
            // Ranges with cardType 0 are only colored; a positive cardType also makes the range
            // tappable.
            List<SpanRange> spanList = new ArrayList<>();
            stringBuilder.append("本月行为记录共"+ analysisDetail.getSignDay() +"天");
            spanList.add(new SpanRange(7,stringBuilder.length() - 1));
            boolean show = false;
            if(analysisDetail.getFoodNames() != null && analysisDetail.getFoodNames().size() > 0) {
                // Only the food wording depends on changeType; the exercise and label
                // introductions below read the same whatever its value.
                if(changeType == 3) {
                    stringBuilder.append("，对增重影响较大的饮食有");
                }else {
                    stringBuilder.append("，对减重影响较大的饮食有");
                }
                int size = analysisDetail.getFoodNames().size();
                for (int i = 0; i < size; i++) {
                    String name =  analysisDetail.getFoodNames().get(i);
                    // Each name's range is recorded before the name is appended, so start is the
                    // current length and end adds the name's length; the separator 、 stays
                    // uncolored.
                    spanList.add(new SpanRange(stringBuilder.length(), stringBuilder.length() + name.length(), 1004));
                    stringBuilder.append(name);
                    if(i != size -1) {
                        stringBuilder.append("、");
                    }
                }

                // show tells the following groups that an introduction was already written, so
                // they use the shorter form, such as ，运动有.
                show = true;
            }

            if(analysisDetail.getExerciseNames() != null && analysisDetail.getExerciseNames().size() > 0) {
                if(!show) {
                    stringBuilder.append("，对减重影响较大的运动有");
                }else {
                    stringBuilder.append("，运动有");
                }
                int size = analysisDetail.getExerciseNames().size();
                for (int i = 0; i < size; i++) {
                    String name =  analysisDetail.getExerciseNames().get(i);
                    spanList.add(new SpanRange(stringBuilder.length(), stringBuilder.length() + name.length(), 2001));
                    stringBuilder.append(name);
                    if(i != size -1) {
                        stringBuilder.append("、");
                    }
                }

                show = true;
            }


            if(analysisDetail.getLabelNames() != null && analysisDetail.getLabelNames().size() > 0){
                if(!show) {
                    stringBuilder.append("，对减重影响较大的标签有");
                }else {
                    stringBuilder.append("，标签有");
                }
                int size = analysisDetail.getLabelNames().size();
                for (int i = 0; i < size; i++) {
                    String name =  analysisDetail.getLabelNames().get(i);
                    spanList.add(new SpanRange(stringBuilder.length(), stringBuilder.length() + name.length(), 3001));
                    stringBuilder.append(name);
                    if(i != size -1) {
                        stringBuilder.append("、");
                    }
                }

                show = true;
            }

            // The closing full stop is appended only when none of the three lists was written.
            if(!show) {
                stringBuilder.append("。");
            }

            spannableString = new SpannableString(stringBuilder);

            for (int i = 0; i < spanList.size(); i++) {
                int start = spanList.get(i).start;
                int end = spanList.get(i).end;
                int cardType = spanList.get(i).cardType;
                spannableString.setSpan(new ForegroundColorSpan(skinColor), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (cardType > 0) {
                    // The anonymous span captures start, end and cardType from this iteration,
                    // together with stringBuilder, which is not changed after this point, so
                    // substring returns the tapped name.
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(skinColor);
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            // Opens the detail screen from the current activity with eventTime,
                            // the range's cardType and the name cut from the built text.
                            FoodDetailActivity.to(ActivityStack.getInstance().getCurrentActivity(),eventTime,cardType,stringBuilder.substring(start, end));
                        }
                    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Keeps the RGB bits of skinColor and sets alpha to 0x7f, about half opacity, for the
            // highlight shown while a span is pressed.
            signChangeDesc.setHighlightColor(skinColor & 0x00ffffff | 0x7f000000);
            signChangeDesc.setLinkTextColor(ColorStateUtils.createColorStateList(0XFF888888, skinColor));
            // LinkMovementMethod routes touches on the TextView to the ClickableSpan onClick
            // handlers; without it, taps on names do nothing.
            signChangeDesc.setMovementMethod(LinkMovementMethod.getInstance());

            signChangeDesc.setText(spannableString);
        }
    }

    /**
     * Call this after the layout is inflated; it stores the inputs and rebuilds both sentences at
     * once through updateChangeType, so callers need no separate refresh.
     */
    public void setData(HashMap<Integer, Float> weightChangeMap, AnalysisDetailBean detailMonthlyBean, int eventTime) {
        this.weightChangeMap = weightChangeMap;
        this.analysisDetail = detailMonthlyBean;
        this.eventTime = eventTime;
        updateChangeType();
    }

    /**
     * A [start, end) character range in the summary text, plus the card type passed on when it is
     * tapped; the two-argument constructor leaves cardType at 0, which means color only.
     */
    public static class SpanRange {
        public int start;
        public int end;
        public int cardType;

        public SpanRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public SpanRange(int start, int end, int cardType) {
            this.start = start;
            this.end = end;
            this.cardType = cardType;
        }
    }
}
