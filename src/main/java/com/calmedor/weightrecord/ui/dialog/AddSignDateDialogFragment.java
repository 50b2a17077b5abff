package com.calmedor.weightrecord.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmedor.weightrecord.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks the day of a sign card. The argument "eventTime" (seconds) is the card's current time: the
 * picker opens on its day (today when absent), no later than today, and the picked day keeps that
 * time of day. Confirm reports the new time through OnDateSelectListener.onDateSelected; closing the
 * dialog in any way reports onDismiss.
 */
public class AddSignDateDialogFragment extends BaseDialogFragment {

    public interface OnDateSelectListener {
        void onDateSelected(Date selectDay);

        void onDismiss();
    }

    private OnDateSelectListener onDateSelectListener;

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.onDateSelectListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_sign_date, container, false);
        final Calendar eventTime = Calendar.getInstance();
        if (getArguments() != null && getArguments().getLong("eventTime") > 0) {
            eventTime.setTimeInMillis(getArguments().getLong("eventTime") * 1000);
        }
        final DatePicker datePicker = view.findViewById(R.id.date_picker);
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.updateDate(eventTime.get(Calendar.YEAR), eventTime.get(Calendar.MONTH), eventTime.get(Calendar.DAY_OF_MONTH));
        TextView confirm = view.findViewById(R.id.tv_confirm);
        confirm.setTextColor(getSkin().getSkinColor());
        confirm.setOnClickListener(v -> {
            eventTime.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            if (onDateSelectListener != null) {
                onDateSelectListener.onDateSelected(eventTime.getTime());
            }
            dismiss();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDateSelectListener != null) {
            onDateSelectListener.onDismiss();
        }
    }
}
