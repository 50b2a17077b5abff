/*
 * Runs a two-step bottom dialog that sets a target weight. In step 1 the user picks a height from
 * 100 to 225 cm on a wheel. "Next" reports that height through heightCallback and slides in step
 * 2, which suggests a weight from the ideal BMI, fills a ruler with whole-number ticks and places
 * a coloured marker in one of four BMI bands. Confirming saves the target through SettingManager,
 * broadcasts it and closes the dialog. The fields step, targetWeight, userAdjusted, bmiWeights and
 * bmiLabels carry state between the step methods and the ruler callback, and initData has to run
 * after view binding, because it touches the bound views and creates the lists that
 * buildTickLabels fills.
 */
package com.calmedor.weightrecord.ui.target;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import io.reactivex.observers.DisposableObserver;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.db.ChangeListenerManager;
import com.calmedor.weightrecord.db.DatabaseManager;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.ui.dialog.BaseDialogFragment;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.me.SettingManager;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.SlidingControl;
import com.calmedor.weightrecord.ui.view.rulerwheel.RulerWheel;
import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;
import com.calmedor.weightrecord.util.FontUtil;
import com.yunmai.library.util.DataCallback;
import com.calmedor.weightrecord.login.UserSession;

import java.util.ArrayList;
import java.util.List;

public class HeightDialogFragment extends BaseDialogFragment implements RulerWheel.ScrollingListener<Integer> {
    @BindView(R.id.id_height_wheel)
    WheelPicker mHeightWheel;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(com.xindear.lite.R.id.sure_tv)
    TextView mSureTv;
    @BindView(R.id.img_back)
    ImageView imgback;
    @BindView(R.id.target_layout)
    LinearLayout mTargetLayout;
    @BindView(com.xindear.lite.R.id.body_num_sc)
    SlidingControl mSlidingControl;

    @BindView(R.id.target_ruler)
    RulerWheel mTargetRuler;
    @BindView(R.id.tv_target_unit)
    TextView mTargetUnitTV;
    @BindView(R.id.tv_target_value)
    TextView mTargetValueTv;
    @BindView(R.id.tv_type)
    TextView mTargetTypeTv;
    @BindView(R.id.img_type_bg)
    ImageView mTargetTypeImg;

    @BindView(com.xindear.lite.R.id.imgEmojiView)
    ImageView mRulerDotImg;
    @BindView(com.xindear.lite.R.id.ll_slid_dot)
    FrameLayout mRulerDotLayout;

    Unbinder unbinder;
    /** Hears the chosen height (cm) when step 1 moves on (the new-user guide keeps it). */
    private DataCallback<Integer> heightCallback;

    /**
     * Both are created in initData and refilled by buildTickLabels each time step 2 opens. The map
     * pairs each tick's position with its value, and the two are always equal here.
     */
    private List<String> tickLabels = null;
    private SparseIntArray tickIndexMap = null;

    private List<String> heightOptions;

    private int selectedHeightIndex;//选择身高的位置

    private int defaultHeight = 160; //默认身高

    private int step; //第几步

    private float targetWeight;//选择目前值
    private String unitName;//单位
    private boolean userAdjusted;

    /**
     * Three band limits and four band names. Index i of bmiLabels and bmiColors names and colours
     * band i, the band index that moveIndicator computes.
     */
    private List<Float> bmiWeights;
    private String[] bmiLabels;
    private int[] bmiColors = {0xff95D02F, 0xff18C348, 0xffF2C200, 0xffFD6544};

    private List<String> buildTickLabels() {
        // Clearing first keeps labels from piling up when the user goes back and returns to step
        // 2.
        tickLabels.clear();
        tickIndexMap.clear();
        StringBuilder sb = new StringBuilder();
        int visualIndex = 0;

        // The loop is inclusive from 0 to the ceiling of the maximum weight given by roundWeight
        // for the cached unit, one label per whole number (value followed by unitName). For
        // example, a ceiling of 150 gives 151 labels.
        for (int logicalIndex = 0; logicalIndex <= (int) Math.ceil(Float.valueOf(DensityUtils.roundWeight(UserPreferences.getCachedWeightUnit(), BodyMetrics.MAX_WEIGHT, 1))); logicalIndex++) {
            sb.append(logicalIndex);
            sb.append(unitName);
            tickLabels.add(sb.toString());
            tickIndexMap.put(visualIndex, logicalIndex);
            sb.setLength(0);
            visualIndex++;
        }

        return tickLabels;
    }

