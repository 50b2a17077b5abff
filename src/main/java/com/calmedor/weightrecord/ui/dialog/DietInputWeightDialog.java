/*
 * Bottom sheet with a text field for a weight and a confirm button; the unit label comes from the
 * cached weight-unit preference. Every edit goes raw to onWeightInput, a valid confirm goes to
 * onWeightSelected, and onDismiss sends onCancel when nothing was selected. The selected flag
 * links these paths: it is set before dismiss(), so the dismiss path knows the close came from a
 * confirm.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.db.UserPreferences;

import java.util.Date;

/**
 * Start weight of a diet plan, typed in the user's weight unit. Argument "actionId" is handed
 * back with every callback. Confirming a weight above zero reports it (with the time of entry)
 * and closes; closing any other way reports a cancel.
 */
public class DietInputWeightDialog extends BaseDialogFragment {

    public interface OnWeightSelectListener {
        void onWeightSelected(SelectData selectData, Date time, int actionId);

        void onWeightInput(String weight, int actionId);

        void onCancel(int actionId);
    }

    /** The weight entered, in the unit shown. */
    public static class SelectData {
        private final float weight;

        public SelectData(float weight) {
            this.weight = weight;
        }

        public float getWeight() {
            return weight;
        }
    }

    private OnWeightSelectListener weightListener;
    /**
     * False until a valid confirm, and never reset afterwards.
     */
    private boolean selected;

    public void setWeightListener(OnWeightSelectListener weightListener) {
        this.weightListener = weightListener;
    }

    private int actionId() {
        // Read from the arguments on every call; with no arguments or no key the id is 0.
        return getArguments() == null ? 0 : getArguments().getInt("actionId", 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requested before the content view is attached, which the no-title feature requires.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_diet_input_weight, container, false);
        EditText input = view.findViewById(R.id.et_diet_weight);
        ((TextView) view.findViewById(R.id.tv_diet_weight_unit))
                .setText(EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change passes the raw text, including empty or unparsable text, so the
                // listener has to check it itself.
                if (weightListener != null) {
                    weightListener.onWeightInput(s.toString(), actionId());
                }
            }
        });
        TextView sure = view.findViewById(R.id.tv_diet_weight_sure);
        sure.setBackgroundColor(getSkin().getSkinColor());
        sure.setOnClickListener(v -> {
            float weight;
            try {
                weight = Float.parseFloat(input.getText().toString().trim());
            } catch (NumberFormatException e) {
                // Text such as "" or "abc" leaves the sheet open and shows no message.
                return;
            }
            // "0" or "-2" is refused the same way; "65.5" passes and is reported as 65.5 in the
            // unit shown.
            if (weight <= 0) {
                return;
            }
            // Set before dismiss() so that onDismiss sees it and does not report a cancel.
            selected = true;
            if (weightListener != null) {
                weightListener.onWeightSelected(new SelectData(weight), new Date(), actionId());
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
        // Together with the width below, this pins the sheet to the bottom edge at full screen
        // width.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every close, including the back key and outside taps, so any close without a
        // valid confirm becomes onCancel.
        if (!selected && weightListener != null) {
            weightListener.onCancel(actionId());
        }
    }
}
