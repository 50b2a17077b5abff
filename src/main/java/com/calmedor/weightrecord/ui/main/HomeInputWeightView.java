/*
 * Shows today's weight split into an integer part and a decimal part, with a unit label and a time
 * tag, and can animate the change from the previous record before showing the new value.
 * setWeightData and setChartData both go through updateWeightView, which stores today's and the
 * previous record, updates the status and the tag, then hands off to startDiffAnimation. That
 * method either writes the weight at once or runs four ValueAnimators that cross-fade and slide a
 * difference panel against the input panel, writing the final weight midway. The todayWeight field
 * is shared with updateTagView, which picks the tag visibility and the status margin from it.
 * Clicks reach an InputClickListener only after one is set.
 */
package com.calmedor.weightrecord.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ly.fastdevelop.utils.LogUtils;
import com.ly.fastdevelop.utils.DensityUtil;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.EventModels.SameWeightEvent;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.component.EventTracker;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.FontUtil;

import org.greenrobot.eventbus.EventBus;

public class HomeInputWeightView extends ConstraintLayout implements View.OnClickListener {
    private RelativeLayout layoutInput;
    private TextView integerText;
    private TextView unitText;
    private TextView decText;
    private TextView statusText;
    private RelativeLayout weightTagLayout;
    private TextView weightTagText;
    private RoundLinearLayout statusLayout;
    private RelativeLayout diffWeightLayout;
    private TextView diffWeightText;
    private TextView diffWeightDecText;
    private InputClickListener inputClickListener;
    private Context context;
    private View rootView;

    /**
     * Last text written with isInput false; input previews never overwrite it.
     */
    private String lastData;
    /**
     * The four animators of the running difference animation, kept so that the next call can
     * cancel them before starting new ones.
     */
    private ValueAnimator[] diffAnimators;

    public HomeInputWeightView(Context context) {
        this(context, null);
    }

    public HomeInputWeightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeInputWeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Splits at the first '.', so "65.3" becomes "65" and ".3", while "65" becomes "65" and ".0".
     * A null text leaves both views unchanged. Each call refreshes the tag afterwards.
     */
    private void setWeightText(String text, boolean isInput) {
        LogUtils.debug("wenny","setWeightText = " +  text);
        if (text == null)
            return;
        if (text.contains(".")) {
            int index = text.indexOf(".");
            integerText.setText(text.substring(0, index));
            decText.setText(text.substring(index, text.length()));
        } else {
            integerText.setText(text);
            decText.setText(".0");
        }
        if (!isInput){
            lastData = text;
        }
        LogUtils.debug("wenny","lastData = " + lastData);
        updateTagView();
    }
    /**
     * Written by updateWeightView before anything reads them; startDiffAnimation and updateTagView
     * both depend on this order.
     */
    private WeightChart todayWeight;
    private WeightChart lastWeight;
    /**
     * With no record today, the status says nothing is recorded and a formatted zero is shown.
     * Otherwise the tag is refreshed and the weight display goes through startDiffAnimation,
     * animated or not.
     */
    private void updateWeightView(WeightChart todayWeight, WeightChart lastWeight , boolean isAnim) {

        this.todayWeight = todayWeight;
        this.lastWeight = lastWeight;
        if (todayWeight == null) {
            statusText.setText(getResources().getString(R.string.today_record_no));
            setWeightText(DensityUtils.formatWeight(0f),false);
            weightTagLayout.setVisibility(INVISIBLE);
        } else {
            this.todayWeight = todayWeight;
            updateTagView();
            float targetInputWeight = UserPreferences.getTargetWeight();
            // The status text is replaced only when no target weight is stored; otherwise whatever
            // setStatusText last wrote stays.
            if (targetInputWeight == 0f)
                statusText.setText(getResources().getString(R.string.today_record_yes));

            startDiffAnimation(targetInputWeight, todayWeight.getWeight(),isAnim);
        }
        // Refreshed on every path, because the cached unit may have changed since the last call.
        updateUnitText();

    }

