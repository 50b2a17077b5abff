/*
 * Shows a DatePicker capped at the current time and preset to the day from the arguments, or
 * today. The confirm button turns the picker's year, month and day into a Date and passes it to
 * the listener before dismissing. onDismiss then calls the listener's onDismiss, so a confirm
 * produces onDateSelected followed by onDismiss.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmedor.weightrecord.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom sheet picking the day whose diet card the home page shows. Argument "eventTime" is the
 * day shown now, in unix seconds; days after today cannot be picked. Confirming hands the day
 * (at midnight) to the listener; the listener also hears when the sheet closes.
 */
public class DietPlanDateDialogFragment extends BaseDialogFragment {

    public interface DateSelectListener {
        void onDateSelected(Date date);

        void onDismiss();
    }

    private DateSelectListener dateSelectListener;

    public void setDateSelectListener(DateSelectListener dateSelectListener) {
        this.dateSelectListener = dateSelectListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_diet_plan_date, container, false);
        DatePicker picker = view.findViewById(R.id.dp_diet_plan_date);
        Calendar shown = Calendar.getInstance();
        // The seconds value is widened to long before multiplying. 1700000000 * 1000 would
        // overflow an int, while * 1000L gives the correct millisecond count.
        int eventTime = getArguments() == null ? 0 : getArguments().getInt("eventTime", 0);
        // A value of 0, a negative value or a missing key leaves the picker at the current time.
        if (eventTime > 0) {
            shown.setTimeInMillis(eventTime * 1000L);
        }
        // The cap is the current moment, so today is the last day that can be picked.
        picker.setMaxDate(System.currentTimeMillis());
        picker.updateDate(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        TextView sure = view.findViewById(R.id.tv_diet_plan_date_sure);
        sure.setBackgroundColor(getSkin().getSkinColor());
        sure.setOnClickListener(v -> {
            Calendar day = Calendar.getInstance();
            // clear() zeroes every field, so the Date is midnight of the picked day in the default
            // time zone instead of carrying the current time of day.
            day.clear();
            day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            if (dateSelectListener != null) {
                dateSelectListener.onDateSelected(day.getTime());
            }
            dismiss();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.white);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called on every close, and after onDateSelected when the sheet was confirmed.
        if (dateSelectListener != null) {
            dateSelectListener.onDismiss();
        }
    }
}
