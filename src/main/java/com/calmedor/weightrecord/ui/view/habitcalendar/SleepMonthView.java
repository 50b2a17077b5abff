/*
 * Draws each day cell of a calendar library month view with three hooks: onDrawScheme fills a dot
 * on a checked-in day, onDrawSelected draws a ring around the selected day, and onDrawText draws
 * the label on top. The base class decides when each hook runs and supplies the cell origin x,y
 * along with mItemWidth, mItemHeight and mTextBaseLine. isSignedIn is shared by the dot and the
 * text, so the white label is chosen only for a day whose dot is drawn. Sizes are turned from dp
 * to px once, in the constructor.
 */
package com.calmedor.weightrecord.ui.view.habitcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.calmedor.weightrecord.common.bean.UserHabitBean;

/**
 * Month view of the "sleep early" habit (type 4): a checked-in day (count 1) gets a filled
 * purple dot with its number in white, the selected day a purple ring; today shows "今".
 */
public class SleepMonthView extends MonthView {

    private static final int HABIT_TYPE = 4;
    private static final int RING_COLOR = 0xffC77CF1;
    private static final int DATE_TEXT_COLOR = 0xff3A3D48;
    private static final int WHITE = 0xffFFFFFF;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in px; the selected ring sits at radius + ringGap, so at 13dp and 4dp the ring's
     * centre line is 4dp outside the dot's edge.
     */
    private final int radius;
    private final int ringGap;

    public SleepMonthView(Context context) {
        super(context);
        radius = dpToPx(context, 13);
        ringGap = dpToPx(context, 4);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dpToPx(context, 1f));
        ringPaint.setColor(RING_COLOR);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(RING_COLOR);
    }

    private static int dpToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel; for example, at density 2.75, 13dp gives 35.75 + 0.5 =
        // 36.25, which becomes 36 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** True when the day has a type-4 record with a count of 1. */
    private static boolean isSignedIn(Calendar calendar) {
        if (calendar.getSchemes() == null) {
            return false;
        }
        for (Calendar.Scheme scheme : calendar.getSchemes()) {
            // Each scheme object on a day must be a UserHabitBean, or this cast throws
            // ClassCastException.
            UserHabitBean bean = (UserHabitBean) scheme.getObj();
            // Only the first type-4 bean decides the result, and any later ones are ignored; a
            // count of 0 or 2 gives false.
            if (bean != null && bean.getType() == HABIT_TYPE) {
                return bean.getCount() == 1;
            }
        }
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        if (isSignedIn(calendar)) {
            canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius, dotPaint);
        }
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // The ring uses the stroke paint, so the inside stays clear and a dot drawn for the same
        // day shows through it.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius + ringGap, ringPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Moves the baseline up 1dp from the base class's mTextBaseLine.
        int cy = y - dpToPx(getContext(), 1);
        Paint paint = hasScheme && isSignedIn(calendar) ? mSchemeTextPaint : mCurMonthTextPaint;
        paint.setFakeBoldText(false);
        paint.setTextSize(dpToPx(getContext(), 13));
        // Size, weight and colour are set again on every call because these paints are the base
        // class's own and are shared across all cells.
        paint.setColor(paint == mSchemeTextPaint ? WHITE : DATE_TEXT_COLOR);
        String text = calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay());
        canvas.drawText(text, cx, mTextBaseLine + cy, paint);
    }
}
