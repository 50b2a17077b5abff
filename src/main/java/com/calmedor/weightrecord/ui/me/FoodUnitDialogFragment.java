/*
 * A bottom-anchored dialog with a two-item wheel for picking a food unit, grams ("克") or
 * milliliters ("毫升"), which reports the choice through a DataCallback. onCreateView inflates
 * dialog_year, the same layout the days picker uses, binds the views and runs initData, which
 * fills the wheel and applies the skin colors. onActivityCreated then places the window at the
 * bottom, full width and 478dp high. Confirm reports the raw wheel position, and close only
 * dismisses.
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

public class FoodUnitDialogFragment extends BaseDialogFragment {
    public DataCallback<Integer> asyncListener;
    Unbinder unbinder;
    @BindView(R.id.id_height_wheel)
    WheelPicker mHeightWheel;
    @BindView(com.xindear.lite.R.id.sure_tv)
    TextView mSureTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    /**
     * Only read in this class and never assigned, so it stays 0 and the wheel opens on the first
     * unit.
     */
    private int selectedIndex;


    private List<String> unitLabels;

    private void initUnits() {
        unitLabels = new ArrayList<>();
        // List order defines the reported value: position 0 is "克" and position 1 is "毫升", so
        // callers receive 0 or 1.
        unitLabels.add("克");
        unitLabels.add("毫升");
        mHeightWheel.setData(unitLabels);
        mHeightWheel.setSelectedItemPosition(selectedIndex, false);
    }

    private void initData() {

        mSureTv.setText(getResources().getString(R.string.sure));
        titleTv.setText("选择单位");
        initUnits();

        int skinColor = getSkin().getSkinColor();

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            ColorUtils.HslColor hsl=  ColorUtils.rgbToHsl(new ColorUtils.RgbColor(skinColor));
            // On API 21 and above, a shade with HSL lightness 20 units lower is combined with the
            // skin color into a tint list for the button; older versions get a flat background.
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


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is made transparent, docked to the bottom, given full width and a height of
        // 478dp converted to pixels.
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
        // Releases the views bound in onCreateView after the superclass has torn down the view.
        unbinder.unbind();
    }


    @OnClick({R.id.img_close, com.xindear.lite.R.id.sure_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.xindear.lite.R.id.sure_tv:
                if (asyncListener != null) {
                    // Unlike the days picker, no offset is added here; the position is used
                    // directly as the unit index into unitLabels.
                    asyncListener.done(mHeightWheel.getCurrentItemPosition());
                }
                dismiss();
                break;
            case R.id.img_close:
                dismiss();
                break;
        }
    }
}