    private void initHeightWheel() {
        heightOptions = new ArrayList<>();
        // 126 entries, where index = cm - 100. The default of 160 cm selects index 60, and
        // onViewClicked adds 100 back to turn a position into centimetres, so the two offsets must
        // match.
        for (int i = 100; i <= 225; i++) {
            heightOptions.add(i + "cm");
            if (i == defaultHeight) {
                //设置默认高度
                selectedHeightIndex = i - 100;
            }
        }
        mHeightWheel.setData(heightOptions);
        mHeightWheel.setCurrentItem(selectedHeightIndex, false);


    }

    /**
     * 计算bmi区间的预测的体重
     */
    private void computeBmiWeights(float height){
        bmiWeights = new ArrayList<>();
        bmiLabels = new String[]{getResources().getString(R.string.bmi_thinnist), getResources().getString(R.string.bmi_best), getResources().getString(R.string.bmi_chubby), getResources().getString(R.string.bmi_fat)};
        // The limits at BMI 18.5, 24 and 28, before rounding. At 170 cm they are about 53.5, 69.4
        // and 80.9. moveIndicator needs this list, so this method must run first.
        bmiWeights.add(Float.valueOf(DensityUtils.roundWeight(UserPreferences.getCachedWeightUnit(), BodyMetrics.weightFromBmi(BodyMetrics.BMI_THIN_LIMIT, height), 1)));
        bmiWeights.add(Float.valueOf(DensityUtils.roundWeight(UserPreferences.getCachedWeightUnit(), BodyMetrics.weightFromBmi(BodyMetrics.BMI_GOOD_LIMIT, height), 1)));
        bmiWeights.add(Float.valueOf(DensityUtils.roundWeight(UserPreferences.getCachedWeightUnit(), BodyMetrics.weightFromBmi(BodyMetrics.BMI_CHUBBY_LIMIT, height), 1)));
    }

