/*
 * Shows a bottom sheet where the user picks a whole number of days from a wheel, and passes the
 * chosen number to a callback. onCreateView inflates the layout and runs init, which looks up the
 * views, applies the current skin color and then fills the wheel from the fragment arguments.
 * onActivityCreated later sizes and positions the window. The label and value lists are filled
 * side by side, so one wheel position indexes both. Confirm reports the value at the wheel's
 * current position and dismisses; the close icon only dismisses.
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

import com.ly.fastdevelop.utils.LogUtils;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;
import com.yunmai.library.util.DataCallback;

import java.util.ArrayList;
import java.util.List;

public class NewDateNumSelectDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Number of entries offered, from 1 through dateRange; read from the "dateRange" argument,
     * with 15 used when the key is absent.
     */
    private int dateRange;
    private int defaultDate;
    /**
     * Day value whose wheel position is preselected; set in initData when the fill loop reaches
     * defaultDate.
     */
    private int selectedDate;

    private View rootView;

    TextView confirmButton;
    private TextView titleView;
    WheelPicker wheelPicker;

    /**
     * Display strings for the wheel; dateValues holds the matching integers at the same indexes.
     */
    private List<String> dateLabels = new ArrayList<>();
    private List<Integer> dateValues = new ArrayList<>();

    private DataCallback<Integer> listener;

    /**
     * Must run after rootView is inflated, since every lookup goes through it; initData then
     * relies on titleView and wheelPicker already being found.
     */
    private void init() {
        confirmButton =  rootView.findViewById(R.id.tv_sure);
        titleView = rootView.findViewById(R.id.title_tv);
        wheelPicker =  rootView.findViewById(R.id.id_date_wheel);
        rootView.findViewById(R.id.img_close).setOnClickListener(this);
        int skinColor = SkinManager.getInstance(getContext()).getCurrentSkin().getSkinColor();
        confirmButton.setBackgroundColor(skinColor);
        wheelPicker.setIndicatorColor(skinColor);
        confirmButton.setOnClickListener(this);

        initData();
    }

    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            dateRange = args.getInt("dateRange", 15);
            defaultDate = args.getInt("defaultDate", 1);

            String title = args.getString("title");
            titleView.setText(title);
        }

        // Example: dateRange 15 and defaultDate 3 give labels "1天" to "15天", values 1 to 15, and
        // selectedDate 3.
        for (int i = 1; i <= dateRange; i++) {
            dateLabels.add(i + "天");
            dateValues.add(i);
            if (i == defaultDate) {
                selectedDate = i;
            }
        }
        LogUtils.log("devtag", "DateNumSelectDialog data = " + dateLabels.toString());

        wheelPicker.setData(dateLabels);
        // Values start at 1, so the position is the value minus one: selectedDate 3 selects
        // position 2.
        wheelPicker.setSelectedItemPosition(selectedDate - 1, false);
    }



    /**
     * Receives the selected day count as an Integer when confirm is pressed; it has to be set
     * before that click to be called.
     */
    public void setListener(DataCallback<Integer> asyncListener) {
        this.listener = asyncListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The window is anchored to the bottom, spans the full width and is a fixed 418dp tall,
        // converted to pixels for the current density.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = DensityUtils.dpToPx(418.0F);
        window.setAttributes(params);
        getDialog().getWindow().setWindowAnimations(R.style.input_weight_dialog_anim);

    }

    @Override
    public void onClick(View v) {
        // click tracking
        com.bytedance.applog.tracker.Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.tv_sure:
                if (listener != null) {
                    // The position indexes dateValues directly, so position 4 reports 5. Without a
                    // listener, confirm still dismisses.
                    int position = wheelPicker.getCurrentItemPosition();
                    listener.done(dateValues.get(position));
                }
                dismiss();
                break;
        }
    }

    public interface OnDateSelectListener {
        void onSelected(int value, String label);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the attach flag has no effect. The window size comes from the params
        // set in onActivityCreated.
        // The dialog's content is set right after onCreateView, and a window feature requested
        // after that throws, so it is requested here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.new_dialog_select_day, null, true);
        init();
        return rootView;
    }

}
