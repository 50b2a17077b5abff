/*
 * Bottom dialog whose wheel lists 61 consecutive days ending on the eventTime day (or today).
 * onCreateView builds two parallel lists in the same oldest-to-newest order: dateNums holds the
 * values and labels holds the display text, so one wheel position indexes both. onClick reads the
 * selected position back through dateNums. The close and confirm buttons both dismiss, but only
 * confirm calls the callback.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;
import com.calmedor.weightrecord.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bottom dialog to pick the first day of the most recent period: a wheel of the days up to the
 * day of the "eventTime" argument (seconds), as far back as the longest cycle the cycle picker
 * offers (60 days). The confirm button reports the day as a date number.
 */
public class AddMenstruationDateDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * The count includes the last day itself, so the wheel holds MAX_DAYS_BACK + 1 = 61 entries.
     */
    private static final int MAX_DAYS_BACK = 60;

    public interface DateSelectCallback {
        void onDateSelected(int dateNum);
    }

    private WheelPicker wheelPicker;
    /**
     * Kept as a field so onClick can map the wheel position back to the date number shown at that
     * position.
     */
    private final List<Integer> dateNums = new ArrayList<>();
    private DateSelectCallback dateSelectCallback;

    public void setDateSelectCallback(DateSelectCallback dateSelectCallback) {
        this.dateSelectCallback = dateSelectCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_dialog_select_day, container, false);
        wheelPicker = rootView.findViewById(R.id.id_date_wheel);
        ((TextView) rootView.findViewById(R.id.title_tv)).setText(R.string.recent_menstruation_day);
        rootView.findViewById(R.id.img_close).setOnClickListener(this);
        rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
        Bundle args = getArguments();
        // The int is widened to long, so eventTime * 1000 below is computed in long. An absent
        // argument or 0 falls back to today.
        long eventTime = args == null ? 0 : args.getInt("eventTime", 0);
        int lastDateNum = DateUtils.toDateNum(eventTime > 0 ? new Date(eventTime * 1000) : new Date());
        List<String> labels = new ArrayList<>();
        // i runs from 60 down to 0, so index 0 is 60 days before the last day and index 60 is the
        // last day itself.
        for (int i = MAX_DAYS_BACK; i >= 0; i--) {
            int dateNum = DateUtils.addDaysToDateNum(lastDateNum, -i);
            dateNums.add(dateNum);
            labels.add(DateUtils.formatYearMonthDay(dateNum));
        }
        wheelPicker.setData(labels);
        // Starts on the last day offered.
        wheelPicker.setSelectedItemPosition(dateNums.size() - 1, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // The transparent background removes the default dialog frame so the layout's own shape
        // shows. Gravity BOTTOM with MATCH_PARENT width docks the dialog to the bottom edge.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        com.bytedance.applog.tracker.Tracker.onClick(v);
        // Only the confirm button reports a date; the close button falls through to dismiss. The
        // wheel position indexes dateNums directly: for example, position 60 gives the last day.
        if (v.getId() == R.id.tv_sure && dateSelectCallback != null) {
            dateSelectCallback.onDateSelected(dateNums.get(wheelPicker.getCurrentItemPosition()));
        }
        dismiss();
    }
}
