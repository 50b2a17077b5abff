/*
 * Maps a range of whole numbers onto the rows of a WheelPicker, where row i stands for minValue +
 * i. Each setter that changes the range or labels rebuilds the row list while trying to keep the
 * current value selected. Row changes reported by the base class through onPositionSettled are
 * turned back into values before they reach the listener.
 */
package com.calmedor.weightrecord.ui.view.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of the whole numbers minValue..maxValue, shown as the displayed values when given
 * (value minValue + i shows displayedValues[i]). The value listener hears user scrolls.
 */
public class NumberPicker extends WheelPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private int minValue;
    private int maxValue;
    private String[] displayedValues;
    private OnValueChangeListener onValueChangeListener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        // The value is read before minValue changes because getValue depends on minValue.
        int value = getValue();
        this.minValue = minValue;
        // Keeps min at or below max so the range always has at least one row.
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        rebuild(value);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        int value = getValue();
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        rebuild(value);
    }

    public String[] getDisplayedValues() {
        return displayedValues;
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        rebuild(getValue());
    }

    public int getValue() {
        // Example: min 30 with row 15 selected gives 45.
        return minValue + getCurrentItemPosition();
    }

    public void setValue(int value) {
        setSelectedItemPosition(value - minValue, false);
    }

    public void setDividerColor(int color) {
        setIndicatorColor(color);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    @Override
    protected void onPositionSettled(int oldPosition, int newPosition) {
        if (onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, minValue + oldPosition, minValue + newPosition);
        }
    }

    /** Rebuilds the rows for the range, keeping the value when it is still inside it. */
    private void rebuild(int value) {
        List<String> rows = new ArrayList<>();
        for (int v = minValue; v <= maxValue; v++) {
            int i = v - minValue;
            // A displayedValues array shorter than the range falls back to plain numbers. For 1..5
            // with three labels the rows are A, B, C, "4", "5".
            rows.add(displayedValues != null && i < displayedValues.length ? displayedValues[i] : String.valueOf(v));
        }
        setData(rows);
        // Example: value 120 after max becomes 100 selects 100. After a new min of 50, value 20
        // selects 50, row 0.
        setSelectedItemPosition(Math.max(minValue, Math.min(value, maxValue)) - minValue, false);
    }
}
