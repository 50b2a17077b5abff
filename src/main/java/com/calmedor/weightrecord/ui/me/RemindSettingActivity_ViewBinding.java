/*
 * Binds RemindSettingActivity's title, time label, switch and time row to views under a source
 * view, sets debounced click listeners that forward to onClickEvent, and undoes all of it in
 * unbind.
 */
package com.calmedor.weightrecord.ui.me;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.ui.view.CommonTitleLayout;
import com.xindear.lite.R;

/**
 * Binds the views and click handlers of RemindSettingActivity. R here is com.xindear.lite.R for
 * the title layout, and the other ids are qualified with com.calmedor.weightrecord.R.
 */
public class RemindSettingActivity_ViewBinding implements Unbinder {
    private RemindSettingActivity target;

    private View viewRemindTime;
    private View viewTips;

    @UiThread
    public RemindSettingActivity_ViewBinding(RemindSettingActivity target) {
        // The activity window's decor view serves as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RemindSettingActivity_ViewBinding(final RemindSettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type, so a
        // wrong layout fails here at bind time.
        target.titleLayout = Utils.findRequiredViewAsType(source,R.id.id_title_layout, "field 'titleLayout'", CommonTitleLayout.class);
        target.mRemindTimeTv = Utils.findRequiredViewAsType(source,com.calmedor.weightrecord.R.id.tv_remind_time, "field 'mRemindTimeTv'", TextView.class);
        target.mRemindSwitch = Utils.findRequiredViewAsType(source,com.calmedor.weightrecord.R.id.check_remind_open, "field 'mRemindSwitch'", Switch.class);
        // The time row is both a bound field and a click target, so it is found once as a View and
        // then cast; castView throws if it is not a LinearLayout.
        view = Utils.findRequiredView(source,com.calmedor.weightrecord.R.id.ll_remind_time, "field 'mRemindTimeLayout' and method 'onClickEvent'");
        target.mRemindTimeLayout = Utils.castView(view,com.calmedor.weightrecord.R.id.ll_remind_time, "field 'mRemindTimeLayout'", LinearLayout.class);
        viewRemindTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        // tips_iv has no field in the activity; it is kept in viewTips only so unbind can remove
        // its listener.
        view = Utils.findRequiredView(source,com.calmedor.weightrecord.R.id.tips_iv, "method 'onClickEvent'");
        viewTips = view;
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
        RemindSettingActivity target = this.target;
        // A second unbind throws, since the first one has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleLayout = null;
        target.mRemindTimeTv = null;
        target.mRemindSwitch = null;
        target.mRemindTimeLayout = null;

        // Removing the listeners stops the kept views from calling onClickEvent after unbind.
        viewRemindTime.setOnClickListener(null);
        viewRemindTime = null;
        viewTips.setOnClickListener(null);
        viewTips = null;
    }
}