    private void updateUnitText(){
        EnumWeightUnit unit = EnumWeightUnit.get(UserPreferences.getCachedWeightUnit());
        unitText.setText(unit.getName());
    }


    /**
     * inputWeight is the value finally displayed; targetWeight only chooses which of the two
     * colors marks a gain or a loss.
     */
    private void startDiffAnimation(float targetWeight, float inputWeight,boolean isAnim) {
        // Without both records, or when no animation is wanted, the difference panel is hidden and
        // the weight is written at once.
        if (lastWeight == null || todayWeight == null || !isAnim){
            diffWeightLayout.setVisibility(GONE);
            setWeightText(String.valueOf(DensityUtils.toDisplayWeight(inputWeight)),false);

            return;
        }
        float diff = Math.abs(todayWeight.getWeight() - lastWeight.getWeight());
        // Equal weights post SameWeightEvent(true) and skip the animation; the difference panel's
        // visibility is not changed here.
        if (diff == 0f){
            setWeightText(String.valueOf(DensityUtils.toDisplayWeight(inputWeight)),false);
            EventBus.getDefault().post(new SameWeightEvent(true));

            return;
        }
        float translateY = DensityUtil.dp2px(getContext(), 60f);
        diffWeightLayout.setVisibility(VISIBLE);
        // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
        // would write a stale weight and post SameWeightEvent(false).
        diffWeightLayout.clearAnimation();
        if (diffAnimators != null) {
            for (ValueAnimator animator : diffAnimators) {
                animator.removeAllListeners();
                animator.cancel();
            }
        }
        // Kept transparent during the 550 ms start delay so that the panel, now VISIBLE, does not
        // flash.
        diffWeightLayout.setAlpha(0f);

        String diffWeightStr = "";
        int color = 0xFFFFFFFF;
        Float userTarget = UserSession.getInstance().getInitialWeight();


        // -1 when the weight rose, +1 when it fell; this sign sets the direction both panels
        // slide.
        int offset = (todayWeight.getWeight() - lastWeight.getWeight()>0)?-1:1;
        // With no initial weight, or a zero one, the text stays empty and the panel shows "" and
        // ".0" in the default color.
        if (userTarget!= null&& userTarget!= 0f) {

            if (diff <= 0){
                diffWeightStr = "";
            }else {
                // Initial weight at or above the target: a gain uses 0xFFF03131 and a loss
                // 0xFF34F930; otherwise the two colors swap. For example, initial 70, target 60,
                // today 68, last 69 gives diff 1 and the text "-" plus the displayed 1.
                if (userTarget - targetWeight >= 0) {
                    if (todayWeight.getWeight() - lastWeight.getWeight() > 0) {
                        diffWeightStr = "+" + DensityUtils.toDisplayWeight(diff);
                        color = 0xFFF03131;
                    } else {
                        diffWeightStr = "-" + DensityUtils.toDisplayWeight(diff);
                        color = 0xFF34F930;
                    }
                } else {
                    if (todayWeight.getWeight() - lastWeight.getWeight() > 0) {
                        diffWeightStr = "+" + DensityUtils.toDisplayWeight(diff);
                        color = 0xFF34F930;
                    } else {
                        diffWeightStr = "-" + DensityUtils.toDisplayWeight(diff);
                        color = 0xFFF03131;
                    }
                }
            }
        }


        if (diffWeightStr.contains(".")) {
            int index = diffWeightStr.indexOf(".");
            diffWeightText.setText(diffWeightStr.substring(0, index));
            diffWeightDecText.setText(diffWeightStr.substring(index, diffWeightStr.length()));
        } else {
            diffWeightText.setText(diffWeightStr);
            diffWeightDecText.setText(".0");
        }
        diffWeightText.setTextColor(color);
        diffWeightDecText.setTextColor(color);

        // Timeline: fade in and slide from 550 to 1350 ms, hold, then fade out and slide from 2850
        // to 3450 ms. All four animators start together and only their delays order them.
        ValueAnimator diffAlphaAnimator = ValueAnimator.ofFloat(0f, 1f);
        diffAlphaAnimator.setStartDelay(550);
        diffAlphaAnimator.setDuration(800);
        diffAlphaAnimator.addUpdateListener(this::onDiffAlphaUpdate);


        // For a gain (offset -1) the difference panel rises from 60 dp below into place while the
        // input panel rises 60 dp out; for a loss both move downward instead.
        ValueAnimator diffTranslateAnimator = ValueAnimator.ofFloat(-(offset)*translateY, 0f);
        diffTranslateAnimator.setStartDelay(550);
        diffTranslateAnimator.setDuration(800);
        diffTranslateAnimator.addUpdateListener(update -> onDiffTranslateUpdate(offset,translateY,update));
        diffTranslateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs while the input panel is fully transparent, so it reappears in phase two
                // already showing the new weight.
                super.onAnimationEnd(animation);
                setWeightText(String.valueOf(DensityUtils.toDisplayWeight(inputWeight)),false);
            }
        });
        diffTranslateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

            }
        });
        ValueAnimator diffAlphaAnimator2 = ValueAnimator.ofFloat(1f, 0f);
        diffAlphaAnimator2.setDuration(600);
        diffAlphaAnimator2.setStartDelay(2850);
        diffAlphaAnimator2.addUpdateListener(this::onDiffFadeUpdate);

        // For a gain the difference panel leaves upward and the input panel comes back up from 60
        // dp below, so the motion reads as one continuous scroll.
        ValueAnimator diffTranslateAnimator2 = ValueAnimator.ofFloat(0f, (offset)*translateY);
        diffTranslateAnimator2.setDuration(600);
        diffTranslateAnimator2.setStartDelay(2850);
        diffTranslateAnimator2.addUpdateListener(update -> onDiffTranslateBackUpdate(offset,translateY,update));
        diffTranslateAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Marks the end of the whole sequence for SameWeightEvent listeners.
                EventBus.getDefault().post(new SameWeightEvent(false));
            }
        });

        // Stored before starting so that a call arriving during the animation can find and cancel
        // all four.
        diffAnimators = new ValueAnimator[]{diffAlphaAnimator, diffAlphaAnimator2, diffTranslateAnimator, diffTranslateAnimator2};
        diffAlphaAnimator.start();
        diffAlphaAnimator2.start();
        diffTranslateAnimator.start();
        diffTranslateAnimator2.start();
    }

    /**
     * inflate with this as root attaches the layout to this view; the null check keeps a second
     * call from inflating it again.
     */
    private void initViews() {
        if (rootView == null)
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_input_weight, this);
        final Typeface typeFace = FontUtil.getTypeface(context);
        layoutInput = rootView.findViewById(R.id.layout_input);
        integerText = rootView.findViewById(R.id.tv_weight_input_Integer);
        unitText = rootView.findViewById(R.id.weight_unit);

        decText = rootView.findViewById(R.id.weight_dec);
        statusText = rootView.findViewById(R.id.tv_stauts);
        weightTagLayout = rootView.findViewById(R.id.weight_tag_rl);
        weightTagText = rootView.findViewById(R.id.weight_tag_tv);
        statusLayout = rootView.findViewById(R.id.ll_stauts);
        diffWeightLayout = rootView.findViewById(R.id.diff_weight_ll);
        diffWeightText = rootView.findViewById(R.id.tv_diff_weight);
        diffWeightDecText = rootView.findViewById(R.id.diff_weight_dec);

        integerText.setTypeface(typeFace);
        decText.setTypeface(typeFace);

        diffWeightText.setTypeface(typeFace);
        diffWeightDecText.setTypeface(typeFace);
        diffWeightDecText.setTypeface(typeFace);
        statusLayout.setSolidColor(0xFFFF9D7F);
    }

    /**
     * Cross-fade: the input panel's alpha is always the complement of the difference panel's.
     */
    private void onDiffAlphaUpdate(ValueAnimator update) {
        diffWeightLayout.setAlpha((float) update.getAnimatedValue());
        layoutInput.setAlpha(1 - (float) update.getAnimatedValue());
        invalidate();
    }

    /**
     * The input panel follows the difference panel shifted by offset times the slide distance, so
     * the two stay exactly 60 dp apart.
     */
    private void onDiffTranslateUpdate(int offset,float value,ValueAnimator update) {
        diffWeightLayout.setTranslationY((float) update.getAnimatedValue());
        layoutInput.setTranslationY((float) update.getAnimatedValue() + offset*value);
    }

    /**
     * Same formula as onDiffAlphaUpdate, but driven from 1 to 0, so the input panel fades back in.
     */
    private void onDiffFadeUpdate(ValueAnimator update) {
        diffWeightLayout.setAlpha((float) update.getAnimatedValue());
        layoutInput.setAlpha(1 - (float) update.getAnimatedValue());
        invalidate();
    }

    /**
     * Uses the opposite shift from onDiffTranslateUpdate, so the input panel enters from the far
     * side and ends at 0.
     */
    private void onDiffTranslateBackUpdate(int offset,float value,ValueAnimator update) {
        diffWeightLayout.setTranslationY((float) update.getAnimatedValue());
        layoutInput.setTranslationY((float) update.getAnimatedValue()- offset * value);
        invalidate();
    }

    /**
     * With no record the tag is hidden and the status gets the larger bottom margin; with one, the
     * tag shows the hour of its updateTime and the margin shrinks. The cast requires
     * statusLayout's parent to be a RelativeLayout.
     */
    public void updateTagView() {
        if (todayWeight == null) {
            weightTagLayout.setVisibility(INVISIBLE);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) statusLayout.getLayoutParams();
            linearParams.bottomMargin = (int) getResources().getDimension(R.dimen.qb_px_25);
            statusLayout.setLayoutParams(linearParams);
        } else {
            weightTagLayout.setVisibility(VISIBLE);
            weightTagText.setText(DateUtils.formatHourShort(todayWeight.getUpdateTime()));
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) statusLayout.getLayoutParams();
            linearParams.bottomMargin = (int) getResources().getDimension(R.dimen.qb_px_15);
            statusLayout.setLayoutParams(linearParams);
        }
    }

    public void setWeightData(WeightChart todayWeight,WeightChart lastWeight, boolean isAnim){
        updateWeightView(todayWeight,lastWeight, isAnim);
    }

    /**
     * A null text is ignored and useTarget has no effect here.
     */
    public void setStatusText(String text, boolean useTarget) {
        if (text == null)
            return;
        statusText.setText(text);
    }

    public WeightChart getTodayWeight() {
        return todayWeight;
    }

    @Override
    public void onClick(View v) {
        // Reports the click to two analytics trackers before forwarding it.
        com.bytedance.applog.tracker.Tracker.onClick(v);
        EventTracker.onEvent("circle_click");
        if (inputClickListener != null) {
            inputClickListener.onInputClick();
        }
    }

    /**
     * Never animates and re-reads the unit after the update.
     */
    public void setChartData(WeightChart todayChart,WeightChart lastChart) {
        updateWeightView(todayChart,lastChart, false);
        updateUnitText();
    }

    /**
     * The view is made clickable only here, so clicks do nothing until a listener is set.
     */
    public void setInputClickListener(InputClickListener inputClickListener) {
        this.inputClickListener = inputClickListener;
        setOnClickListener(this);
    }

    public interface InputClickListener {
        void onInputClick();
    }

}
