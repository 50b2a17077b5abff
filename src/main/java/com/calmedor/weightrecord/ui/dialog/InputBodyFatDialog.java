/*
 * Keypad dialog for entering a body fat value of at most 60 for a given day. The layout's keys
 * call onKeyInput, onConfirm and onCancel through the listener set in onViewCreated. onKeyInput
 * edits the input string and pushes it to the binding as a BodyFatInput. onConfirm checks the
 * number, then either shakes the display when the number is out of range or dismisses and passes
 * it to the callback. onViewCreated also loads the date and any earlier value from the arguments
 * and builds the shake animation, so it has to run before onConfirm.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.databinding.DialogBodyFatInputBinding;
import com.calmedor.weightrecord.ui.callback.BodyFatInputListener;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.util.DateUtils;
import library.common.util.ToastUtils;

import java.util.Date;

public class InputBodyFatDialog extends BaseBindingDialogFragment<DialogBodyFatInputBinding> implements BodyFatInputListener {
    public static final String KEY_DATE = "dateZeoUnix";
    public static final String KEY_BODY_FAT = "bodyFat";
    public static final String KEY_BODY_FAT_TYPE = "bodyFatType";
    private BodyFatCallback callback;
    /**
     * Inclusive upper bound, enforced both while typing and on confirm.
     */
    final int maxValue = 60;
    int dateUnix;
    /**
     * Characters typed so far: at most two integer digits and one decimal digit.
     */
    String input = "";
    TranslateAnimation shakeAnimation;
    boolean viewCreated;

    private String getSeparatorToAppend(){
        // Empty input gets "0.", input that already has a point gets nothing, and anything else
        // gets "."; for example "25" becomes "25.".
        return (input.length() > 0 ? (input.indexOf(".")>-1?"":".") : "0.");
    }

    private void initShakeAnimation(){
        // Moves 5 dp to either side for 150 ms per pass and reverses on six repeats; fillAfter
        // keeps the final offset.
        shakeAnimation = new TranslateAnimation(DensityUtils.dp2px(-5), DensityUtils.dp2px(5), 0, 0);
        shakeAnimation.setFillAfter(true);
        shakeAnimation.setDuration(150);
        shakeAnimation.setRepeatCount(6);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_body_fat_input;
    }

    public void setCallback(BodyFatCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onKeyInput(int code) {
        StringBuilder newStr = new StringBuilder();
        newStr.append(input);
        // Code -2 is the point key, -1 is backspace, and any other code is appended as a digit.
        if(code == -2){//. 点击
            newStr.append(getSeparatorToAppend());
        }else if(code == -1){//返回键
            // Backspace on empty input changes nothing but still refreshes the display.
            if (newStr.length() > 0) {
                newStr.deleteCharAt(newStr.length() - 1);
            }
        }else{//数字点击
            // A lone "0" is replaced, so "0" followed by 7 gives "7", not "07".
            if(newStr.toString().startsWith("0") && newStr.length() == 1){
                //如果只有一个0，直接替换为输入的数字
                newStr.deleteCharAt(newStr.length() - 1);
                newStr.append(code);
            }else{

                // A digit is refused when the text is exactly two digits with no point, or already
                // has a decimal digit. split drops a trailing empty part, so "25." is one part
                // with a total length of 3 and still takes a decimal: "25." followed by 5 gives
                // "25.5".
                String[] array = newStr.toString().split("\\.");
                if(!((array != null && array.length == 1 && array[0] != null && array[0].length() >= 2 && newStr.length()<3)//整数部分只会有两位
                    || (array != null && array.length == 2 && array[1] != null && array[1].length() >= 1))){//小数部分只有一位

                    newStr.append(code);

                    float value = Float.valueOf(newStr.toString());
                    // Above 60 a toast shows and input keeps its old text: "6" followed by 5 would
                    // be 65, so the input stays "6".
                    if(value > maxValue){
                        ToastUtils.getInstance().show(getContext(), getString(R.string.body_fat_max_value));
                        return;
                    }
                }
            }
        }
        input = newStr.toString();
        // The object held by the binding is changed and then set again so the binding redraws; any
        // key turns the hint state off.
        BodyFatInput data = getBinding().getBodyFatNumber();
        data.isHint = false;
        data.text = input;
        getBinding().setBodyFatNumber(data);
    }

    @Override
    public void onConfirm() {
        // Empty input counts as 0, and so does "0.", so both shake instead of confirming.
        Float value = Float.valueOf(TextUtils.isEmpty(input) ? "0.0" : input);
        if(value <= 0 || value > maxValue){
            getBinding().numViewLayout.startAnimation(shakeAnimation);
            return;
        }
        dismiss();
        if(callback != null){
            callback.onResult(value);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window dialogWindow = getDialog().getWindow();
        // Transparent window background at full width and wrap-content height, so only the
        // layout's own drawing shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        if (Build.VERSION.SDK_INT >= 22) {
            dialogWindow.setElevation(0.0f);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        getBinding().setListener(this);
        getBinding().setSkin(SkinManager.getInstance(getContext()).getCurrentSkin());
        Bundle bundle = getArguments();
        Float value = null;
        if(bundle != null) {
            // Without arguments dateUnix stays 0 and value stays null; a stored value of 0 or less
            // becomes an empty display in the hint state.
            dateUnix = bundle.getInt(KEY_DATE, 0);
            value = bundle.getFloat(KEY_BODY_FAT, 0.0f);
        }
        String str = (value != null && !(value <= 0)) ? String.valueOf(value) : "";
        getBinding().setDateZeroUnix(dateUnix);
        getBinding().setBodyFatNumber(new BodyFatInput(str, true));
        // dateUnix is in seconds, and the long cast comes before × 1000 because, for example,
        // 1,700,000,000 × 1000 exceeds the int range. The tag is 0 for today and 1 for any other
        // day.
        int notToday = DateUtils.isSameDay(new Date((long)dateUnix * 1000), new Date()) ? 0 : 1;
        getBinding().setTag(notToday);
        initShakeAnimation();
    }

    public interface BodyFatCallback{
        void onResult(Float bodyFat);
    }

    public class BodyFatInput {
        public String text;
        /**
         * Starts in the hint state; onKeyInput clears it on the first key.
         */
        public boolean isHint = true;
        public BodyFatInput() {}
        public BodyFatInput(String s, boolean b) {text = s;isHint = b;}
    }
}
