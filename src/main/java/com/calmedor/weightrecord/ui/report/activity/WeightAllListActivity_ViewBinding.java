/*
 * Looks up each view the activity uses by id in a root view and stores it in the activity's
 * fields, then clears those fields again in unbind. The one-argument constructor passes the
 * window's decor view as the root; the two-argument one does the lookups. Every lookup is
 * required: a missing id or a view of another type fails at bind time, and the quoted field name
 * appears in the message.
 */
package com.calmedor.weightrecord.ui.report.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.view.stickyitemdecoration.StickyHeadContainer;

/**
 * Fills WeightAllListActivity's @BindView fields (written in the form of the generated bindings;
 * the activity sets its own click listeners).
 */
public class WeightAllListActivity_ViewBinding implements Unbinder {
    /**
     * Held so unbind knows which activity to clear; it is null once unbind has run.
     */
    private WeightAllListActivity target;

    @UiThread
    public WeightAllListActivity_ViewBinding(WeightAllListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WeightAllListActivity_ViewBinding(WeightAllListActivity target, View source) {
        this.target = target;

        // Each call throws when the id is absent from source, so the layout must contain every one
        // of these ids.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mStickyHeadContainer = Utils.findRequiredViewAsType(source, R.id.sticky_head_view, "field 'mStickyHeadContainer'", StickyHeadContainer.class);
        target.mWeightAll = Utils.findRequiredViewAsType(source, R.id.ll_weight_all, "field 'mWeightAll'", LinearLayout.class);
        target.date_tv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'date_tv'", TextView.class);
        target.change_tv = Utils.findRequiredViewAsType(source, R.id.change_tv, "field 'change_tv'", TextView.class);
        target.average_tv = Utils.findRequiredViewAsType(source, R.id.average_tv, "field 'average_tv'", TextView.class);
        target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
        target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", RelativeLayout.class);
        target.content_rl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'content_rl'", RelativeLayout.class);
        target.month_ll = Utils.findRequiredViewAsType(source, R.id.month_ll, "field 'month_ll'", LinearLayout.class);
        // The two back-button ids are taken from the com.xindear.lite R class rather than the
        // app's own R.
        target.leftLayout = Utils.findRequiredViewAsType(source, com.xindear.lite.R.id.id_left_layout, "field 'leftLayout'", FrameLayout.class);
        target.mLeftIv = Utils.findRequiredViewAsType(source, com.xindear.lite.R.id.id_left_iv, "field 'mLeftIv'", AppCompatImageView.class);
        target.screeningIv = Utils.findRequiredViewAsType(source, R.id.screening_iv, "field 'screeningIv'", AppCompatImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeightAllListActivity target = this.target;
        // A second unbind throws instead of doing nothing. The target is cleared before the
        // fields, so the binding counts as unbound from that point.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views.
        target.mRecyclerView = null;
        target.mStickyHeadContainer = null;
        target.mWeightAll = null;
        target.date_tv = null;
        target.change_tv = null;
        target.average_tv = null;
        target.title_tv = null;
        target.title_rl = null;
        target.content_rl = null;
        target.month_ll = null;
        target.leftLayout = null;
        target.mLeftIv = null;
        target.screeningIv = null;
    }
}
