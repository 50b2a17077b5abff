/*
 * Draws seven day columns, each a rounded bar with a weekday label under it, from the data given
 * to setData. setData slots each record into days by weekday and sets the scale. It then either
 * starts a 600 ms animation that drives progress from 0 to 1 or sets progress straight to 1.
 * getItemY and onDraw both scale bar height by progress, so code that places things at getItemY
 * follows the bar's animated top. getItemCenterX, getItemY and getItemData are public so other
 * views can be aligned with a given day.
 */
package com.calmedor.weightrecord.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.RectBean;
import com.calmedor.weightrecord.db.WeightChart;

import java.util.Calendar;
import java.util.Date;

/**
 * The bars of one week on the home screen: one column per day, Monday (index 0) to Sunday (6),
 * each day with records drawn as a rounded bar whose height is the day's lowest weight against
 * the week's scale (maxValue), with the weekday under it. The day of currentDate (or, with the
 * hint on, every day) is drawn in the full skin colour, the others paler. With labels on, the
 * weight is written over each bar. Bars grow in when animated, unless instant mode is on.
 */
public class RectView extends View {

    /**
     * Indexed by dayIndex, so slot 0 is Monday and slot 6 is Sunday.
     */
    private static final String[] WEEKDAYS = {"一", "二", "三", "四", "五", "六", "日"};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float density;
    /**
     * One slot per weekday; null means the day has no record and only its label is drawn.
     */
    private final RectBean.MainRectItemData[] days = new RectBean.MainRectItemData[7];
    private int color = 0xFF4FCC80;
    private float maxValue;
    private boolean showLabels;
    private boolean showHint;
    private boolean instantMode;
    private Date currentDate;
    /**
     * The growth factor for every bar height: 0 means flat, 1 means full height.
     */
    private float progress = 1f;
    private ValueAnimator animator;

    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setColorId(int color) {
        this.color = color;
        invalidate();
    }

    public void setInstantMode(boolean instantMode) {
        this.instantMode = instantMode;
        // Cancelling and jumping to 1 shows the bars at full height at once.
        if (instantMode && animator != null) {
            animator.cancel();
            progress = 1f;
            invalidate();
        }
    }

    /**
     * Takes the week's days. The scale (maxValue) is 1.2 times the heaviest day's lowest weight,
     * so the same week always gets the same scale.
     */
    public void setData(RectBean data, SparseArray<RectBean.MainRectItemData> details, Boolean need,
                        boolean showHint, int dateUnix, Date currentDate, int position, boolean isAnimator) {
        // Cleared first so no day from an earlier week survives into this one.
        for (int i = 0; i < days.length; i++) {
            days[i] = null;
        }
        float heaviest = 0;
        if (details != null) {
            for (int i = 0; i < details.size(); i++) {
                RectBean.MainRectItemData item = details.valueAt(i);
                // Items without a time are skipped, because dayIndex needs a date.
                if (item == null || item.getTime() == null) {
                    continue;
                }
                // When two items fall on the same weekday, the later one in SparseArray order
                // takes the slot, though both still count toward heaviest.
                days[dayIndex(item.getTime())] = item;
                heaviest = Math.max(heaviest, item.getMinWeight());
            }
        }
        // Example: lowest weights of 60 and 65 give heaviest 65 and maxValue 78, so the 65 bar
        // fills 65 / 78 ≈ 83 % of the height. With no items maxValue is 0 and no bars are drawn.
        maxValue = heaviest * 1.2f;
        // A null Boolean counts as false.
        this.showLabels = need != null && need;
        this.showHint = showHint;
        this.currentDate = currentDate;
        if (animator != null) {
            // The old animator is stopped so two animations don't both write progress.
            animator.cancel();
        }
        if (isAnimator && !instantMode) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(600);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            progress = 1f;
        }
        invalidate();
    }

    public float getMaxValue() {
        return maxValue;
    }

    /** Monday 0 .. Sunday 6. */
    private static int dayIndex(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // DAY_OF_WEEK runs Sunday 1 to Saturday 7: Monday (2 + 5) % 7 = 0 and Sunday (1 + 5) % 7 =
        // 6.
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private float columnWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
    }

    private float barBottom() {
        // Leaves room under the bars for the weekday label plus 8dp.
        return getHeight() - getPaddingBottom() - textPaint.getTextSize() - 8 * density;
    }

    public float getItemCenterX(int index) {
        // Example: content width 700 px gives columns of 100 px, so index 2 is centred at
        // paddingLeft + 250.
        return getPaddingLeft() + columnWidth() * (index + 0.5f);
    }

    /** The top of day index's bar (its bottom when the day has no record). */
    public float getItemY(int index) {
        RectBean.MainRectItemData item = getItemData(index);
        float bottom = barBottom();
        if (item == null || maxValue <= 0) {
            return bottom;
        }
        // The tallest bar stops one text height plus 6dp below the top padding, leaving room for
        // its value label.
        float top = getPaddingTop() + textPaint.getTextSize() + 6 * density;
        // Example: bottom 300, top 40, weight 65, maxValue 78 and progress 1 give 300 - 260 ×
        // 0.833 ≈ 83.3; min caps the ratio at the top.
        return bottom - (bottom - top) * Math.min(1f, item.getMinWeight() / maxValue) * progress;
    }

    public RectBean.MainRectItemData getItemData(int index) {
        if (index < 0 || index >= days.length) {
            return null;
        }
        return days[index];
    }

    private boolean isCurrent(RectBean.MainRectItemData item) {
        // With the hint on, every bar counts as current; with no currentDate, none does.
        if (showHint || currentDate == null) {
            return showHint;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(currentDate);
        Calendar b = Calendar.getInstance();
        b.setTime(item.getTime());
        // Compared by calendar year and day of year in the default time zone, so times within one
        // day match.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is 40 % of the column width, and a corner radius of half that width gives it
        // round ends.
        float width = columnWidth() * 0.4f;
        float bottom = barBottom();
        for (int i = 0; i < days.length; i++) {
            float cx = getItemCenterX(i);
            RectBean.MainRectItemData item = days[i];
            if (item != null && maxValue > 0) {
                float top = getItemY(i);
                barPaint.setColor(color);
                // Other days are drawn at alpha 150 of 255, which makes them paler.
                barPaint.setAlpha(isCurrent(item) ? 255 : 150);
                bar.set(cx - width / 2, top, cx + width / 2, bottom);
                canvas.drawRoundRect(bar, width / 2, width / 2, barPaint);
                if (showLabels) {
                    textPaint.setColor(color);
                    // The label sits 4dp above the bar's current top, so it rises with the
                    // animation.
                    canvas.drawText(DensityUtils.toDisplayWeight(item.getMinWeight()), cx, top - 4 * density, textPaint);
                }
            }
            textPaint.setColor(0xFF999999);
            // The weekday is drawn for every column, with or without data.
            canvas.drawText(WEEKDAYS[i], cx, getHeight() - getPaddingBottom() - 4 * density, textPaint);
        }
    }
}
