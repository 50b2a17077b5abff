/*
 * Draws a month grid that marks each day with a filled dot and white date text when that day's
 * first habit entry of type 3 has a count of exactly 1. The calendar library calls onDrawSelected,
 * onDrawScheme and onDrawText for each cell, passing the cell's top-left x and y. Any other count,
 * or a day without a type-3 entry, shows plain date text. A selected day is circled by a thin ring
 * drawn mediumPadding outside the dot.
 */
package com.calmedor.weightrecord.ui.view.habitcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.calmedor.weightrecord.common.bean.UserHabitBean;

public class GetUpMonthView extends MonthView {

    private Paint ringPaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint dotPaint=new Paint();

    private int mediumPadding;
    private  int smallPadding;
    private Context context;

    /**
     * Dot radius of 13dp in pixels. The selection ring adds mediumPadding to it.
     */
    private final int radius;

    private static final int RING_COLOR=0xffFBA15F;
    private static final int DATE_TEXT_COLOR=0xff3A3D48;
    private static final int WHITE=0xffFFFFFF;
    private static final int TODAY_TEXT_COLOR=0xff98999D;

    public GetUpMonthView(Context context) {
        super(context);
        this.context=context;
        smallPadding = dpToPx(getContext(), 2);
        mediumPadding = dpToPx(getContext(), 4);

        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(RING_COLOR);
        ringPaint.setStrokeWidth(dpToPx(context, 1f));

        radius =dpToPx(context,13);

        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(dpToPx(context,4));
        // With FILL_AND_STROKE, half of the 4dp stroke lies outside radius, so the dot reaches 2dp
        // beyond it.
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dotPaint.setColor(RING_COLOR);


        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(TODAY_TEXT_COLOR);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(dpToPx(context, 12f));


    }

    /**
     * Rounds dp to the nearest pixel: 4dp at density 2.625 gives 10.5 + 0.5, which truncates to
     * 11.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Each scheme object is cast to UserHabitBean, so every scheme must carry one. The first
        // type-3 entry decides and ends the loop; only a count of exactly 1 draws the dot.
        if (calendar.getSchemes() == null || calendar.getSchemes().size() <= 0) {
            return;
        }
        for (Calendar.Scheme scheme : calendar.getSchemes()) {
            UserHabitBean bean= (UserHabitBean) scheme.getObj();
            if (bean.getType()==3){
                int cnt=bean.getCount();
                if (cnt==1){
                    canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius, dotPaint);
                }
                return;
            }
        }
    }


    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Returning true lets the library still draw the dot on a selected day, and this ring sits
        // 4dp outside it.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius + mediumPadding, ringPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        int cx = x + mItemWidth / 2;
        // The baseline is mTextBaseLine below the cell top, lifted by 1dp.
        int cy = y - dpToPx(context,1);

        // The base-class paints are reset on every call, so settings made on them elsewhere do not
        // carry over.
        mSchemeTextPaint.setFakeBoldText(false);
        mCurDayTextPaint.setFakeBoldText(false);
        mCurMonthTextPaint.setFakeBoldText(false);

        mSchemeTextPaint.setTextSize(dpToPx(context,13));
        mCurDayTextPaint.setTextSize(dpToPx(context,13));
        mCurMonthTextPaint.setTextSize(dpToPx(context,13));
        // Type-3 days that show the orange dot get white text on it.
        mSchemeTextPaint.setColor(WHITE);
        mCurDayTextPaint.setColor(DATE_TEXT_COLOR);
        mCurMonthTextPaint.setColor(DATE_TEXT_COLOR);

        // The current day shows a marker character in place of its day number.
        String text=calendar.isCurrentDay()?"今":String.valueOf(calendar.getDay());

        if (hasScheme){
            boolean isHighLight=false;
            for (Calendar.Scheme scheme : calendar.getSchemes()) {
                UserHabitBean bean= (UserHabitBean) scheme.getObj();
                if (bean.getType()==3){
                    // This mirrors onDrawScheme: only the first type-3 entry is checked, so white
                    // text appears only where its count of 1 put the dot.
                    isHighLight=bean.getCount()==1;
                    break;
                }
            }
            canvas.drawText(text, cx, mTextBaseLine + cy, isHighLight ? mSchemeTextPaint : mCurMonthTextPaint);
        } else {
            // Days without schemes use the month paint even on the current day.
            canvas.drawText(text, cx, mTextBaseLine + cy, mCurMonthTextPaint);
        }

    }
}
