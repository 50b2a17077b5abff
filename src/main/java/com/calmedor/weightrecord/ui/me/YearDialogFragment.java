/*
 * Bottom-sheet dialog for choosing a birth year on a wheel that runs from 1900 to the current
 * calendar year. The caller sets a starting year and a DataCallback before showing it.
 * onCreateView inflates and binds the layout and runs initData, which builds the year list,
 * preselects the row and tints the confirm button and wheel indicator from the skin color.
 * onActivityCreated then places the window at the bottom at full width. Confirming reports the
 * chosen year as an int.
 */
package com.calmedor.weightrecord.ui.me;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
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
import java.util.Calendar;
import java.util.List;

public class YearDialogFragment extends BaseDialogFragment {
    /**
     * Receives the picked year; when it is null, confirming just closes the dialog.
     */
    public DataCallback<Integer> callback;
    @BindView(R.id.id_height_wheel)
    WheelPicker mHeightWheel;
    Unbinder unbinder;
    @BindView(com.xindear.lite.R.id.sure_tv)
    TextView mSureTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    private List<String> items;
    /**
     * Row to preselect; it keeps its previous value (0 on the first build) when year falls outside
     * the listed range.
     */
    private int selectedPosition;
    /**
     * Read only while the view is being built, so setYear must be called before the dialog is
     * shown to affect the preselected row.
     */
    private int year = 1990;

    private void initPickerData() {

        items = new ArrayList<>();
        // The upper bound follows the device clock, so the list grows by one entry each new year.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 1900; i <= currentYear; i++) {
            items.add(i + "年");
            if (i == year) {
                // The row index is the offset from 1900, so year 1990 gives row 90. A year before
                // 1900 or after the current one matches no iteration and leaves the row unchanged,
                // so a fresh dialog then shows 1900.
                selectedPosition = year - 1900;
            }
        }
        mHeightWheel.setData(items);
        mHeightWheel.setSelectedItemPosition(selectedPosition, false);

    }

    private void initData() {
        mSureTv.setText(getResources().getString(R.string.sure));
        titleTv.setText("选择出生年份");
        initPickerData();
        int color = getSkin().getSkinColor();
        // Below API 21 there is no background tint list, so the button gets a plain skin color
        // without a darker pressed state.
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

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        //初始化,设置一些基本属性

        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // 设置背景颜色透明
        window.setBackgroundDrawableResource(android.R.color.transparent);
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
        View view = inflater.inflate(R.layout.dialog_year, container, true);

        unbinder = ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views and listeners; unbinding the same binder twice throws.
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
                    // Inverse of the row mapping in initPickerData: row 90 is sent as 1990.
                    callback.done(mHeightWheel.getCurrentItemPosition() + 1900);
                }
                dismiss();
                break;
        }
    }
}
