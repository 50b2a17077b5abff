// Stand-in for haibin CalendarView 3.x (com.haibin:calendarview, not served) com.haibin.calendarview.CalendarView:
// a week bar over one month drawn by the MonthView subclass given to setMonthView. It keeps the selected day
// (today at first), the allowed range (setRange) and the day marks (setSchemeDate/addSchemeDate, keyed by
// Calendar.toString()), moves month by month (scrollToPre/Next/Current) and reports to its listeners as the
// library does: a month change selects that month's first day (today in the current month) and calls
// onCalendarSelect(day, false); a tap on a day calls onCalendarSelect(day, true), unless the intercept listener
// claims the day (onCalendarInterceptClick) or it lies outside the range (onCalendarOutOfRange).
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows one month at a time in a plain vertical layout, so a month change swaps the grid at once
 * instead of paging. Unlike the library, it has no week view, year view, or multi or range
 * selection. The week bar always starts on Sunday with fixed labels whatever the locale, while the
 * library lets the first day of the week be set.
 */
public class CalendarView extends LinearLayout {
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    final int mItemHeight;
    private MonthView mMonthView;
    private Class<?> mMonthViewClass;
    private Map<String, Calendar> mSchemeDatesMap;
    private Calendar mSelectedCalendar;
    private int mMinYear = 1971, mMinYearMonth = 1, mMinYearDay = 1;
    private int mMaxYear = 2055, mMaxYearMonth = 12, mMaxYearDay = 31;
    private int mYear, mMonth;
    private OnCalendarSelectListener mCalendarSelectListener;
    private OnMonthChangeListener mMonthChangeListener;
    private OnCalendarInterceptListener mCalendarInterceptListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mItemHeight = dp(56);
        LinearLayout weekBar = new LinearLayout(context);
        for (String day : WEEK_DAYS) {
            TextView text = new TextView(context);
            text.setText(day);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setTextColor(0xFF333333);
            weekBar.addView(text, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
        Calendar today = today();
        mYear = today.getYear();
        mMonth = today.getMonth();
        mSelectedCalendar = today;
        // as the library does when no month_view is named: a plain month view until the app sets its own
        setMonthView(DefaultMonthView.class);
    }

    /** Plain month: a filled circle behind the selected day and behind marked days, then the day's number. */
    public static class DefaultMonthView extends MonthView {
        public DefaultMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(android.graphics.Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f - 4, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(android.graphics.Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f - 4, mSchemePaint);
        }

        @Override
        protected void onDrawText(android.graphics.Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            android.graphics.Paint paint = isSelected ? mSelectTextPaint : hasScheme ? mSchemeTextPaint
                    : calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint;
            // Only the day number is drawn here, where the library's default month view also
            // writes the lunar date and a mark label.
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine, paint);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar c = new Calendar();
        c.setYear(now.get(java.util.Calendar.YEAR));
        c.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        c.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        c.setCurrentMonth(true);
        c.setCurrentDay(true);
        return c;
    }

    /** The MonthView subclass (with a (Context) constructor) that draws the month. */
    public final void setMonthView(Class<?> cls) {
        if (cls == null || cls.equals(mMonthViewClass)) return;
        mMonthViewClass = cls;
        MonthView view;
        try {
            view = (MonthView) cls.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create month view " + cls.getName(), e);
        }
        if (mMonthView != null) removeView(mMonthView);
        mMonthView = view;
        view.mCalendarView = this;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showMonth(mYear, mMonth);
    }

    public int getCurYear() {
        return today().getYear();
    }

    public int getCurMonth() {
        return today().getMonth();
    }

    public int getCurDay() {
        return today().getDay();
    }

    public Calendar getSelectedCalendar() {
        return mSelectedCalendar;
    }

    public final void setRange(int minYear, int minYearMonth, int minYearDay,
            int maxYear, int maxYearMonth, int maxYearDay) {
        mMinYear = minYear;
        mMinYearMonth = minYearMonth;
        mMinYearDay = minYearDay;
        mMaxYear = maxYear;
        mMaxYearMonth = maxYearMonth;
        mMaxYearDay = maxYearDay;
        if (!isInRange(mSelectedCalendar)) {
            Calendar min = new Calendar();
            min.setYear(minYear);
            min.setMonth(minYearMonth);
            min.setDay(minYearDay);
            mSelectedCalendar = min.compareTo(mSelectedCalendar) > 0 ? min : maxCalendar();
            mYear = mSelectedCalendar.getYear();
            mMonth = mSelectedCalendar.getMonth();
            showMonth(mYear, mMonth);
        }
        if (mMonthView != null) mMonthView.invalidate();
    }

    private Calendar maxCalendar() {
        Calendar max = new Calendar();
        max.setYear(mMaxYear);
        max.setMonth(mMaxYearMonth);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.clear();
        cal.set(mMaxYear, mMaxYearMonth - 1, 1);
        max.setDay(Math.min(mMaxYearDay, cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)));
        return max;
    }

    private boolean isInRange(Calendar calendar) {
        int value = calendar.getYear() * 10000 + calendar.getMonth() * 100 + calendar.getDay();
        return value >= mMinYear * 10000 + mMinYearMonth * 100 + mMinYearDay
                && value <= mMaxYear * 10000 + mMaxYearMonth * 100 + mMaxYearDay;
    }

