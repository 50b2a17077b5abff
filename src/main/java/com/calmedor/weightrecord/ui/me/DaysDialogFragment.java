/*
 * A bottom-anchored dialog with a wheel for choosing a plan length from 7 to 30 days, which
 * reports the choice through a DataCallback. A caller sets setDay and setAsyncListener before
 * showing it. onCreateView inflates dialog_year, binds the views and runs initData, which fills
 * the wheel, preselects the given day and colors the confirm button and wheel indicator from the
 * skin color. onActivityCreated then sizes and positions the window. Confirm reports the wheel
 * position plus 7, and close only dismisses.
 */
package com.calmedor.weightrecord.ui.me;

import android.graphics.Color;
import android.os.Bundle;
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
import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;
import com.calmedor.weightrecord.util.ColorStateUtils;
import com.calmedor.weightrecord.util.ColorUtils;
import com.yunmai.library.util.DataCallback;

import java.util.ArrayList;
import java.util.List;

public class DaysDialogFragment extends BaseDialogFragment {
    /**
     * May stay null, in which case confirm only dismisses.
     */
    public DataCallback<Integer> asyncListener;
    Unbinder unbinder;
    @BindView(R.id.id_height_wheel)
    WheelPicker mHeightWheel;
    @BindView(com.xindear.lite.R.id.sure_tv)
    TextView mSureTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    /**
     * Preselected day count. The default 1990 lies outside 7..30, so unless setDay supplies a
     * value in that range no label matches and selectedIndex stays 0, the 7-day item.
     */
    private int initialDay=1990;


    private List<String> dayLabels;

    /**
     * Wheel position to preselect; position 0 is 7 days, so the position equals day minus 7.
     */
    private int selectedIndex;

    private void initDays() {
        dayLabels = new ArrayList<>();
        // Builds 24 labels, "7天" through "30天"; for example, setDay(14) matches at i = 14 and
        // gives selectedIndex 7.
        for (int i = 7; i <= 30; i++) {
            String years;
            years = i + "天";
            dayLabels.add(years);
            if (i == initialDay) {
                // 滚轮下标从7天开始
                selectedIndex = initialDay-7;
            }
        }
        mHeightWheel.setData(dayLabels);
        mHeightWheel.setSelectedItemPosition(selectedIndex, false);
    }

    private void initData() {

        mSureTv.setText(getResources().getString(R.string.sure));
        titleTv.setText("选择计划天数");
        initDays();

        int skinColor = getSkin().getSkinColor();

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            ColorUtils.HslColor hsl=  ColorUtils.rgbToHsl(new ColorUtils.RgbColor(skinColor));
            // On API 21 and above, a shade with HSL lightness 20 units lower is combined with the
            // skin color into a tint list for the button background; older versions get a flat
            // skin-colored background instead.
            hsl.setLightness(hsl.getLightness()-20.0f);
            ColorUtils.RgbColor rgb =   ColorUtils.hslToRgb(hsl);
            mSureTv.setBackgroundTintList(ColorStateUtils.createColorStateList(Color.rgb(rgb.getRed(), rgb.getGreen(), rgb.getBlue()), skinColor));
        }else{
            mSureTv.setBackgroundColor(skinColor);
        }
        mHeightWheel.setIndicatorColor(skinColor);

    }

    public void setAsyncListener(DataCallback<Integer> asyncListener) {
        this.asyncListener = asyncListener;
    }

    /**
     * Must be called before the view is created, because initDays reads initialDay only once, from
     * onCreateView.
     */
    public void setDay(int day) {
        this.initialDay = day;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Window settings applied once the dialog exists: a transparent background, docked to the
        // bottom, full width and 478dp high converted to pixels.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = DensityUtils.dpToPx(478.0F);
        window.setAttributes(wlp);
        getDialog().getWindow().setWindowAnimations(R.style.input_weight_dialog_anim);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public
    @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content view is set, which DialogFragment
        // does right after onCreateView. Requesting a window feature after content is added throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_year, container, true);
        unbinder = ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in onCreateView, which runs before this, so the bound views are cleared
        // here after the superclass tears down the view.
        unbinder.unbind();
    }


    @OnClick({R.id.img_close, com.xindear.lite.R.id.sure_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.xindear.lite.R.id.sure_tv:
                if (asyncListener != null) {
                    // Converts the wheel position back to days: position 0 reports 7 and position
                    // 23 reports 30.
                    asyncListener.done(mHeightWheel.getCurrentItemPosition()+7);
                }
                dismiss();
                break;
            case R.id.img_close:
                dismiss();
                break;
        }
    }
}