    private void saveTargetWeight(float targetWeight, Context context) {
        // userAdjusted is true only if the ruler moved after step 2 opened, so the event tells a
        // hand-picked target from the suggested one.
        if (userAdjusted) {
            AnalyticsTracker.INSTANCE.trackEvent("xb_me_goal_autmatic_modify_sucees");
        } else {
            AnalyticsTracker.INSTANCE.trackEvent("xb_me_goal_automatic_success");
        }

        WeightChart weightChart = DatabaseManager.getInstance(context).getLatestChart();
        // The ruler's value in the user's unit, in kilograms to one decimal. The same value is
        // saved and broadcast.
        final float roundedTarget = DensityUtils.convertWeight(UserPreferences.getCachedWeightUnit(), targetWeight, 1);
        // Flag 1 when there is no chart yet or the latest weight is at or above the target,
        // otherwise 3. With a target of 60, a latest weight of 70 gives 1 and 55 gives 3.
        int target = (weightChart == null || weightChart.getWeight() >= roundedTarget) ? 1 : 3;
        SettingBean settingBean = UserPreferences.getUserSetting(UserSession.getInstance().getUserId());
        SettingManager.getInstance().saveWeightSetting(
                roundedTarget, settingBean.getRemindTime(),
                settingBean.isOpenRecommend(), target,
                UserPreferences.getCachedWeightUnit(),
                settingBean.getDecimalLength(),
                settingBean.getUnitLocation(),
                settingBean.getShowHistogramEmoji()).subscribe(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean status) {
                // Listeners hear the new target only on a true result. A false result still closes
                // the dialog, while an error leaves it open because onError does nothing.
                if (status)
                {
                    ChangeListenerManager.getInstance().notifyTargetWeight(roundedTarget);
                }
                dismiss();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });

    }

    private void moveIndicator(float targetWeight) {
        // getWidth() is an int, so the quarter is truncated: a width of 1002 gives 250 per band.
        float segmentWidth = mSlidingControl.getWidth() / 4;

        // Five edges make four bands: 0, the three BMI limits and the maximum weight.
        List<Float> boundaries = new ArrayList<>();
        boundaries.add(0f);
        for (Float bmi : bmiWeights) {
            boundaries.add(bmi);
        }
        boundaries.add(DensityUtils.roundWeight(UserPreferences.getCachedWeightUnit(), BodyMetrics.MAX_WEIGHT, 1));

        int bmiRegionIndex = 0;
        float distance = 0;
        float all = 0;
        for (int idx = 0; idx < boundaries.size() - 1; idx++) {
            // Bands are half-open [lower, upper), so a weight exactly on a limit goes to the
            // higher band. The last band also takes weights at or above its upper edge.
            if (targetWeight >= boundaries.get(idx) && (targetWeight < boundaries.get(idx + 1) || idx == boundaries.size() - 2)) {
                bmiRegionIndex = idx;
                all = boundaries.get(idx + 1) - boundaries.get(idx);
                distance = Math.min(targetWeight, boundaries.get(idx + 1)) - boundaries.get(idx);
                break;
            }
        }

        // Example with edges 0, 53.5, 69.4, 80.9 and 150 and a target of 60: band 1, all = 15.9,
        // distance = 6.5, so movement is about 102 + 250 = 352. A target above the maximum is
        // clamped to the band's far edge.
        float movement = (distance / all) * segmentWidth + bmiRegionIndex * segmentWidth;
        // Subtracting half the marker layout's width centres the marker on the computed point.
        mRulerDotLayout.setTranslationX(mSlidingControl.getX() + movement - mRulerDotLayout.getWidth() / 2);
        mTargetTypeTv.setText(bmiLabels[bmiRegionIndex]);
        mRulerDotImg.setColorFilter(bmiColors[bmiRegionIndex]);
        mTargetTypeImg.setColorFilter(bmiColors[bmiRegionIndex]);

    }

    private void showHeightStep() {
        mSureTv.setText(getResources().getString(R.string.next_step));
        // Resets to step 1 and slides the wheel back in from the left while the target panel
        // leaves to the right over 300 ms.
        step = 1;
        titleTv.setText(getResources().getString(R.string.target_set_height));
        imgback.setVisibility(View.INVISIBLE);

        ObjectAnimator heightAnim = ObjectAnimator.ofFloat(mHeightWheel, "translationX", new float[]{-DensityUtils.getScreenWidth(), 0});
        ObjectAnimator targetAnim = ObjectAnimator.ofFloat(mTargetLayout, "translationX", new float[]{0, DensityUtils.getScreenWidth()});
        AnimatorSet set1 = new AnimatorSet();
        set1.setDuration(300);
        set1.play(heightAnim).with(targetAnim);
        set1.start();
    }

    private void showTargetStep() {
        // Cleared on each entry so that a save logs the automatic event unless the ruler is moved
        // again.
        userAdjusted = false;
        step = 2;
        imgback.setVisibility(View.VISIBLE);
        mSureTv.setText(getResources().getString(R.string.sure));
        titleTv.setText(getResources().getString(R.string.target_set_recomment_weight));

        String heightStr = heightOptions.get(mHeightWheel.getCurrentItemPosition());
        // Reads the centimetres back from the label by cutting at the first "c", which depends on
        // the "cm" suffix set in initHeightWheel.
        float height = Float.valueOf(heightStr.substring(0, heightStr.indexOf("c")));

        // The suggestion is the weight for BMI 19.5 at the chosen height: 2.56 * 19.5 = 49.92 at
        // 160 cm, before rounding.
        float bmiMidpointWeight = DensityUtils.roundWeight(UserPreferences.getCachedWeightUnit(), BodyMetrics.weightFromBmi(BodyMetrics.BMI_IDEAL, height), 1);
        targetWeight = DensityUtils.formatWeight(bmiMidpointWeight, 0);

        computeBmiWeights(height);


        mSlidingControl.setData(bmiWeights, bmiLabels, 4);

        mTargetValueTv.setText(String.valueOf(targetWeight));
        // The ruler starts at the suggestion cast to int, with the tick labels from
        // buildTickLabels and a step taken from the ceiling of STEP in the cached unit.
        mTargetRuler.setTicks((int) targetWeight, buildTickLabels(), (int) Math.ceil(Float.valueOf(DensityUtils.roundWeight(UserPreferences.getCachedWeightUnit(), BodyMetrics.STEP, 1))));
        mTargetLayout.setVisibility(View.VISIBLE);
        mTargetRuler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // unbind sets these fields to null, so the check stops the delayed move from
                // running after the view has been torn down.
                if (mRulerDotImg != null && mSlidingControl != null)
                {
                    moveIndicator(targetWeight);
                }
            }
        }, 100);


        ObjectAnimator heightAnim = ObjectAnimator.ofFloat(mHeightWheel, "translationX", new float[]{0, -DensityUtils.getScreenWidth()});
        ObjectAnimator targetAnim = ObjectAnimator.ofFloat(mTargetLayout, "translationX", new float[]{DensityUtils.getScreenWidth(), 0});
        AnimatorSet set1 = new AnimatorSet();
        set1.setDuration(300);
        set1.play(heightAnim).with(targetAnim);
        set1.start();
    }

    private void initData() {
        tickLabels = new ArrayList<>();
        tickIndexMap = new SparseIntArray();
        unitName = EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName();
        step = 1;
        imgback.setVisibility(View.INVISIBLE);
        mSureTv.setText(getResources().getString(R.string.next_step));
        mTargetUnitTV.setText(unitName);
        initHeightWheel();
        // Registers this fragment so that ruler scrolls reach onValueChanged.
        mTargetRuler.setScrollingListener(this);
        int currentSkinColor = SkinManager.getInstance(getContext()).getCurrentSkin().getSkinColor();
        mSureTv.setBackgroundColor(currentSkinColor);
        mHeightWheel.setIndicatorColor(currentSkinColor);
        mTargetValueTv.setTypeface(FontUtil.getTypeface(getContext()));
    }


    @OnClick({R.id.img_close, com.xindear.lite.R.id.sure_tv, R.id.img_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.img_back:
                // Back only acts on step 2; on step 1 the button is hidden.
                if (step == 2) {
                    showHeightStep();
                }
                break;
            case com.xindear.lite.R.id.sure_tv:
                if (step == 1) {
                    // The callback gets the height in centimetres before the step changes, and
                    // only when a callback was set.
                    if (heightCallback != null) heightCallback.done(mHeightWheel.getCurrentItemPosition() + 100);
                    showTargetStep();
                } else {
                    saveTargetWeight(targetWeight, getContext());
                }
                break;
            default:
                break;
        }
    }

    public void setHeightCallback(DataCallback<Integer> heightCallback) {
        this.heightCallback = heightCallback;
    }

    @Override
    public void onScrollStart(RulerWheel wheel) {

    }


    @Override
    public void onValueChanged(RulerWheel wheel, Integer oldValue, Integer newValue) {
        userAdjusted = true;
        // The ruler reports whole numbers, so a moved ruler always leaves an integral
        // targetWeight.
        targetWeight = Float.valueOf(newValue);
        // The callback can still arrive after onDestroyView has cleared the bound views; returning
        // keeps it from touching them.
        if (mTargetValueTv == null) {
            return;
        }
        mTargetValueTv.setText(String.valueOf(targetWeight));
        // Align the emoji with the newly chosen weight.
        moveIndicator(targetWeight);
    }

    @Override
    public void onScrollEnd(RulerWheel wheel) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Pins the window to the bottom at full width and 478 dp tall, over a transparent
        // background.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = DensityUtils.dp2px(478);
        window.setAttributes(layoutParams);
        getDialog().getWindow().setWindowAnimations(R.style.input_weight_dialog_anim); // 添加动画
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content view is set, which DialogFragment
        // does right after onCreateView. Requesting a window feature after content is added throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_me_height, container, true);
        // Binding must come before initData, which reads and changes the bound views.
        unbinder = ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields and click listeners. The null checks in the delayed indicator
        // move and in onValueChanged depend on this.
        unbinder.unbind();
    }
}
