/*
 * Bottom dialog with two wheels, one for the weight unit and one for the decimal display, started
 * from the "unit" and "decimalLength" fragment arguments. onCreateView inflates the layout and
 * calls initData. initData finds the views, colors them from getSkin(), fills the unit wheel with
 * three EnumWeightUnit names and finally calls setupDecimalWheel. Both wheels' selection listeners
 * rewrite the first decimal row's label to name the current unit's default. Confirming logs an
 * analytics event for the chosen unit and hands both wheel positions to the UnitSelectListener
 * before dismissing.
 */
package com.calmedor.weightrecord.ui.me;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.ui.dialog.BaseDialogFragment;
import com.calmedor.weightrecord.ui.skin.SkinBean;
import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;
import com.calmedor.weightrecord.util.ColorStateUtils;
import com.calmedor.weightrecord.util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重单位选择
 */
public class UnitDialogFragment extends BaseDialogFragment {

    private View                rootView;
    /**
     * Index into EnumWeightUnit (0 to 2); starts from the arguments and then follows the unit
     * wheel's selection.
     */
    private int                 unitIndex        = 0;   //体重单位下标
    private List<String>        unitNames;
    private TextView            sureTv;
    private WheelPicker         unitWheel;  // 体重单位下拉
    private WheelPicker         decimalWheel;  //小数点位数
    /**
     * Position in decimalOptions: 0 is the default row, 1 is ".0", 2 is ".00".
     */
    private int                 decimalIndex = 0;     //小数位数
    private FrameLayout         closeView;
    private UnitSelectListener  unitSelectListener;
    private String              decimalLabel;
    /**
     * Holds the three decimal rows; the listeners replace element 0 in place and then call
     * postInvalidate on the decimal wheel.
     */
    private final ArrayList<String> decimalOptions = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // requestFeature has to run before the dialog's content view is set, which DialogFragment
        // does right after onCreateView. Requesting a window feature after content is added throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_unit_select, container, true);

        initData();

