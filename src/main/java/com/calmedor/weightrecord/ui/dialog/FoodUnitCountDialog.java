/*
 * Bottom-anchored dialog where the user scrolls a ruler wheel to pick a food quantity and sees the
 * picked number with its unit. It is opened through showWithItem, which inflates and binds the
 * layout, sizes the window, builds the ruler's value list from the item's quantifier unit through
 * setupRuler, fills the labels, and only then shows the dialog. Every ruler value change calls
 * updateDisplay, which uses the wheel's position as an index into unitValues. dismiss is routed
 * through a 200 ms slide-and-fade exit, and the animating flag stops a second exit from starting
 * while one is running.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ly.fastdevelop.utils.DensityUtil;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.DietItemBean;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.ui.view.rulerwheel.RulerWheel;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

public class FoodUnitCountDialog extends Dialog {

    /**
     * Panel that both animations move; while it is null, neither animation runs.
     */
    @BindView(R.id.content_ll)
    LinearLayout contentLl;

    Unbinder binder;

    View contentView;

    @BindView(R.id.unit_ruler)
    RulerWheel mRulerWheel;


    @BindView(R.id.number_tv)
    TextView number_tv;
    @BindView(R.id.unit_tv)
    TextView unit_tv;

    /**
     * Item given to showWithItem; the ruler listener reads its quantifier again on every value
     * change.
     */
    DietItemBean dietItem;

    public FoodUnitCountDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }


    /**
     * Does not close at once: the window is removed only when the exit animation ends, and calls
     * made while contentLl is unbound or an exit is running have no effect.
     */
    @Override
    public void dismiss() {
        animateOut();
    }



    private boolean animating;

    private void animateOut() {
        if (contentLl == null || animating) {
            return;
        }

        // Set before the animators start so that repeated dismiss calls within the 200 ms return
        // early; onAnimationEnd clears it.
        animating = true;

        ObjectAnimator out;
        // The exit moves right by qb_px_176 when isHorizontal is set, otherwise down by qb_px_490,
        // the same offset animateIn starts from.
        if(isHorizontal){
           out = ObjectAnimator.ofFloat(contentLl, "translationX", 0, ColorUtil.getDimen(R.dimen.qb_px_176));
        }else {
            out = ObjectAnimator.ofFloat(contentLl, "translationY", 0, ColorUtil.getDimen(R.dimen.qb_px_490));
        }
        out.setDuration(200);
        out.setInterpolator(new AccelerateInterpolator());
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                if (contentLl != null) {
                    // Calls Dialog.dismiss directly, because calling this class's dismiss here
                    // would start another exit animation instead of closing.
                    FoodUnitCountDialog.super.dismiss();
                }
            }
        });
        out.start();

        // The fade runs alongside the slide with the same 200 ms, so the panel is fully
        // transparent when the window closes.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(contentLl, "alpha", 1,0);
        alphaAnimator.setDuration(200);
        alphaAnimator.start();
    }

    /**
     * Mirror of the vertical exit: slides the panel up from qb_px_490 to rest and keeps animating
     * true until it ends, so a dismiss during entry is ignored.
     */
    private void animateIn() {
        if (contentLl == null) {
            return;
        }

        animating = true;

        ObjectAnimator enter = ObjectAnimator.ofFloat(contentLl, "translationY", ColorUtil.getDimen(R.dimen.qb_px_490), 0);
        enter.setDuration(200);
        enter.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }
        });

        enter.start();
    }
    /**
     * Chooses the exit direction in animateOut; the entry in animateIn is always vertical.
     */
    boolean isHorizontal;

    /**
     * 根据单位设置ruler的刻度值
     */
    private void setupRuler(RulerWheel mRulerWheel, String unit) {
        // With a null unit the ruler is left unconfigured and unitValues is cleared.
        if(unit==null){
            unitValues = null;
            return;
        }
        Context mContext=getContext();
        // A new list is built on each call, so switching units never leaves values from the
        // previous unit behind.
        unitValues = new ArrayList<>();
        // Card types get integer steps from 0 to 999, whatever the unit string is.
        if (CardTypeHelper.CardTypeChecker.isCardType(unitType)) {
            for (int i = 0; i < 1000; i++) {
                unitValues.add(i, String.valueOf(i));

            }
            mRulerWheel.setData(10, unitValues);
            mRulerWheel.setModType(5);
            mRulerWheel.setLineDivder(com.calmedor.weightrecord.util.DensityUtils.dp2px(mContext, 8));

        }
        else {
            //克和毫升按整数计
            if (unit.contains("g") || unit.contains("\u514b") || unit.equals("\u6beb\u5347")) {
                // A unit that contains "g" or the first escaped string, or that equals the second
                // escaped string, gets integer steps from 0 to 4999; a unit such as "kg" also
                // matches through its "g".
                for (int i = 0; i < 5000; i++) {
                    unitValues.add(i, String.valueOf(i));
                }
                mRulerWheel.setData(100, unitValues);
                mRulerWheel.setModType(5);
                mRulerWheel.setLineDivder(com.calmedor.weightrecord.util.DensityUtils.dp2px(mContext, 8));

            } else {
                // Other units step by halves: index i holds i × 0.5, so the 200 entries cover 0.0
                // to 99.5 and index 3 reads "1.5".
                for (int i = 0; i < 200; i++) {
                    unitValues.add(i, String.valueOf(i * 0.5d));
                }
                mRulerWheel.setData(2, unitValues);
                mRulerWheel.setModType(2);
                mRulerWheel.setLineDivder(com.calmedor.weightrecord.util.DensityUtils.dp2px(mContext, 44));
            }
        }
        mRulerWheel.setLineSizes(com.calmedor.weightrecord.util.DensityUtils.dp2px(mContext, 28), com.calmedor.weightrecord.util.DensityUtils.dp2px(mContext, 17), com.calmedor.weightrecord.util.DensityUtils.dp2px(mContext, 17));
        // Registered on the field, which is the same wheel that showWithItem passes in; only value
        // changes matter, and each one refreshes both labels.
        this.mRulerWheel.setScrollingListener(new RulerWheel.ScrollingListener() {
            @Override
            public void onValueChanged(RulerWheel wheel, Object oldValue, Object newValue) {
                updateDisplay(dietItem);
            }

            @Override
            public void onScrollStart(RulerWheel wheel) {

            }

            @Override
            public void onScrollEnd(RulerWheel wheel) {
            }
        });

    }

    /**
     * Shows the ruler's current value with the unit. If the quantifier multiple is above 1, the
     * number is value × multiple, e.g. "1.5" with multiple 2 shows 3. Nothing is shown
     * without a quantifier or value list.
     */
    private void updateDisplay(DietItemBean dietItemBean) {
        if (mRulerWheel == null) {
            return;
        }
        if (dietItemBean == null || dietItemBean.getQuantifier() == null || unitValues == null) {
            return;
        }
        // Appending "" turns a null unit into the text "null" instead of throwing.
        unit_tv.setText(dietItemBean.getQuantifier().getUnit()+"");
        // A null multiple, or one of 1 or less, shows the raw value string; above 1, the string is
        // parsed as a float before multiplying, so integer-step values work too.
        if (dietItemBean.getQuantifier().getMultiple()!=null&&dietItemBean.getQuantifier().getMultiple()>1){
            number_tv.setText(DensityUtils.formatNumber(Float.valueOf(unitValues.get(mRulerWheel.getValue())) *dietItemBean.getQuantifier().getMultiple()+""));
        }else {
            number_tv.setText(DensityUtils.formatNumber(unitValues.get(mRulerWheel.getValue()))+"");
        }
    }

    /**
     * Value strings indexed by ruler position; rebuilt on every setupRuler call, cleared for a
     * null unit.
     */
    List<String> unitValues;
    /**
     * Checked by setupRuler before the unit string to pick the card-type scale.
     */
    int unitType;

    public void showWithItem(DietItemBean dietItemBean) {
        this.dietItem= dietItemBean;

        // Each call inflates and binds a new content view, so the fields point at the layout that
        // is currently shown.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_unit_count, null, true);
        setContentView(contentView);
        binder = ButterKnife.bind(this,contentView);
        Window window = getWindow();
        // Full screen width, 200 dp tall, at the bottom of the screen, with the rest dimmed to
        // half.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = getContext().getResources().getDisplayMetrics().widthPixels;
        p.height = DensityUtil.dp2px(getContext(), 200.0f);
        p.dimAmount = 0.5f;
        window.setAttributes(p);

        // Without a quantifier setupRuler is skipped and updateDisplay returns early, so the
        // labels stay as the layout defines them.
        if(dietItemBean.getQuantifier()!=null) {
            setupRuler(mRulerWheel,dietItemBean.getQuantifier().getUnit());
        }
        updateDisplay(dietItemBean);
        super.show();
    }
}
