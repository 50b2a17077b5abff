/*
 * Shows a bottom-anchored dialog with two wheel pickers for choosing an hour and a minute, and
 * reports the chosen positions to a caller-supplied callback. onCreateView inflates and binds the
 * layout, and onViewCreated then runs initData to fill the wheels. initData starts from the
 * reminder time stored in UserPreferences, or from a "date" argument in seconds; for a date on the
 * current day it caps both wheels at the current time. onActivityCreated sizes the window, Sure
 * reports wheel positions via the callback, and every dismissal notifies the callback.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker;
import com.calmedor.weightrecord.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeDialogFragment extends BaseDialogFragment {
    @BindView(R.id.id_hour_wheel)
    WheelPicker idHourWheel;
    @BindView(R.id.id_min_wheel)
    WheelPicker idMinWheel;

    /**
     * Shared by initData and the hour-wheel listener; the minute list is rebuilt in place whenever
     * the hour changes, and positions equal values because both lists start at 00 in steps of 1.
     */
    private List<String> hourItems = new ArrayList<>();
    private List<String> minuteItems = new ArrayList<>();

    /** 所选的时分*/
    private int selectedHour, minutePosition;

    /**
     * Stored reminder time, used directly as wheel positions when no date argument is given.
     */
    private int defaultHour, defaultMinute;

    /**
     * May stay null; every use checks it first.
     */
    private TimeDialogCallback callback = null;

    @BindView(R.id.title_tv)
    TextView mTitleTv;

    @BindView(R.id.tv_sure)
    TextView mSureTv;

    Unbinder unbinder;

    /**
     * Needs the bound views, so it runs from onViewCreated after ButterKnife.bind in onCreateView.
     */
    private void initData(){
        Bundle bundle = getArguments();

        boolean toCurrentDay = false; // 是否传入了日期

        Calendar startCalendar = Calendar.getInstance();
        Calendar nowCalendar = Calendar.getInstance();
        // The date argument is seconds since the epoch; a missing value or 0 means no date, and
        // the wheels then fall back to the stored reminder time.
        if (bundle != null && getArguments().getInt("date", 0) != 0) {
            toCurrentDay = true;
            int date = getArguments().getInt("date", 0);
            mTitleTv.setText(DateUtils.getRelativeDayLabel(date));
            // The long literal keeps the multiply in long arithmetic; a seconds value near 1.7
            // billion times 1000 would overflow int.
            startCalendar.setTimeInMillis(date * 1000L);
        }

        // The current skin colour tints the Sure button and both wheel indicators.
        int skinColor = SkinManager.getInstance(getContext()).getCurrentSkin().getSkinColor();
        mSureTv.setBackgroundColor(skinColor);
        idHourWheel.setIndicatorColor(skinColor);
        idMinWheel.setIndicatorColor(skinColor);

        defaultHour = UserPreferences.getRemindHour();
        defaultMinute = UserPreferences.getRemindMinute();

        int hourMax = 23;
        int minuteMax = 59;
        // With no date argument startCalendar is also "now", so this is true; toCurrentDay is what
        // really gates the caps below.
        boolean isSameDay = DateUtils.isSameDay(startCalendar.getTime(), nowCalendar.getTime());
        // Example: at 14:37 with today's date passed, hourMax becomes 14 and the hour wheel lists
        // 15 items, 00 to 14.
        if (isSameDay && toCurrentDay){
            hourMax = nowCalendar.get(Calendar.HOUR_OF_DAY);
        }

        // Values below 10 get a leading zero so every label is two digits.
        for(int i=0;i<=hourMax;i++){

            String hourDesc = "";
            if (i < 10){
                hourDesc = "0"+i;
            }else {
                hourDesc = ""+i;
            }
            hourItems.add(hourDesc);

        }
        idHourWheel.setData(hourItems);

        // HOUR_OF_DAY is 0 to 23; Math.min clamps to the last item, e.g. a date hour of 20 with
        // hourMax 14 selects position 14.
        if (toCurrentDay && startCalendar.get(Calendar.HOUR_OF_DAY) != -1){
            idHourWheel.setSelectedItemPosition(Math.min(startCalendar.get(Calendar.HOUR_OF_DAY), hourItems.size() - 1), false);
        }else {
            idHourWheel.setSelectedItemPosition(defaultHour, false);
        }

        // 当天且所选为当前小时时，分钟不能超过当前分钟
        if (isSameDay && toCurrentDay && startCalendar.get(Calendar.HOUR_OF_DAY) >= hourMax){
            // Example: at 14:37 with a date hour of 14 or later, minuteMax is 37 and the minute
            // wheel lists 38 items, 00 to 37.
            minuteMax = nowCalendar.get(Calendar.MINUTE);
        }

        for (int i= 0;i<=minuteMax;i++){
            String minuteDesc = "";
            if (i < 10){
                minuteDesc = "0"+i;
            }else {
                minuteDesc = ""+i;
            }
            minuteItems.add(minuteDesc);
        }
        idMinWheel.setData(minuteItems);
        // Same clamp as the hour: a date minute of 50 against 38 items selects position 37.
        if (toCurrentDay && startCalendar.get(Calendar.MINUTE) != -1){
            idMinWheel.setSelectedItemPosition(Math.min(startCalendar.get(Calendar.MINUTE), minuteItems.size() - 1), false);
        }else {
            idMinWheel.setSelectedItemPosition(defaultMinute, false);
        }


        // Effectively final copies so the anonymous listener below can capture them.
        Calendar finalNowCalendar = nowCalendar;
        boolean finalToCurrentDay = toCurrentDay;
        // Rebuilds the minutes on each hour change: the last hour of today gets 00 up to the
        // current minute, and any other hour gets the full 00 to 59.
        idHourWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The listener may fire after unbind has nulled the wheels, so it does nothing
                // then.
                if (idHourWheel != null && idMinWheel != null){
                    if (position == hourItems.size()-1 && isSameDay && finalToCurrentDay){
                        int m = finalNowCalendar.get(Calendar.MINUTE);
                        minuteItems.clear();
                        for(int i= 0;i<=m;i++){
                            if (i < 10){
                                minuteItems.add("0"+i);
                            }
                            else {
                                minuteItems.add(""+i);
                            }
                        }
                        idMinWheel.setData(minuteItems);
                    }else {
                        minuteItems.clear();
                        for (int i = 0;i<60;i++){
                            if (i < 10){
                                minuteItems.add("0"+i);
                            }else {
                                minuteItems.add(""+i);
                            }
                        }
                        idMinWheel.setData(minuteItems);
                    }
                    // Records the hour position, though Sure reads the wheels' current positions
                    // directly.
                    selectedHour = position;
                }

            }
        });
    }

    /** 设置dialog与parent之间的交流*/
    public void setCallback(TimeDialogCallback callback){
        // Must be set before the user taps Sure or the dialog is dismissed for the result and
        // dismissal to be reported.
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Transparent background, bottom gravity, full width and a fixed height of 478dp converted
        // to pixels make the dialog appear as a bottom sheet.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height =  DensityUtils.dp2px(478.0F);
        window.setAttributes(layoutParams);
        getDialog().getWindow().setWindowAnimations(R.style.input_weight_dialog_anim);      //此处可以设置dialog显示的入场和出场动画
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Must come before the dialog's content view is set, which DialogFragment does right
        // after onCreateView. requestFeature after content is set throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With a null root, LayoutInflater ignores attachToRoot and returns the inflated layout's
        // own root view.
        View v = inflater.inflate(R.layout.dialog_schedule_time, null, true);
        // The unbinder is kept so onDestroyView can release the bound views; each new view gets a
        // fresh one.
        unbinder = ButterKnife.bind(this,v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including after Sure, so onTimeSelected always precedes
        // onDismiss in that path.
        if(callback != null)callback.onDismiss();
    }

    @OnClick({R.id.img_close, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.tv_sure:
                // Positions double as values because each list starts at 00; e.g. position 7 on
                // the hour wheel means hour 7.
                if (callback != null) callback.onTimeSelected(idHourWheel.getCurrentItemPosition(),
                        idMinWheel.getCurrentItemPosition());
                dismiss();
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are bound by now, so initData can read and fill the wheels.
        initData();
    }

    /**
     * onTimeSelected receives wheel positions, which equal the hour and minute values.
     */
    public interface TimeDialogCallback{
        /** 确认所选*/
        public void onTimeSelected(int hour, int minutePosition);
        /** dialog要关闭的时候触发*/
        public void onDismiss();
    }
}
