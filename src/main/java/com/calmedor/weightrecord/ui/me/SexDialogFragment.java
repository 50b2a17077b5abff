/*
 * Bottom dialog that lets the user pick a sex on a two-row wheel and reports it as 1 or 2. The
 * caller sets the starting value with setSex and the callback with setResultListener before the
 * view is created. onCreateView then binds the views, and initData fills the wheel and colors the
 * confirm button. When SkinManager reports no skin set, moving the wheel recolors the button and
 * the wheel indicator by row. In that case confirming also stores the matching skin as the
 * temporary skin and notifies ChangeListenerManager's listeners.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.ChangeListenerManager;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.ui.dialog.BaseDialogFragment;
import com.calmedor.weightrecord.ui.skin.SkinBean;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;
import com.calmedor.weightrecord.util.ColorStateUtils;
import com.calmedor.weightrecord.util.ColorUtils;
import com.yunmai.library.util.DataCallback;

import java.util.ArrayList;
import java.util.List;

public class SexDialogFragment extends BaseDialogFragment {
    /**
     * Called on confirm with 2 for the first row and 1 for the second; when null, confirming still
     * applies the skin and dismisses.
     */
    public DataCallback<Integer> resultListener;
    private List<String>  sexOptions;
    /**
     * Holds SkinManager's isSkinSet() as read in initData; when true the wheel never recolors and
     * confirming leaves the skin alone.
     */
    private boolean isSkinDefault;
    @BindView(R.id.id_height_wheel)
    WheelPicker mHeightWheel;

    @BindView(R.id.title_tv)
    TextView   titleTv;
    @BindView(com.xindear.lite.R.id.sure_tv)
    TextView   mSureTv;

    //MALE:1,FEMALE:2
    private int sex;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Row 0 is the female label and row 1 the male label, the order the confirm handler's mapping
     * depends on; only sex 1 triggers a setCurrentItem call.
     */
    private void setupSexList() {
        sexOptions = new ArrayList<>();
        sexOptions.add("女");
        sexOptions.add("男");

        mHeightWheel.setData(sexOptions);

        if(sex ==1){
            mHeightWheel.setCurrentItem(1, false);
        }
    }

    private void initData() {
        mSureTv.setText(getResources().getString(R.string.sure));
        titleTv.setText("选择性别");

        setupSexList();
        isSkinDefault = SkinManager.getInstance(getContext()).isSkinSet();

        mHeightWheel.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }

            @Override
            public void onWheelSelected(int position) {
                if (isSkinDefault) return;
                applySkinByPosition(position);
            }
        });

        // Starting color matches the preselected row: with no skin set, sex 1 (row 1) gets skin 0
        // and any other value gets skin 7, the same row-to-skin mapping applySkinByPosition uses.
        SkinBean mCurrentSkin = isSkinDefault ? SkinManager.getInstance(getContext()).getCurrentSkin() :
                sex==1? SkinManager.getInstance(getContext()).createSkin(0) : SkinManager.getInstance(getContext()).createSkin(7);
        applySkinColor(mCurrentSkin.getSkinColor());

    }

    public void applySkinByPosition(int position) {
        // Checks SkinManager again instead of the cached isSkinDefault, so it stays a no-op if a
        // skin has been set since initData.
        if (SkinManager.getInstance(getContext()).isSkinSet()) return;
        int skinIndex = position == 0 ? 7 : 0;
        String message = "position = " + position;
        applySkinColor(SkinManager.getInstance(getContext()).createSkin(skinIndex).getSkinColor());
    }

    public void setResultListener(DataCallback<Integer> asyncListener) {
        this.resultListener = asyncListener;
    }

    public void setSex(int mSex) {
        sex = mSex;
    }

    /**
     * Darkens the skin color by lowering its HSL lightness by 20 and passes the darker and the
     * original color to ColorStateUtils.getTintList; for example, a lightness of 60 becomes 40.
     * setBackgroundTintList needs API 21, so older versions get a flat background color.
     */
    void applySkinColor(int skinColor) {
        if (mSureTv == null) return;
        if (Build.VERSION.SDK_INT >= 21) {
            ColorUtils.HslColor hsl = ColorUtils.rgbToHsl(new ColorUtils.RgbColor(skinColor));
            hsl.setLightness(hsl.getLightness() - 20f);
            ColorUtils.RgbColor rgb = ColorUtils.hslToRgb(hsl);
            mSureTv.setBackgroundTintList(
                    ColorStateUtils.getTintList(Color.rgb(rgb.getRed(), rgb.getGreen(), rgb.getBlue()), skinColor));
        } else {
            mSureTv.setBackgroundColor(skinColor);
        }
        mHeightWheel.setIndicatorColor(skinColor);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, when the dialog window exists: anchors it to the bottom at full
        // screen width and 478dp converted to pixels, over a transparent window background.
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


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // requestFeature has to run before the dialog's content view is set, which DialogFragment
        // does right after onCreateView. Requesting a window feature after content is added throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.dialog_year, container, true);
        unbinder = ButterKnife.bind(this, v);

        initData();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({com.xindear.lite.R.id.sure_tv, R.id.img_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.xindear.lite.R.id.sure_tv:
                if (resultListener != null) {
                    // Maps row 0 (female) to 2 and row 1 to 1, matching the MALE:1, FEMALE:2 note
                    // on the sex field.
                    resultListener.done(mHeightWheel.getCurrentItemPosition()==0?2:1);
                }

                if (!isSkinDefault) {
                    // Same row-to-skin mapping as applySkinByPosition; notifyListeners runs after
                    // setTempSkin, so listeners see the new skin.
                    int skin = mHeightWheel.getCurrentItemPosition() == 0 ? 7 : 0;
                    SkinManager.getInstance(getContext()).setTempSkin(SkinManager.getInstance(getContext()).createSkin(skin));
                    ChangeListenerManager.getInstance().notifyListeners();
                }
                dismiss();
                break;
            case R.id.img_close:
                dismiss();
                break;
        }
    }
}