    private boolean isMonthInRange(int year, int month) {
        int value = year * 12 + month;
        return value >= mMinYear * 12 + mMinYearMonth && value <= mMaxYear * 12 + mMaxYearMonth;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mCalendarSelectListener = listener;
        if (listener != null && isInRange(mSelectedCalendar)) {
            listener.onCalendarSelect(mSelectedCalendar, false);
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public final void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        mCalendarInterceptListener = listener;
    }

    // ---- marks ----

    public final void setSchemeDate(Map<String, Calendar> schemeDates) {
        mSchemeDatesMap = schemeDates;
        updateSchemes();
    }

    public final void addSchemeDate(Calendar calendar) {
        if (calendar == null || calendar.getDay() == 0) return;
        if (mSchemeDatesMap == null) mSchemeDatesMap = new java.util.HashMap<>();
        mSchemeDatesMap.remove(calendar.toString());
        mSchemeDatesMap.put(calendar.toString(), calendar);
        updateSchemes();
    }

    public final void removeSchemeDate(Calendar calendar) {
        if (calendar == null || mSchemeDatesMap == null || mSchemeDatesMap.size() == 0) return;
        mSchemeDatesMap.remove(calendar.toString());
        if (mSelectedCalendar.equals(calendar)) mSelectedCalendar.clearScheme();
        updateSchemes();
    }

    public final void clearSchemeDate() {
        mSchemeDatesMap = null;
        mSelectedCalendar.clearScheme();
        updateSchemes();
    }

    /** Copies the marks of the map onto the shown days and the selected day. */
    private void updateSchemes() {
        List<Calendar> days = new ArrayList<>();
        if (mMonthView != null) days.addAll(mMonthView.mItems);
        // by identity: the selected day can be an equal object that is not one of the shown items
        days.add(mSelectedCalendar);
        for (Calendar day : days) {
            Calendar marked = mSchemeDatesMap == null ? null : mSchemeDatesMap.get(day.toString());
            if (marked != null) {
                day.setScheme(marked.getScheme());
                day.setSchemeColor(marked.getSchemeColor());
                day.setSchemes(marked.getSchemes());
            } else {
                day.clearScheme();
            }
        }
        if (mMonthView != null) mMonthView.invalidate();
    }

    // ---- moving between months ----

    public void scrollToCurrent() {
        scrollToCurrent(false);
    }

    /**
     * smoothScroll is ignored and the month changes at once, whereas the library animates the page
     * turn when it is true.
     */
    public void scrollToCurrent(boolean smoothScroll) {
        Calendar today = today();
        if (!isInRange(today)) return;
        boolean monthChanged = today.getYear() != mYear || today.getMonth() != mMonth;
        mYear = today.getYear();
        mMonth = today.getMonth();
        showMonth(mYear, mMonth);
        select(findShown(today), false);
        if (monthChanged && mMonthChangeListener != null) mMonthChangeListener.onMonthChange(mYear, mMonth);
    }

    /**
     * smoothScroll is ignored here as in scrollToCurrent, so moving to the next month never
     * animates.
     */
    public void scrollToNext(boolean smoothScroll) {
        int year = mMonth == 12 ? mYear + 1 : mYear;
        int month = mMonth == 12 ? 1 : mMonth + 1;
        moveToMonth(year, month);
    }

    public void scrollToPre(boolean smoothScroll) {
        int year = mMonth == 1 ? mYear - 1 : mYear;
        int month = mMonth == 1 ? 12 : mMonth - 1;
        moveToMonth(year, month);
    }

    private void moveToMonth(int year, int month) {
        if (!isMonthInRange(year, month)) return;
        mYear = year;
        mMonth = month;
        showMonth(year, month);
        Calendar today = today();
        Calendar first = new Calendar();
        first.setYear(year);
        first.setMonth(month);
        first.setDay(today.getYear() == year && today.getMonth() == month ? today.getDay() : 1);
        select(findShown(first), false);
        if (mMonthChangeListener != null) mMonthChangeListener.onMonthChange(year, month);
    }

    private void showMonth(int year, int month) {
        if (mMonthView != null) {
            mMonthView.setMonth(year, month);
            updateSchemes();
        }
    }

    private Calendar findShown(Calendar day) {
        if (mMonthView != null) {
            int index = mMonthView.mItems.indexOf(day);
            if (index >= 0) return mMonthView.mItems.get(index);
        }
        return day;
    }

    private void select(Calendar calendar, boolean isClick) {
        mSelectedCalendar = calendar;
        if (mMonthView != null) mMonthView.invalidate();
        if (mCalendarSelectListener != null) mCalendarSelectListener.onCalendarSelect(calendar, isClick);
    }

    /** A tap on a day of the month view. */
    void onDayClick(Calendar calendar) {
        if (mCalendarInterceptListener != null && mCalendarInterceptListener.onCalendarIntercept(calendar)) {
            mCalendarInterceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        if (!isInRange(calendar)) {
            if (mCalendarSelectListener != null) mCalendarSelectListener.onCalendarOutOfRange(calendar);
            return;
        }
        select(calendar, true);
    }
}
