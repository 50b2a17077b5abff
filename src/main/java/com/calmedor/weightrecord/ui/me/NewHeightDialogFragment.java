/*
 * Dialog with a height wheel. onCreate picks the no-title style, and onStart places the window at
 * the bottom, full width and 478dp tall, with a transparent background and its own animation.
 * onCreateView fills the wheel with one label per centimetre, selects the clamped default height
 * and wires the close and confirm buttons. The selected position maps back to a height by adding
 * MIN_HEIGHT.
 */
package com.calmedor.weightrecord.ui.me;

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
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.ui.dialog.BaseDialogFragment;
import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;
import com.yunmai.library.util.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom wheel of heights from 100 to 230 cm (the dialog_year layout). Confirm hands the chosen
 * height in cm to the callback; saving it is the caller's part.
 */
public class NewHeightDialogFragment extends BaseDialogFragment {

    /**
     * Both bounds are inclusive, which gives 131 wheel items. Position p stands for a height of p
     * + 100 cm.
     */
    static final int MIN_HEIGHT = 100;
    static final int MAX_HEIGHT = 230;

    private DataCallback<Integer> heightCallback;
    /**
     * Any value is accepted here; onCreateView clamps it into the range.
     */
    private int defaultHeight = 160;
    private WheelPicker heightWheel;

    /**
     * May be called right after show(): the wheel is filled when the view is created.
     */
    public void setDefaultHeight(int height) {
        this.defaultHeight = height;
    }

    public void setHeightCallback(DataCallback<Integer> callback) {
        this.heightCallback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title; the feature is chosen before the dialog gets its content.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The 478dp height is converted to pixels for the device's density.
        lp.height = DensityUtils.dpToPx(478);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.input_weight_dialog_anim);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_year, container, false);
        heightWheel = view.findViewById(R.id.id_height_wheel);
        ((TextView) view.findViewById(R.id.title_tv)).setText(R.string.height_dialog_title);
        TextView sureTv = view.findViewById(R.id.sure_tv);
        sureTv.setText(R.string.sure);

        List<String> items = new ArrayList<>();
        for (int i = MIN_HEIGHT; i <= MAX_HEIGHT; i++) {
            // The labels are only for display. The confirmed value is derived from the position
            // and not parsed from the label.
            items.add(i + "cm");
        }
        heightWheel.setData(items);
        // Clamps the default into range. For example, 250 becomes 230 (position 130) and 90
        // becomes 100 (position 0).
        int height = Math.max(MIN_HEIGHT, Math.min(MAX_HEIGHT, defaultHeight));
        heightWheel.setSelectedItemPosition(height - MIN_HEIGHT, false);

        view.findViewById(R.id.img_close).setOnClickListener(v -> dismiss());
        sureTv.setOnClickListener(v -> {
            // With no callback set, confirming just closes the dialog.
            if (heightCallback != null) {
                // For example, position 60 gives 60 + 100 = 160 cm.
                heightCallback.done(heightWheel.getCurrentItemPosition() + MIN_HEIGHT);
            }
            dismiss();
        });
        return view;
    }
}
