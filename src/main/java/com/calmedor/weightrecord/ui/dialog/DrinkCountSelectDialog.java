/*
 * Fills a wheel with one label per count and keeps the matching integers in counts at the same
 * positions, so the wheel's current position maps directly to the count reported. The close icon
 * and the confirm button share onClick. Only confirm reports a count; both close the dialog.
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
import com.yunmai.library.util.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with a wheel of daily drink counts from 1 to the "drinkCount" argument, starting
 * at "defaultCount". The confirm button reports the chosen count.
 */
public class DrinkCountSelectDialog extends BaseDialogFragment implements View.OnClickListener {

    private WheelPicker wheelPicker;
    private final List<Integer> counts = new ArrayList<>();
    private DataCallback<Integer> listener;

    public void setOnCountSelectListener(DataCallback<Integer> listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_dialog_select_day, container, false);
        wheelPicker = rootView.findViewById(R.id.id_date_wheel);
        rootView.findViewById(R.id.img_close).setOnClickListener(this);
        rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
        Bundle args = getArguments();
        // With no arguments the list is empty and confirm reports nothing. With arguments but
        // missing keys, the range is 1 to 15 and the wheel starts at 8.
        int drinkCount = args == null ? 0 : args.getInt("drinkCount", 15);
        int defaultCount = args == null ? 1 : args.getInt("defaultCount", 8);
        if (args != null) {
            ((TextView) rootView.findViewById(R.id.title_tv)).setText(args.getString("title"));
        }
        List<String> labels = new ArrayList<>();
        // Position i - 1 holds count i in both lists; a drinkCount of 0 or less adds nothing.
        for (int i = 1; i <= drinkCount; i++) {
            labels.add(i + "次");
            counts.add(i);
        }
        wheelPicker.setData(labels);
        // Clamped to the list. defaultCount 8 of 15 selects position 7 (count 8), defaultCount 20
        // of 15 selects position 14, and an empty list gives position 0.
        wheelPicker.setSelectedItemPosition(Math.max(0, Math.min(defaultCount, drinkCount) - 1), false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // The click tracker is notified first, for either button.
        com.bytedance.applog.tracker.Tracker.onClick(v);
        // The empty check keeps get() from failing when no counts were added.
        if (v.getId() == R.id.tv_sure && listener != null && !counts.isEmpty()) {
            listener.done(counts.get(wheelPicker.getCurrentItemPosition()));
        }
        dismiss();
    }
}
