/*
 * Draws a month grid of period days. Recorded periods appear as filled circles, and every other
 * day gets a colored date, or a predicted-period circle worked out from the nearest recorded
 * periods before and after it. onDrawScheme fills days that carry a habit entry of type 0 and adds
 * that entry's date range to menstruationDays. onDrawText classifies every other day through
 * HabitDataManager's per-date link to the previous and next records, using period and cycle
 * lengths from HabitDataManager with UserPreferences as fallback. Past days are judged against
 * recorded ranges, while today and later days are projected forward from the previous record.
 */
package com.calmedor.weightrecord.ui.view.habitcalendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.haibin.calendarview.MonthView;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitLink;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.ui.habit.HabitDataManager;
import com.calmedor.weightrecord.util.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 经期日历
 */
public class MenstruationMonthView extends MonthView {

    private Paint basePaint = new Paint();
    private Paint subTextPaint = new Paint();
    private Paint fertileTextPaint = new Paint();
    private Paint ovulationPaint = new Paint();
    private Paint periodPaint = new Paint();
    private Paint periodRingPaint = new Paint();

    private int gapLarge;
    private int gapMedium;
    private int gapSmall;
    private Context context;

    /**
     * Both lengths are reloaded at the start of every onDrawText call.
     */
    private int periodLength;
    private int cycleLength;

    /**
     * Circle radius of 13dp in pixels, shared by the recorded and predicted circles; the selection
     * ring adds gapMedium to it.
     */
    private final int radius;

    private int referenceDate;
    private float dayOffsetRatio;

    /**
     * These bound the number of days before the next period start: 10 to 19 days marks a day with
     * FERTILE_COLOR text, and exactly 14 adds the ovulation icon.
     */
    private static final int PERIOD_MIN_DAY = 10;
    private static final int PERIOD_MAX_DAY = 19;
    private static final int OVULATION_DAY = 14;

    private static final int PERIOD_COLOR = 0xff77C05F;
    private static final int FERTILE_COLOR = 0xffFFBE69;
    private static final int OVULATION_COLOR = 0xffFFDBD1;
    private static final int MARK_COLOR = 0xffFB5A5A;

    /**
     * Decoded once here and drawn scaled under the date text on each day that hits OVULATION_DAY.
     */
    private final Bitmap ovulationIcon;

    //经历历史日期的set集合
    Set<Integer> menstruationDays = new HashSet<>();

