/*
 * Bottom-sheet dialog that lets the user pick one of three daily activity levels on a wheel and
 * reports the pick as a 1-based type. The caller sets the starting type and a DataCallback before
 * showing it. onCreateView inflates the layout, binds the views and runs initData, which fills the
 * wheel and tints the confirm button from the skin color; onActivityCreated then sizes and places
 * the window. Confirming sends the wheel position plus one to the callback and dismisses, while
 * closing only dismisses.
 */
package com.calmedor.weightrecord.ui.me;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.ui.dialog.BaseDialogFragment;
import com.calmedor.weightrecord.ui.view.wheelpicker.widgets.WeightTypeWheelPicker;
import com.calmedor.weightrecord.util.ColorStateUtils;
import com.calmedor.weightrecord.util.ColorUtils;
import com.yunmai.library.util.DataCallback;

import java.util.ArrayList;
import java.util.List;

public class WeightTypeDialogFragment extends BaseDialogFragment {
    /**
     * Receives the chosen type on confirm; it may stay null, in which case confirming only
     * dismisses.
     */
    public DataCallback<Integer> callback;
    @BindView(R.id.id_height_wheel)
    WeightTypeWheelPicker mHeightWheel;
    Unbinder unbinder;
    @BindView(com.xindear.lite.R.id.sure_tv)
    TextView mSureTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    private List items;
    /**
     * 1-based type preselected on the wheel; it defaults to the first option and must be set
     * before the view is created, because initPickerData reads it there.
     */
    private int weightType = 1;

    /**
     * The order of the three entries fixes the type numbers: the first is type 1 and the third is
     * type 3. For example, setWeightType(2) preselects position 1, and confirming on that row
     * sends 1 + 1 = 2 back.
     */
    private void initPickerData() {

        items = new ArrayList<>();
        SpannableString lightActivity = new SpannableString("轻体力劳动&&（习惯于久坐，很少运动，如办公室职员）");
        SpannableString moderateActivity = new SpannableString("中体力劳动&&（站、走为主的少许活动量，如家庭主妇、销售人员）");
        SpannableString heavyActivity = new SpannableString("重体力劳动&&（大量活动量，如运动员、建筑工人）");
        items.add(lightActivity);
        items.add(moderateActivity);
        items.add(heavyActivity);
        mHeightWheel.setData(items);
        // 类型从1开始，列表位置从0开始
        mHeightWheel.setSelectedPosition(weightType - 1, false);

    }

    /**
     * Runs from onCreateView after binding, so every bound view is present; the wheel indicator
     * shares the skin color with the button.
     */
    private void initData() {
        mSureTv.setText(getResources().getString(R.string.sure));
        titleTv.setText("日常活动方式");
        initPickerData();
        int color = getSkin().getSkinColor();
        // setBackgroundTintList exists only from API 21, so older devices get a flat skin-colored
        // background with no separate pressed shade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // 按下状态使用加深后的皮肤色
            ColorUtils.HslColor hslColor = ColorUtils.rgbToHsl(new ColorUtils.RgbColor(color));
            hslColor.setLightness(hslColor.getLightness() - 20);
            ColorUtils.RgbColor rgbColor = ColorUtils.hslToRgb(hslColor);
            ColorStateList colorStateList =
                    ColorStateUtils.createColorStateList(Color.rgb(rgbColor.getRed(), rgbColor.getGreen(), rgbColor.getBlue()), color);
            mSureTv.setBackgroundTintList(colorStateList);
        } else {
            mSureTv.setBackgroundColor(color);
        }
        mHeightWheel.setIndicatorColor(color);
    }

    public void setCallback(DataCallback<Integer> callback) {
        this.callback = callback;
    }

    public void setWeightType(int weightType) {
        this.weightType = weightType;
    }

    /**
     * Window attributes are set once the dialog has its content (the no-title feature is
     * requested in onCreateView, before that).
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        //初始化,设置一些基本属性

        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // 设置背景颜色透明
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The LayoutParams are edited here and written back with setAttributes; the window does
        // not pick up the edits until that call.
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置显示位置在底部
        lp.gravity = Gravity.BOTTOM;

        // 设置宽度为屏宽
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置高度
        lp.height = DensityUtils.dpToPx(478);
        window.setAttributes(lp);
        // 设置弹出动画
        getDialog().getWindow().setWindowAnimations(R.style.input_weight_dialog_anim);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content view is set, which DialogFragment
        // does right after onCreateView. Requesting a window feature after content is added throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_weight_type, container, true);

        unbinder = ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the views and click listeners attached by ButterKnife.bind; a second unbind on
        // the same binder throws IllegalStateException.
        unbinder.unbind();
    }

    @OnClick({R.id.img_close, com.xindear.lite.R.id.sure_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case com.xindear.lite.R.id.sure_tv:
                if (callback != null) {
                    // Wheel positions are 0-based while types start at 1, so position 2 (the third
                    // entry) is reported as type 3.
                    callback.done(mHeightWheel.getCurrentItemPosition() + 1);
                }
                dismiss();
                break;
        }
    }
}
