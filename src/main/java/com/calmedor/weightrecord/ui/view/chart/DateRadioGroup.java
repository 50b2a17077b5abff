/*
 * Row of four day, week, month and year text tabs, with exactly one shown as selected by a
 * skin-tinted background and the selected text color. Tapping another tab updates the look, saves
 * the type through UserPreferences.saveChartDateRadio and notifies OnDateChangeListener.
 * setCurType changes the look only, without saving or notifying. setSelectTextColor and the label
 * setters let callers restyle and rename the tabs.
 */
package com.calmedor.weightrecord.ui.view.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.bytedance.applog.tracker.Tracker;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.util.ColorStateUtils;
import com.calmedor.weightrecord.util.ColorUtil;

public class DateRadioGroup extends RelativeLayout implements View.OnClickListener {

    /**
     * curType holds one of these and is stored by UserPreferences.saveChartDateRadio, so their
     * values are what gets saved.
     */
    public static final int TYPE_DAY = 1001;
    public static final int TYPE_WEEK = 1002;
    public static final int TYPE_MONTH = 1003;
    public static final int TYPE_YEAR = 1004;
    private OnDateChangeListener onDateChangeListener;

    public static final int VARIANT_FIRST = 2001;
    public static final int VARIANT_SECOND = 2002;
    public static final int VARIANT_THIRD = 2003;

    private TextView weekTextView;
    private TextView monthTextView;
    private TextView yearTextView;
    private TextView dayTextView;

    @ColorInt
    private int selectedTextColor;
    private int curType = TYPE_DAY;
    /**
     * Unselected tab text color. It is set when the view is constructed and has no setter.
     */
    private int normalTextColor = ColorUtil.getColor(R.color.black);

    /**
     * Only the XML-inflation constructor exists. The views must be found before updateSelection
     * styles them.
     */
    public DateRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        updateSelection();
    }

    private void initViews() {
        selectedTextColor = Color.WHITE;
        // Inflates into this layout with attachToRoot true, so the four tabs become direct
        // children found by id below.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_date_radiogroup, this, true);
        weekTextView = findViewById(R.id.week_tv);
        monthTextView = findViewById(R.id.month_tv);
        yearTextView = findViewById(R.id.year_tv);
        dayTextView = findViewById(R.id.day_tv);
        weekTextView.setOnClickListener(this);
        monthTextView.setOnClickListener(this);
        yearTextView.setOnClickListener(this);
        dayTextView.setOnClickListener(this);
    }

    /**
     * Clears all four tabs first, then highlights the one matching curType. A curType outside the
     * four TYPE values leaves every tab unselected.
     */
    private void updateSelection() {
        dayTextView.setBackground(null);
        weekTextView.setBackground(null);
        monthTextView.setBackground(null);
        yearTextView.setBackground(null);
        weekTextView.setTextColor(normalTextColor);
        monthTextView.setTextColor(normalTextColor);
        yearTextView.setTextColor(normalTextColor);
        dayTextView.setTextColor(normalTextColor);
        // A tinted drawable is created on every call. SRC_ATOP paints the current skin color over
        // the drawable's own pixels, keeping its shape.
        Drawable drawable = ColorStateUtils.getDrawable(R.drawable.chart_date_group_item_bg);
        drawable.setColorFilter(SkinManager.getInstance(getContext()).getCurrentSkin().getSkinColor(), PorterDuff.Mode.SRC_ATOP);
        if (curType == TYPE_DAY) {
            dayTextView.setBackgroundDrawable(drawable);
            dayTextView.setTextColor(selectedTextColor);
        } else if (curType == TYPE_WEEK) {
            weekTextView.setBackgroundDrawable(drawable);
            weekTextView.setTextColor(selectedTextColor);
        } else if (curType == TYPE_MONTH) {
            monthTextView.setBackgroundDrawable(drawable);
            monthTextView.setTextColor(selectedTextColor);
        } else if (curType == TYPE_YEAR) {
            yearTextView.setBackgroundDrawable(drawable);
            yearTextView.setTextColor(selectedTextColor);
        }
    }

    public int getCurType() {
        return curType;
    }

    public OnDateChangeListener getOnDateChangeListener() {
        return onDateChangeListener;
    }

    /**
     * Only the four tabs register this listener, so one of the cases normally matches.
     */
    @Override
    public void onClick(View v) {
        // The click is passed to the Tracker analytics hook before any selection logic.
        Tracker.onClick(v);
        int selectedType = 0;
        switch (v.getId()) {
            case R.id.day_tv:
                selectedType = TYPE_DAY;
                break;
            case R.id.week_tv:
                selectedType = TYPE_WEEK;
                break;
            case R.id.month_tv:
                selectedType = TYPE_MONTH;
                break;
            case R.id.year_tv:
                selectedType = TYPE_YEAR;
                break;
            default:
                break;
        }
        // Tapping the tab that is already selected neither saves nor notifies.
        if (selectedType == curType) {
            return;
        }
        curType = selectedType;
        updateSelection();
        // The choice is saved before the listener runs.
        UserPreferences.saveChartDateRadio(curType);
        if (onDateChangeListener != null) {
            onDateChangeListener.onDateChanged(curType);
        }
    }

    public interface OnDateChangeListener {
        void onDateChanged(int curType);
    }

    /**
     * Restores a type, for example a saved one, without writing it back or calling the listener.
     */
    public void setCurType(int curType) {
        this.curType = curType;
        updateSelection();
    }

    public void setDatText(String datText) {
        if (dayTextView == null) {
            return;
        }
        dayTextView.setText(datText);
    }

    public void setMonthText(String monthText) {
        if (monthTextView == null) {
            return;
        }
        monthTextView.setText(monthText);
    }

    public void setOnDateChangeListener(OnDateChangeListener onDateChangeListener) {
        this.onDateChangeListener = onDateChangeListener;
    }

    /**
     * Reapplies styling at once so the selected tab picks up the new color.
     */
    public void setSelectTextColor(int selectTextColor) {
        this.selectedTextColor = selectTextColor;
        updateSelection();
    }

    public void setWeekText(String weekText) {
        if (weekTextView == null) {
            return;
        }
        weekTextView.setText(weekText);
    }
}
