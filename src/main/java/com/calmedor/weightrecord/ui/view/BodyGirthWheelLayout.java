/*
 * Builds its header and ruler in code rather than from a layout. The ruler works in indexes of
 * half-centimetre steps, index i standing for i * 0.5 cm, with one label per index. setValue turns
 * centimetres into an index and getValue turns the index back. showValue rewrites the header after
 * each change, whether from code or from scrolling.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.rulerwheel.RulerWheel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One girth of the add-girth screen (bust, waist, ...): its name and current value in cm above
 * a ruler from 0 to 200 cm in 0.5 cm steps, on which the value is picked.
 */
public class BodyGirthWheelLayout extends LinearLayout {

    private static final float STEP = 0.5f;
    private static final int MAX_CM = 200;

    private final TextView titleView;
    private final TextView valueView;
    private final RulerWheel ruler;

    public BodyGirthWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(0xFF333333);
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        valueView.setTextColor(0xFF333333);
        header.addView(valueView);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ruler = new RulerWheel(context, null);
        List<String> labels = new ArrayList<>();
        // MAX_CM / STEP is 400, so indexes 0 to 400 give 401 labels from 0 to 200.
        for (int i = 0; i <= MAX_CM / STEP; i++) {
            labels.add(format(i * STEP));
        }
        ruler.setModType(2);
        ruler.setLineDivder((int) (12 * getResources().getDisplayMetrics().density));
        // Starts at index 0, that is 0 cm.
        ruler.setData(0, labels);
        ruler.setScrollingListener(new RulerWheel.ScrollingListener<Integer>() {
            @Override
            public void onValueChanged(RulerWheel wheel, Integer oldValue, Integer newValue) {
                // Keeps the header in step while the ruler scrolls.
                showValue();
            }
        });
        addView(ruler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The title comes from the bg_title attribute; the TypedArray is recycled after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BodyGirthWheelLayout);
        titleView.setText(a.getString(R.styleable.BodyGirthWheelLayout_bg_title));
        a.recycle();
        showValue();
    }

    private static String format(float cm) {
        // Whole values lose the decimal: 72.0 shows 72, 72.5 shows 72.5.
        return cm == (int) cm ? String.valueOf((int) cm) : String.format(Locale.US, "%.1f", cm);
    }

    private void showValue() {
        valueView.setText(format(getValue()) + "cm");
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Shows cm on the ruler, rounded to the nearest 0.5. */
    public void setValue(float cm) {
        // Example: 70.3 / 0.5 = 140.6 rounds to index 141, shown as 70.5 cm.
        ruler.setDefault(Math.round(cm / STEP));
        showValue();
    }

    public float getValue() {
        // Index times step: index 141 gives 70.5.
        return ruler.getValue() * STEP;
    }
}
