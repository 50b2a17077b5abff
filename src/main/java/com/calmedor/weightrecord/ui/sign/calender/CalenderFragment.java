/*
 * Shows a month calendar in a bottom sheet, limited from the first day of 2000 to today, and turns
 * a tapped day into local-midnight unix seconds. onCreateView reads the arguments and steps the
 * calendar back, without animation, to the month of the given time. It then wires the arrow
 * buttons and a select listener, which posts the event, gives the optional listener the day as a
 * number and as text, and dismisses. onStart restyles the dialog window once it exists.
 */
package com.calmedor.weightrecord.ui.sign.calender;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.ui.dialog.BaseDialogFragment;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Month calendar sheet for jumping to a day. Arguments: "currentDateNum" (a time in unix seconds,
 * its month shown first) and "formType" (the caller's code, returned in the event). A tap on a day up to
 * today posts EventModels.CalendarClickEvent(view, day start in seconds, formType), tells the listener and
 * closes.
 */
public class CalenderFragment extends BaseDialogFragment {

    public interface OnDateSelectListener {
        void onSelectDateStr(String dateStr, boolean isShowList);

        void onSelectDateNum(int dateNum, boolean isShowList);
    }

    private OnDateSelectListener onDateSelectListener;

    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        this.onDateSelectListener = onDateSelectListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = inflater.inflate(R.layout.fragment_calender_plans, container, false);
        final CalendarView calendarView = view.findViewById(R.id.calendar_view_plans);
        // Without arguments an empty Bundle is used, so formType and currentDateNum both fall back
        // to 0 and the calendar stays on this month.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final int formType = args.getInt("formType", 0);
        calendarView.setRange(2000, 1, 1, calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
        int currentDateNum = args.getInt("currentDateNum", 0);
        if (currentDateNum > 0) {
            // Back from this month to the month of currentDateNum (unix seconds, as both callers keep it).
            java.util.Calendar current = java.util.Calendar.getInstance();
            // The long literal makes the product long; seconds times an int 1000 would overflow
            // int for present-day times.
            current.setTimeInMillis(currentDateNum * 1000L);
            // Months to step back; MONTH is zero-based, hence the +1. Example: today in month 3
            // and a target in month 11 of the year before give 1 * 12 + 3 - 11 = 4 steps, while a
            // target in this month or later gives 0 or less and no step.
            int months = (calendarView.getCurYear() - current.get(java.util.Calendar.YEAR)) * 12
                    + calendarView.getCurMonth() - (current.get(java.util.Calendar.MONTH) + 1);
            for (int i = 0; i < months; i++) {
                calendarView.scrollToPre(false);
            }
        }
        view.findViewById(R.id.iv_calender_pre).setOnClickListener(v -> calendarView.scrollToPre(true));
        view.findViewById(R.id.iv_calender_next).setOnClickListener(v -> calendarView.scrollToNext(true));
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Only taps go on; a selection with isClick false neither posts nor closes.
                if (!isClick) {
                    return;
                }
                // The day's start in unix seconds, as the callers and SignCalendarAdapter's events carry it.
                java.util.Calendar day = java.util.Calendar.getInstance();
                // clear() drops the time of day, so the result is midnight of the tapped day
                // rather than the current time on it.
                day.clear();
                // The library's months run from 1, java.util.Calendar's from 0.
                day.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
                int dateNum = (int) (day.getTimeInMillis() / 1000);
                EventBus.getDefault().post(new EventModels.CalendarClickEvent(view, dateNum, formType));
                if (onDateSelectListener != null) {
                    onDateSelectListener.onSelectDateNum(dateNum, true);
                    // The text uses the library month as it is, zero-padded: month 3, day 5 ends
                    // in -03-05.
                    onDateSelectListener.onSelectDateStr(String.format(Locale.US, "%d-%02d-%02d",
                            calendar.getYear(), calendar.getMonth(), calendar.getDay()), true);
                }
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // White background, pinned to the bottom and as wide as the screen.
        window.setBackgroundDrawableResource(android.R.color.white);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
    }
}
