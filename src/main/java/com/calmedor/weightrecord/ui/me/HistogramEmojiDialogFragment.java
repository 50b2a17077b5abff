/*
 * Shows a bottom wheel preselected from the locally stored setting. On confirm it writes the
 * choice back and passes it to the callback. Row 0 maps to value 1 and row 1 to value 0 in both
 * directions, so the order of the wheel's data must not change. Closing through the close image
 * changes nothing.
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

import java.util.Arrays;

import io.reactivex.observers.DisposableObserver;

/**
 * Whether the weight histogram shows its emoji: a two-row wheel (show / hide, the dialog_year
 * layout). Confirm stores showHistogramEmoji (1 shown, 0 hidden) through SettingManager and hands
 * the value to the callback.
 */
public class HistogramEmojiDialogFragment extends BaseDialogFragment {

    private DataCallback<Integer> callback;
    private WheelPicker wheel;

    public void setCallback(DataCallback<Integer> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-title style is set before the dialog is created, so the sheet has no title bar.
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
        // Fixed height of 478 dp converted to pixels, with full width at the bottom and a
        // transparent background around the layout.
        lp.height = DensityUtils.dpToPx(478);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.input_weight_dialog_anim);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_year, container, false);
        ((TextView) view.findViewById(R.id.title_tv)).setText(R.string.histogram_emoji_title);
        wheel = view.findViewById(R.id.id_height_wheel);
        wheel.setData(Arrays.asList("显示表情", "隐藏表情"));
        SettingBean setting = SettingManager.getInstance().getLocalSetting();
        // Any stored value other than 1 preselects the hide row; false turns off the animation.
        wheel.setSelectedItemPosition(setting.getShowHistogramEmoji() == 1 ? 0 : 1, false);
        view.findViewById(R.id.img_close).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.sure_tv).setOnClickListener(v -> onSure());
        return view;
    }

    private void onSure() {
        // Row 0 (show) gives 1 and anything else gives 0.
        int show = wheel.getCurrentItemPosition() == 0 ? 1 : 0;
        SettingBean setting = SettingManager.getInstance().getLocalSetting();
        // Changes the bean returned by getLocalSetting, then passes that same bean to
        // updateSetting.
        setting.setShowHistogramEmoji(show);
        // Stored locally at once; the upload of a logged-in user runs on its own.
        SettingManager.getInstance().updateSetting(setting).subscribe(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean saved) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
        // The callback gets the same 1 or 0 that was stored.
        if (callback != null) {
            callback.done(show);
        }
        dismiss();
    }
}