        return rootView;
    }


    private void onSureClicked(View view) {
        Tracker.onClick(view);

        // Positions 0, 1 and 2 each send their own event; any other position sends none but is
        // still dispatched.
        int unit = unitWheel.getCurrentItemPosition();
        if (unit == 0) {
            AnalyticsTracker.INSTANCE.trackEvent("rightbar_jin_click");
        } else if (unit == 1) {
            AnalyticsTracker.INSTANCE.trackEvent("rightbar_kg_click");
        } else if (unit == 2) {
            AnalyticsTracker.INSTANCE.trackEvent("rightbar_bang_click");
        }
        dispatchResult(unit, decimalWheel.getCurrentItemPosition());
    }

    private void onCloseClicked(View view) {
        Tracker.onClick(view);

        dismiss();
    }

    private void initData() {

        Bundle bundle = getArguments();
        // Requires arguments to be set; a missing key reads as 0 through Bundle.getInt, selecting
        // the first unit and the default decimal row.
        unitIndex = bundle.getInt("unit");
        decimalIndex = bundle.getInt("decimalLength");

        unitWheel = rootView.findViewById(R.id.id_wheel);
        decimalWheel = rootView.findViewById(R.id.id_decimal_wheel);
        sureTv = rootView.findViewById(com.xindear.lite.R.id.sure_tv);
        closeView = rootView.findViewById(R.id.img_close);

        SkinBean skinBean = getSkin();
        int skinColor = skinBean.getSkinColor();
        // HSL lightness minus 20 gives the tint's darker color; below API 21 the button gets a
        // flat background instead.
        if (Build.VERSION.SDK_INT >= 21) {
            ColorUtils.HslColor hsl = ColorUtils.rgbToHsl(new ColorUtils.RgbColor(skinColor));
            hsl.setLightness(hsl.getLightness() - 20f);
            ColorUtils.RgbColor rgb = ColorUtils.hslToRgb(hsl);
            sureTv.setBackgroundTintList(
                    ColorStateUtils.getTintList(Color.rgb(rgb.getRed(), rgb.getGreen(), rgb.getBlue()), skinColor));
        } else {
            sureTv.setBackgroundColor(skinColor);
        }

        unitWheel.setIndicatorColor(skinColor);
        unitNames = new ArrayList<>();
        unitNames.add(EnumWeightUnit.get(0).getName());
        unitNames.add(EnumWeightUnit.get(1).getName());
        unitNames.add(EnumWeightUnit.get(2).getName());
        unitWheel.setData(unitNames);
        unitWheel.setCurrentItem(unitIndex, false);
        unitWheel.setVisibleItemCount(5);


        sureTv.setOnClickListener(this::onSureClicked);
        closeView.setOnClickListener(this::onCloseClicked);

        unitWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                unitIndex = position;

                // Units 0 and 2 label row 0 "默认（.0）" and unit 1 labels it "默认（.00）"; once a
                // non-default decimal row is chosen, it reads plain "默认". For example, with
                // decimal row 0, moving the unit wheel from 0 to 1 changes row 0 to "默认（.00）".
                if(decimalIndex == 0){
                    if(unitIndex == 0){
                        decimalLabel = "默认（.0）";
                    }else if(unitIndex == 1){
                        decimalLabel = "默认（.00）";
                    }else if(unitIndex == 2){
                        decimalLabel = "默认（.0）";
                    }
                }else{
                    decimalLabel = "默认";
                }

                // remove(0) needs a non-empty list; setupDecimalWheel fills it at the end of
                // initData.
                decimalOptions.remove(0);
                decimalOptions.add(0,decimalLabel);
                decimalWheel.postInvalidate();
            }
        });

        setupDecimalWheel(skinBean,unitIndex);
    }

    public void dispatchResult(int unit, int decimalLength) {
        // The listener is optional; the dialog dismisses whether or not one is set.
        if (unitSelectListener != null) unitSelectListener.onUnitSelected(unit, decimalLength);
        dismiss();
    }

    public interface UnitSelectListener {
        /**
         * decimalLength here is the decimal wheel position, not a digit count.
         */
        void onUnitSelected(int unit,int decimalLength);
    }

    public void setUnitSelectListener(UnitSelectListener asyncListener) {
        this.unitSelectListener = asyncListener;
    }

    /* Decimal Wheel*/
    public void setupDecimalWheel(SkinBean skinBean,int unitIndex) {
        decimalWheel.setIndicatorColor(skinBean.getSkinColor());
        decimalWheel.setVisibleItemCount(5);
        decimalWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                decimalIndex = position;

                if(decimalIndex == 0){
                    // Reads the field through UnitDialogFragment.this rather than the captured
                    // parameter, whose value is fixed at setup while the field follows the unit
                    // wheel.
                    if(UnitDialogFragment.this.unitIndex == 0){
                        decimalLabel = "默认（.0）";
                    }else if(UnitDialogFragment.this.unitIndex == 1){
                        decimalLabel = "默认（.00）";
                    }else if(UnitDialogFragment.this.unitIndex == 2){
                        decimalLabel = "默认（.0）";
                    }
                }else{
                    decimalLabel = "默认";
                }
                decimalOptions.remove(0);
                decimalOptions.add(0,decimalLabel);
                decimalWheel.postInvalidate();
            }
        });



        // Initial label from the argument values; for example, unit 1 with decimal 0 gives the
        // rows "默认（.00）", ".0", ".00".
        if(decimalIndex == 0){
            if(this.unitIndex == 0){
                decimalLabel = "默认（.0）";
            }else if(this.unitIndex == 1){
                decimalLabel = "默认（.00）";
            }else if(this.unitIndex == 2){
                decimalLabel = "默认（.0）";
            }
        }else{
            decimalLabel = "默认";
        }

        decimalOptions.add(decimalLabel);
        decimalOptions.add(".0");
        decimalOptions.add(".00");

        decimalWheel.setData(decimalOptions);
        decimalWheel.setCurrentItem(decimalIndex, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Anchors the window to the bottom at full width and 478dp high over a transparent
        // background, once the dialog window exists.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;// Dialog 宽度充满整个屏幕
        params.height = DensityUtils.dpToPx(478f);
        window.setAttributes(params);

        getDialog().getWindow().setWindowAnimations(R.style.input_weight_dialog_anim);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
