/*
 * Builds the three gap options from a string array and the option ids in the same order. The gap
 * passed to setCaloryGap is painted in the skin color, and any tap reports the picked gap and
 * closes. Both setters must be called before the view is created, because onCreateView reads the
 * gap once and the click handlers read the listener when tapped.
 */
package com.calmedor.weightrecord.ui.me;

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

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.dialog.BaseDialogFragment;
import com.yunmai.library.util.DataCallback;

/**
 * Bottom sheet choosing the daily calorie gap of a diet plan: 1 no gap, 2 minus 10%, 3 minus 20%.
 * Argument "TYPE" is the plan type (1 balanced, 2 ketogenic); the type's default gap (3 and 1, as
 * CurrentDietPlanActivity assumes) is marked as recommended. The chosen gap goes to the listener.
 */
public class CalorieDialogFragment extends BaseDialogFragment {

    private static final int[] OPTION_IDS = {R.id.tv_calorie_gap_1, R.id.tv_calorie_gap_2, R.id.tv_calorie_gap_3};

    private DataCallback<Integer> onSelectListener;
    /**
     * A value outside 1 to 3, such as the default 0, highlights no option.
     */
    private int caloryGap;

    public void setCaloryGap(int caloryGap) {
        this.caloryGap = caloryGap;
    }

    public void setOnSelectListener(DataCallback<Integer> onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_calorie_plans, container, false);
        // Missing arguments or a missing key count as type 1.
        int type = getArguments() == null ? 1 : getArguments().getInt("TYPE", 1);
        String[] labels = getResources().getStringArray(R.array.plans_calorie_gaps);
        int skinColor = getSkin().getSkinColor();
        for (int i = 0; i < OPTION_IDS.length; i++) {
            // gap is the index plus one, so OPTION_IDS and the label array must stay in the order
            // 1, 2, 3.
            final int gap = i + 1;
            TextView option = view.findViewById(OPTION_IDS[i]);
            // Type 1 recommends gap 3; every other type recommends gap 1.
            boolean recommended = gap == (type == 1 ? 3 : 1);
            option.setText(recommended ? labels[i] + getString(R.string.plans_calorie_recommended) : labels[i]);
            option.setTextColor(gap == caloryGap ? skinColor : 0xFF333333);
            option.setOnClickListener(v -> {
                if (onSelectListener != null) {
                    onSelectListener.done(gap);
                }
                // The sheet closes even when no listener is set.
                dismiss();
            });
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, after the dialog's window exists, to pin the sheet full width to the
        // bottom.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.white);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
    }
}