    public MenstruationMonthView(Context context) {
        super(context);
        this.context = context;
        gapSmall = dpToPx(getContext(), 4);
        gapMedium = dpToPx(getContext(), 4);
        gapLarge = dpToPx(getContext(), 8);

        // Sets mSchemeTextPaint to non-bold 13dp text once; drawDayText reapplies the size on each
        // call.
        mSchemeTextPaint.setFakeBoldText(false);
        mSchemeTextPaint.setTextSize(dpToPx(context, 13));

        subTextPaint.setAntiAlias(true);
        subTextPaint.setTextAlign(Paint.Align.CENTER);
        subTextPaint.setColor(PERIOD_COLOR);
        subTextPaint.setFakeBoldText(false);
        subTextPaint.setTextSize(dpToPx(context, 12f));

        fertileTextPaint.setAntiAlias(false);
        fertileTextPaint.setTextAlign(Paint.Align.CENTER);
        fertileTextPaint.setColor(FERTILE_COLOR);
        fertileTextPaint.setFakeBoldText(true);
        fertileTextPaint.setTextSize(dpToPx(context, 12f));


        periodRingPaint.setAntiAlias(true);
        periodRingPaint.setStyle(Paint.Style.STROKE);
        periodRingPaint.setColor(MARK_COLOR);
        periodRingPaint.setStrokeWidth(dpToPx(context, 1f));

        radius = dpToPx(context, 13);

        periodPaint.setAntiAlias(true);
        periodPaint.setStrokeWidth(dpToPx(context, 4));
        periodPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        periodPaint.setColor(MARK_COLOR);

        ovulationPaint.setAntiAlias(true);
        ovulationPaint.setStrokeWidth(dpToPx(context, 4));
        ovulationPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        ovulationPaint.setColor(OVULATION_COLOR);

        referenceDate = 20201107;

        ovulationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ovulation);

    }

    /**
     * Adds the start date, then each following day through the over date inclusive. For a start of
     * 20201130 and an end of 20201202 it adds three numbers. An end before the start adds only the
     * start.
     */
    private void addMenstruationDays(UserHabitBean bean) {
        menstruationDays.add(bean.getDatenum());
        int starDayNum = bean.getDatenum();
        int endDayNum = bean.getOverDatenum();
        //逐日加入开始日期之后到结束日期为止的日期
        while (true) {
            Calendar calendar = DateUtils.toCalendar(starDayNum);
            // Steps one calendar day at a time, so month and year ends roll over before the result
            // is turned back into a date number and compared with the end.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            starDayNum = DateUtils.toDateNum(calendar.getTime());
            if (starDayNum > endDayNum) {
                return;
            }
            menstruationDays.add(starDayNum);
        }
    }

    /**
     * Rounds dp to the nearest pixel: 9dp at density 2 gives 18.0 + 0.5, which truncates to 18.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Draws the day number, or the current-day marker, centred at x with its baseline at y +
     * mTextBaseLine. Callers pass y already lifted by 1dp. This recolors and resizes the shared
     * mSchemeTextPaint, so every caller passes the color it needs.
     */
    private void drawDayText(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, int color) {
        mSchemeTextPaint.setColor(color);
        mSchemeTextPaint.setTextSize(dpToPx(context, 13));
        String text = calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay());
        canvas.drawText(text, x, (y + mTextBaseLine), mSchemeTextPaint);
    }

    private int toDateNumber(com.haibin.calendarview.Calendar calendar) {
        // Packs a date into one integer, so year 2020, month 11, day 7 gives 20201107. Integer
        // order follows date order while month and day stay below 100.
        return calendar.getYear() * 10000 + calendar.getMonth() * 100 + calendar.getDay();
    }

    @Override
    protected void onDrawScheme(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y) {
        // Each scheme object is cast to UserHabitBean, so every scheme must carry one. The first
        // type-0 entry records its range and fills the cell's circle with periodPaint, and any
        // later entries are skipped.
        if (calendar.getSchemes() == null || calendar.getSchemes().size() <= 0) {
            return;
        }
        for (com.haibin.calendarview.Calendar.Scheme scheme : calendar.getSchemes()) {
            UserHabitBean bean = (UserHabitBean) scheme.getObj();
            if (bean.getType() == 0) {
                addMenstruationDays(bean);
                canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius, periodPaint);
                return;
            }
        }
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, boolean hasScheme) {
        // Returning true lets the library still draw the scheme circle on a selected day; this
        // ring sits gapMedium (4dp) outside it.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius + gapMedium, periodRingPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        // cyText lifts the text baseline 1dp above mTextBaseLine from the cell top.
        int cyText = y - dpToPx(context, 1);

        //当没有评测进行录入，为统计数据提供一定的默认的周期长度，和经期长度
        periodLength = HabitDataManager.getInstance().getMenstruationDay();
        cycleLength = HabitDataManager.getInstance().getMenstruationCycle();
        // A zero from HabitDataManager falls back to the stored preference. cycleLength is the
        // divisor in every projection below, and periodLength sets how many days are marked for
        // today and later.
        if (periodLength == 0) {
            periodLength = UserPreferences.getMenstruationDay();
        }
        if (cycleLength == 0) {
            cycleLength = UserPreferences.getMenstruationCycle();
        }

        boolean showScheme = false;
        // Only a type-0 entry counts; days with other habit types fall through to the computed
        // display.
        if (hasScheme) {
            for (com.haibin.calendarview.Calendar.Scheme scheme : calendar.getSchemes()) {
                UserHabitBean bean = (UserHabitBean) scheme.getObj();
                if (bean.getType() == 0) {
                    showScheme = true;
                    break;
                }
            }
        }
        if (showScheme) {
            // White text sits on the circle that onDrawScheme drew for this day. Its size comes
            // from the constructor or from the last drawDayText call.
            mSchemeTextPaint.setColor(0xffffffff);
            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, mTextBaseLine + cyText, mSchemeTextPaint);
        } else {
            int dateNumber = toDateNumber(calendar);
            // A null link means the manager holds no neighbouring records for this date, so the
            // day gets plain dark text.
            UserHabitLink link = HabitDataManager.getInstance().getUserHabitLink(dateNumber);
            if (link == null) {
                drawDayText(canvas, calendar, cx, cyText, 0xff3A3D48);
                return;
            }
            UserHabitBean next = link.getNext();
            UserHabitBean previous = link.getPrevious();
            //根据不同情况的对显示进行不同的设置
            if (dateNumber < DateUtils.toDateNum(new Date())) {
                // A past day between two records that falls on or before the previous record's
                // over date lies inside that recorded period, so it gets the filled circle and
                // white text.
                if (next != null && previous != null) {
                    if (previous.getOverDatenum() >= dateNumber) {//经期
                        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius, periodPaint);
                        drawDayText(canvas, calendar, cx, cyText, 0xFFFFFFFF);
                    } else {
                        //计算上次到本次日期的天数间隔
                        int nextDate = next.getDatenum();
                        // This counts the days from this day to the next recorded start. At 10 to
                        // 19 days the text takes FERTILE_COLOR, and at exactly 14 the icon is
                        // added; at 25 days the text takes PERIOD_COLOR.
                        int duration = DateUtils.daysBetween(DateUtils.toDate(dateNumber), DateUtils.toDate(nextDate));
                        if (duration <= PERIOD_MAX_DAY && duration >= PERIOD_MIN_DAY) {
                            drawDayText(canvas, calendar, cx, cyText, FERTILE_COLOR);
                            if (duration == OVULATION_DAY) {//加入排卵期的绘制
                                int ovulationIconSize = dpToPx(getContext(), 9);
                                int ovulationIconWidth = ovulationIconSize;
                                // The icon is 9dp wide, and its height follows the bitmap's aspect
                                // ratio with integer division. At 18px wide, a 40x48 bitmap gives
                                // 18*48/40 = 21px. The icon is centred on the cell 1dp below the
                                // text baseline.
                                int ovulationIconHeight = ovulationIconWidth * ovulationIcon.getHeight() / ovulationIcon.getWidth();
                                canvas.drawBitmap(ovulationIcon, null, new RectF(x + mItemWidth / 2 - ovulationIconWidth / 2f, mTextBaseLine + cyText + dpToPx(getContext(), 1), x + mItemWidth / 2 + ovulationIconWidth / 2f, mTextBaseLine + cyText + dpToPx(getContext(), 1) + ovulationIconHeight), mSchemeTextPaint);
                            }
                        } else {
                            drawDayText(canvas, calendar, cx, cyText, PERIOD_COLOR);
                        }
                    }
                } else if (previous == null && next != null) {
                    // With only a later record, the same window rule as above applies, except that
                    // a day more than 60 days before that start gets plain dark text.
                    int nextDate = next.getDatenum();
                    int duration = DateUtils.daysBetween(DateUtils.toDate(dateNumber), DateUtils.toDate(nextDate));
                    if (duration > 60) {
                        drawDayText(canvas, calendar, cx, cyText, 0xff3A3D48);
                        return;
                    } else {
                        if (duration <= PERIOD_MAX_DAY && duration >= PERIOD_MIN_DAY) {
                            drawDayText(canvas, calendar, cx, cyText, FERTILE_COLOR);
                            if (duration == OVULATION_DAY) {//加入排卵期的绘制
                                int ovulationIconSize = dpToPx(getContext(), 9);
                                int ovulationIconWidth = ovulationIconSize;
                                int ovulationIconHeight = ovulationIconWidth * ovulationIcon.getHeight() / ovulationIcon.getWidth();
                                canvas.drawBitmap(ovulationIcon, null, new RectF(x + mItemWidth / 2 - ovulationIconWidth / 2f, mTextBaseLine + cyText + dpToPx(getContext(), 1), x + mItemWidth / 2 + ovulationIconWidth / 2f, mTextBaseLine + cyText + dpToPx(getContext(), 1) + ovulationIconHeight), mSchemeTextPaint);
                            }
                        } else {
                            drawDayText(canvas, calendar, cx, cyText, PERIOD_COLOR);
                        }
                    }
                } else if (next == null && previous != null) {
                    // With only an earlier record, days inside its recorded range get the filled
                    // circle, and later days are projected from its start in steps of cycleLength.
                    if (previous.getOverDatenum() >= dateNumber) {//经期
                        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius, periodPaint);
                        drawDayText(canvas, calendar, cx, cyText, 0xFFFFFFFF);
                    } else {
                        int previousDate = previous.getDatenum();
                        int overdateDate = previous.getOverDatenum();
                        // The recorded period length counts both ends through the +1, so a start
                        // and over date four days apart give 5.
                        int duration = DateUtils.daysBetween(DateUtils.toDate(previousDate), DateUtils.toDate(overdateDate)) + 1;
                        int betweenDay = DateUtils.daysBetween(DateUtils.toDate(previousDate), DateUtils.toDate(dateNumber));
                        // currentCyclePosition is the day within the projected cycle, and
                        // monthCount is how many whole cycles have passed. A betweenDay of 30 with
                        // a cycleLength of 28 gives position 2 and count 1.
                        int currentCyclePosition = betweenDay % cycleLength;
                        int monthCount = betweenDay / cycleLength;
                        // From the second cycle on, the first duration days of each cycle are a
                        // predicted period drawn with ovulationPaint; for example, position 2 with
                        // a duration of 5 qualifies because 3 <= 5. Count 0 is skipped because the
                        // first cycle's period is the recorded range already checked above.
                        if (monthCount != 0 && currentCyclePosition >= 0 && (currentCyclePosition + 1) <= duration) {//经期
                            canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius, ovulationPaint);
                            drawDayText(canvas, calendar, cx, cyText, 0xFFFFFFFF);
                        } else {
                            // cycle is the number of days left until the next projected start.
                            // Position 14 in a 28-day cycle leaves 14, which adds the ovulation
                            // icon, while position 0 in a later cycle is already caught as a
                            // period day.
                            int cycle = cycleLength - currentCyclePosition;
                            if (cycle <= PERIOD_MAX_DAY && cycle >= PERIOD_MIN_DAY) {
                                drawDayText(canvas, calendar, cx, cyText, FERTILE_COLOR);
                                if (cycle == OVULATION_DAY) {//加入排卵期的绘制
                                    int ovulationIconSize = dpToPx(getContext(), 9);
                                    int ovulationIconWidth = ovulationIconSize;
                                    int ovulationIconHeight = ovulationIconWidth * ovulationIcon.getHeight() / ovulationIcon.getWidth();
                                    canvas.drawBitmap(ovulationIcon, null, new RectF(x + mItemWidth / 2 - ovulationIconWidth / 2f, mTextBaseLine + cyText + dpToPx(getContext(), 1), x + mItemWidth / 2 + ovulationIconWidth / 2f, mTextBaseLine + cyText + dpToPx(getContext(), 1) + ovulationIconHeight), mSchemeTextPaint);
                                }
                            } else {
                                drawDayText(canvas, calendar, cx, cyText, PERIOD_COLOR);
                            }
                        }

                    }
                } else {
                    // A past day with neither neighbour present gets plain dark text.
                    drawDayText(canvas, calendar, cx, cyText, 0xff3A3D48);
                }
            } else {
                if (previous != null) {
                    int previousDate = previous.getDatenum();
                    // For today and later days, the projection from the previous start uses
                    // periodLength in place of a recorded length. Count 0 is accepted so that the
                    // rest of the current period is marked. When the date comes before that start,
                    // betweenDay is negative, Java's % gives a negative position, and the period
                    // check fails.
                    int betweenDay = DateUtils.daysBetween(DateUtils.toDate(previousDate), DateUtils.toDate(dateNumber));
                    int currentCyclePosition = betweenDay % cycleLength;
                    int monthCount = betweenDay / cycleLength;
                    if (monthCount >= 0 && currentCyclePosition >= 0 && (currentCyclePosition + 1) <= periodLength) {//经期
                        // Only today, within the first cycle, gets periodPaint; every other
                        // predicted period day uses ovulationPaint.
                        if (dateNumber == DateUtils.toDateNum(new Date()) && monthCount == 0) {
                            canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius, periodPaint);
                        } else {
                            canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, radius, ovulationPaint);
                        }
                        drawDayText(canvas, calendar, cx, cyText, 0xFFFFFFFF);
                    } else {
                        // The same window rule as for past days applies, counting the days to the
                        // next projected start: with a 30-day cycle, position 16 leaves 14 and
                        // shows the icon.
                        int cycle = cycleLength - currentCyclePosition;
                        if (cycle <= PERIOD_MAX_DAY && cycle >= PERIOD_MIN_DAY) {
                            drawDayText(canvas, calendar, cx, cyText, FERTILE_COLOR);
                            if (cycle == OVULATION_DAY) {//加入排卵期的绘制
                                int ovulationIconSize = dpToPx(getContext(), 9);
                                int ovulationIconWidth = ovulationIconSize;
                                int ovulationIconHeight = ovulationIconWidth * ovulationIcon.getHeight() / ovulationIcon.getWidth();
                                canvas.drawBitmap(ovulationIcon, null, new RectF(x + mItemWidth / 2 - ovulationIconWidth / 2f, mTextBaseLine + cyText + dpToPx(getContext(), 1), x + mItemWidth / 2 + ovulationIconWidth / 2f, mTextBaseLine + cyText + dpToPx(getContext(), 1) + ovulationIconHeight), mSchemeTextPaint);
                            }
                        } else {
                            drawDayText(canvas, calendar, cx, cyText, PERIOD_COLOR);
                        }
                    }
                }
            }
        }
    }


}
