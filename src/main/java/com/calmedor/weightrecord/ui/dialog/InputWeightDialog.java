/*
 * A dialog fragment that reads its arguments and the saved weight unit in onCreateView. It shows
 * the unit, the record date and an optional hint, and sends each edit to two optional listeners.
 * confirm() checks the number against MIN_WEIGHT and MAX_WEIGHT after DensityUtils.convertWeight,
 * reports an InputData to both listeners, then closes. The confirmed flag links confirm to
 * onDestroyView: InputListener always hears onDismissed, and OnWeightInputListener hears onCancel
 * only when nothing was confirmed. InputResult, InputData and WeightInputData form a chain of
 * result holders; the last adds the fields of a full weight record.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Single-value weight input (the start weight from the home header and the settings tab). The
 * weight is typed in the user's unit and reported in that unit; callers convert it to kilograms.
 * Arguments: "actionId" (echoed to the listeners), "dateZeoUnix" (the record's date in Unix
 * seconds, today when absent) and "hintWeight" (kilograms, shown as the hint).
 */
public class InputWeightDialog extends DialogFragment {
    /** Same bounds as the full weight dialog, in kilograms. */
    private static final float MIN_WEIGHT = 0.5f;
    private static final float MAX_WEIGHT = 150f;

    private InputListener inputListener;
    private OnWeightInputListener onWeightInputListener;
    private int actionId;
    private Date date;
    private int unit;
    private EditText weightEdit;
    /**
     * Set only by a successful confirm(); onDestroyView reads it to tell a confirm from a cancel.
     */
    private boolean confirmed;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input_weight, container, false);
        // Missing arguments become an empty Bundle, so each read below takes its default: actionId
        // 0, today's date, no hint.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        actionId = args.getInt("actionId", 0);
        int dateZeoUnix = args.getInt("dateZeoUnix", 0);
        // The seconds are widened to long, so dateZeoUnix 1700000000 becomes 1700000000000 ms.
        date = dateZeoUnix > 0 ? new Date(dateZeoUnix * 1000L) : new Date();
        unit = UserPreferences.getWeightUnit();
        float hintWeight = args.getFloat("hintWeight", 0f);

        weightEdit = view.findViewById(R.id.input_weight_et);
        // A hintWeight of 0 or less keeps the layout's own hint. Otherwise the hint is the value
        // given by DensityUtils.roundWeight for the current unit.
        if (hintWeight > 0) {
            weightEdit.setHint(String.valueOf(DensityUtils.roundWeight(unit, hintWeight, 1)));
        }
        ((TextView) view.findViewById(R.id.input_weight_unit_tv)).setText(EnumWeightUnit.get(unit).getName());
        ((TextView) view.findViewById(R.id.input_weight_date_tv))
                .setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date));
        weightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both listeners get the raw text on every edit, empty text included.
                if (inputListener != null) {
                    inputListener.onTextChanged(s.toString(), actionId);
                }
                if (onWeightInputListener != null) {
                    onWeightInputListener.onWeightChanged(s.toString(), actionId);
                }
            }
        });
        // Closing this way leaves confirmed false, so onDestroyView reports onCancel.
        view.findViewById(R.id.input_weight_close_iv).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.input_weight_confirm_tv).setOnClickListener(v -> confirm());
        return view;
    }

    /** Checks the typed value (or the hint when nothing is typed) and reports it. */
    void confirm() {
        String text = weightEdit.getText().toString().trim();
        // An empty field that has a hint confirms the hint's text, so tapping confirm straight
        // away accepts the suggested weight.
        if (TextUtils.isEmpty(text) && weightEdit.getHint() != null) {
            text = weightEdit.getHint().toString();
        }
        // A hint that is not a number falls through to the parse failure below and shows the same
        // toast.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getContext(), "请先输入体重", Toast.LENGTH_SHORT).show();
            return;
        }
        float value;
        try {
            value = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            Toast.makeText(getContext(), "请先输入体重", Toast.LENGTH_SHORT).show();
            return;
        }
        // The converted value is used only for the bounds check; the listeners get the value and
        // the text in the unit on screen.
        float kg = DensityUtils.convertWeight(unit, value, 1);
        if (kg < MIN_WEIGHT || kg > MAX_WEIGHT) {
            // The toast names the bound that was crossed, written back in the user's unit by
            // roundWeight. For example, a value converting below 0.5 shows the minimum message
            // with 0.5 rendered for that unit.
            float limit = kg < MIN_WEIGHT ? MIN_WEIGHT : MAX_WEIGHT;
            String shown = DensityUtils.roundWeight(unit, limit, 1) + EnumWeightUnit.get(unit).getName();
            Toast.makeText(getContext(), String.format(getString(kg < MIN_WEIGHT
                    ? R.string.input_limit_min : R.string.input_limit_max), shown), Toast.LENGTH_SHORT).show();
            return;
        }
        InputData data = new InputData();
        data.setValue(text);
        data.setWeight(value);
        // Set before the callbacks and dismiss, so onDestroyView does not also report a cancel.
        confirmed = true;
        if (inputListener != null) {
            inputListener.onWeightSaved(data, date, actionId);
        }
        if (onWeightInputListener != null) {
            onWeightInputListener.onConfirm(data, date, actionId);
        }
        // dismissAllowingStateLoss lets the close go through even after the host has saved its
        // state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // Runs whenever the view is destroyed, so InputListener hears onDismissed after both a
        // confirm and a cancel.
        super.onDestroyView();
        if (inputListener != null) {
            inputListener.onDismissed(actionId);
        }
        if (!confirmed && onWeightInputListener != null) {
            onWeightInputListener.onCancel(actionId);
        }
    }

    public void setInputListener(InputListener listener) {
        this.inputListener = listener;
    }

    public void setOnWeightInputListener(OnWeightInputListener listener) {
        this.onWeightInputListener = listener;
    }

    /** A confirmed weight in the unit on screen. */
    public static class InputResult {
        private float weight;

        public float getWeight() {
            return weight;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }
    }

    /** The confirmed weight with the text it was typed as. */
    public static class InputData extends InputResult {
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Returns the same number as getWeight.
         */
        public float getWeightValue() {
            return getWeight();
        }
    }

    /**
     * A weight record to save (InputWeightMoreDialog): weight in kilograms with its note, tags
     * (labels JSON, scene tag name/id), images JSON and the record it edits.
     */
    public static class WeightInputData extends InputData {
        private WeightChart weightChart;
        private boolean edit;
        private int tagId;
        private String tagName;
        private String text;
        private String labels;
        private String images;

        public WeightChart getWeightChart() {
            return weightChart;
        }

        public void setWeightChart(WeightChart weightChart) {
            this.weightChart = weightChart;
        }

        public boolean isEdit() {
            return edit;
        }

        public void setEdit(boolean edit) {
            this.edit = edit;
        }

        public int getTagId() {
            return tagId;
        }

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getLabels() {
            return labels;
        }

        public void setLabels(String labels) {
            this.labels = labels;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }
    }

    public interface InputListener {
        void onTextChanged(String text, int actionId);

        void onWeightSaved(InputData inputData, Date date, int actionId);

        void onDismissed(int actionId);
    }

    public interface OnWeightInputListener {
        /**
         * from carries the dialog's actionId, as it does in the other two methods.
         */
        void onConfirm(InputResult data, Date date, int from);

        void onCancel(int from);

        void onWeightChanged(String data, int from);
    }
}
