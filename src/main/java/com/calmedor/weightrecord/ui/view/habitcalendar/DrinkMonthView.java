/*
 * Draws a month grid where each day shows progress toward a daily count goal, read from the first
 * habit entry of type 1 attached to that day. The calendar library calls onDrawSelected,
 * onDrawScheme and onDrawText for each cell, passing the cell's top-left corner as x and y, and
 * this class fills in those hooks. A partly reached goal gets a pale ring with a progress arc and
 * a reached goal a full ring. A selected day gets a wider thin ring, and the date text takes the
 * scheme color on any day carrying a type-1 entry.
 */
package com.calmedor.weightrecord.ui.view.habitcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.calmedor.weightrecord.common.bean.UserHabitBean;

public class DrinkMonthView extends MonthView {

    private Paint ringPaint = new Paint();
    private Paint circlePaint=new Paint();
    private Paint completePaint = new Paint();
    private Paint arcPaint=new Paint();
    private Paint textPaint = new Paint();

    private  int dotOffset;
    private  int strokeGap;
    private  int schemeOffset;
    private Context context;
    private float startAngle=-90f;

    /**
     * Base radius of 13dp in pixels. The progress rings use radius plus 1dp and the selection ring
     * uses radius plus dotOffset (4dp), so the selection ring lies outside them.
     */
    private final int radius;

    private static final int TEXT_COLOR = 0xff98999D;

    public DrinkMonthView(Context context) {
        super(context);
        this.context=context;
        strokeGap = dpToPx(getContext(), 2);
        dotOffset = dpToPx(getContext(), 4);
        schemeOffset=dpToPx(getContext(), 8);

        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xff6AC3FB);
        ringPaint.setStrokeWidth(dpToPx(context, 1f));

        radius =dpToPx(context,13);

        completePaint.setAntiAlias(true);
        completePaint.setStrokeWidth(dpToPx(context,2f));
        completePaint.setStyle(Paint.Style.STROKE);
        completePaint.setColor(0xff6AC3FB);

        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(dpToPx(context,2f));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(0xffCBEBFF);

        arcPaint.setStrokeWidth(dpToPx(context,2f));
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(0xff6AC3FB);

        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(dpToPx(context, 13f));


    }

    /**
     * Converts dp to whole pixels, rounded to the nearest: 13dp at density 2.75 gives 35.75 + 0.5,
     * which truncates to 36.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Days without schemes draw nothing here. Each scheme object is cast to UserHabitBean, so
        // every scheme attached to this calendar must carry one.
        if (calendar.getSchemes() == null || calendar.getSchemes().size() <= 0) {
            return;
        }
        for (Calendar.Scheme scheme : calendar.getSchemes()) {
            UserHabitBean bean= (UserHabitBean) scheme.getObj();
            // Only the first type-1 entry counts, because every path below returns and ends the
            // loop. A count of zero below a positive goal draws nothing.
            if (bean.getType()==1){
                int current=bean.getCount();
                int goal=bean.getTargetCount();
                // A partial count draws a pale full ring, then a blue arc over it showing the
                // share reached. Meeting or passing the goal draws the full blue ring.
                if (current>0&&current<goal){
                    canvas.drawCircle(x+mItemWidth/2,y+mItemHeight/2,radius+dpToPx(context,1f),circlePaint);
                    RectF rectF=new RectF(x+mItemWidth/2-radius-dpToPx(context,1f),y+mItemHeight/2-radius-dpToPx(context,1f),x+mItemWidth/2+radius+dpToPx(context,1f),y+mItemHeight/2+radius+dpToPx(context,1f));
                    // The sweep is a float share of 360 degrees, starting at the top (-90) and
                    // running clockwise: a count of 3 toward a goal of 8 gives 135 degrees. The
                    // bounds match the pale circle, so the arc lies exactly on it.
                    canvas.drawArc(rectF,startAngle,360f*current/goal,false,arcPaint);
                    return;
                } else if (current>=goal){
                    canvas.drawCircle(x+mItemWidth/2,y+mItemHeight/2,radius+dpToPx(context,1f),completePaint);
                    return;
                }
                return;
            }
        }
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            // Returning true lets the library go on to draw the progress ring for a selected day,
            // and that ring sits inside this one.
            canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius + dotOffset, ringPaint);
            return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // The baseline is mTextBaseLine below the cell top, lifted by 1dp.
        int cy = y - dpToPx(context,1);

        // The base-class text paints are reset on every call, so the bold flag, the 13dp size and
        // the colors set here override any values set on them elsewhere.
        mSchemeTextPaint.setFakeBoldText(false);
        mCurDayTextPaint.setFakeBoldText(false);
        mCurMonthTextPaint.setFakeBoldText(false);

        mSchemeTextPaint.setTextSize(dpToPx(context,13));
        mCurDayTextPaint.setTextSize(dpToPx(context,13));
        mCurMonthTextPaint.setTextSize(dpToPx(context,13));
        mSchemeTextPaint.setColor(0xff6AC3FB);
        mCurDayTextPaint.setColor(0xff3A3D48);
        mCurMonthTextPaint.setColor(0xff3A3D48);
        // The current day shows a single marker character in place of its day number.
        String text=calendar.isCurrentDay()?"今":String.valueOf(calendar.getDay());

        // Any type-1 entry turns the text to the scheme color, whatever its count. Days without
        // schemes use the current-day paint on the current day and the month paint otherwise.
        if (hasScheme){
            boolean isHighLight=false;
            for (Calendar.Scheme scheme : calendar.getSchemes()) {
                UserHabitBean bean= (UserHabitBean) scheme.getObj();
                if (bean.getType()==1){
                    isHighLight=true;
                    break;
                }
            }
            canvas.drawText(text, cx, mTextBaseLine + cy, isHighLight ? mSchemeTextPaint : mCurMonthTextPaint);
        } else {
            canvas.drawText(text, cx, mTextBaseLine + cy, calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }

    }
}
