/*
 * Date-picker dialog fragment. onCreateView seeds a DatePicker from the optional eventTime
 * argument, caps it at now, and wires the cancel and confirm buttons. Confirm turns the picked day
 * into local midnight through getSelectedDate and passes it to the listener before dismissing.
 * onDismiss then notifies the listener too, so a confirm produces onDateSelected followed by
 * onDismiss.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks the day of a record (weight dialog's date row): starts on "eventTime" (Unix seconds,
 * today when absent), no later than today. "Sure" reports the day and closes; the listener also
 * hears every close.
 */
public class AddBodyGirthDateDialogFragment extends DialogFragment {
    private OnDateSelectListener listener;
    private DatePicker datePicker;

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requested before the inflated view becomes the dialog's content, as window features must
        // be.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(com.calmedor.weightrecord.R.layout.dialog_add_body_girth_date, container, false);
        // A missing argument or 0 leaves the calendar on the current time.
        int eventTime = getArguments() == null ? 0 : getArguments().getInt("eventTime", 0);
        Calendar calendar = Calendar.getInstance();
        if (eventTime > 0) {
            // Multiplying by 1000L widens to long first. An int product would overflow for current
            // timestamps: for example, 1,700,000,000 × 1000 is far above the int maximum of
            // 2,147,483,647.
            calendar.setTimeInMillis(eventTime * 1000L);
        }
        datePicker = view.findViewById(com.calmedor.weightrecord.R.id.date_picker);
        // Days after today cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        view.findViewById(com.calmedor.weightrecord.R.id.tv_date_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(com.calmedor.weightrecord.R.id.tv_date_sure).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDateSelected(getSelectedDate());
            }
            dismissAllowingStateLoss();
        });
        return view;
    }

    /**
     * Takes a fresh calendar and sets the picker's year, month and day with time 00:00:00.000 in
     * the default time zone. The Date it returns is therefore the start of the chosen day.
     */
    Date getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Runs on every close, including the one after confirm, so the listener always hears onDismiss
     * after super has handled the dismissal.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public interface OnDateSelectListener {
        void onDateSelected(Date date);

        void onDismiss();
    }
}
