/*
 * Connects PreferenceSetActviity's annotated fields and click handler to views found under a
 * source view, and releases them again in unbind. The one-argument constructor uses the activity
 * window's decor view as that source. Each of the four row views gets a DebouncingOnClickListener
 * forwarding to onClickEvent, and each is kept in its own field so unbind can remove its listener.
 */
package com.calmedor.weightrecord.ui.me;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.CommonTitleLayout;

public class PreferenceSetActviity_ViewBinding implements Unbinder {
    private PreferenceSetActviity target;

    private View viewUnit;
    private View viewSignSetting;
    private View viewShowHistogramEmoji;
    private View viewShowUserHabit;

    @UiThread
    public PreferenceSetActviity_ViewBinding(PreferenceSetActviity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PreferenceSetActviity_ViewBinding(final PreferenceSetActviity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when an id is missing or has the wrong type, naming the
        // quoted field in the message, so a layout lacking any of these ids fails at bind time.
        target.mSignSetValue = Utils.findRequiredViewAsType(source, R.id.tv_sign_set_value, "field 'mSignSetValue'", TextView.class);
        // The title layout id comes from com.xindear.lite.R, while the other ids come from this
        // app's R.
        target.titleLayout =Utils.findRequiredViewAsType(source, com.xindear.lite.R.id.id_title_layout, "field 'titleLayout'", CommonTitleLayout.class);
        target.mUnitTv =Utils.findRequiredViewAsType(source, R.id.tv_unit_value, "field 'mUnitTv'", TextView.class);
        target.mShowEmojiTv = Utils.findRequiredViewAsType(source, R.id.tv_show_histogram_emoji, "field 'mShowEmojiTv'",
                TextView.class);
        target.mShowUserHabit = Utils.findRequiredViewAsType(source, R.id.tv_show_user_habit, "field 'mShowUserHabit'",
                TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_unit, "method 'onClickEvent'");
        viewUnit = view;
        // The debouncing listener ignores further clicks until its re-enable has been posted to
        // the main thread, so a quick double tap runs onClickEvent once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_sign_setting, "method 'onClickEvent'");
        viewSignSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_show_histogram_emoji, "method 'onClickEvent'");
        viewShowHistogramEmoji = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_show_user_habit, "method 'onClickEvent'");
        viewShowUserHabit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PreferenceSetActviity target = this.target;
        // A second unbind throws, since the first one has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled so the activity no longer holds these views through the binding.
        target.mSignSetValue = null;
        target.titleLayout = null;
        target.mUnitTv = null;
        target.mShowEmojiTv = null;
        target.mShowUserHabit = null;

        // Removing each listener stops the kept views from calling onClickEvent after unbind.
        viewUnit.setOnClickListener(null);
        viewUnit = null;
        viewSignSetting.setOnClickListener(null);
        viewSignSetting = null;
        viewShowHistogramEmoji.setOnClickListener(null);
        viewShowHistogramEmoji = null;
        viewShowUserHabit.setOnClickListener(null);
        viewShowUserHabit = null;
    }
}
