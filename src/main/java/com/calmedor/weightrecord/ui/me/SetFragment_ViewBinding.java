/*
 * Wires a settings screen's layout into a SetFragment instance and later tears that wiring down.
 * The constructor looks up each view by resource id inside the given root view, stores the display
 * views in the fragment's fields, and attaches debounced click listeners that all forward to the
 * fragment's onClickEvent. The View fields of this class keep a handle on every clickable view, so
 * that unbind can detach the listeners again. The constructor must run once with an inflated root,
 * and unbind at most once afterwards.
 */
package com.calmedor.weightrecord.ui.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmedor.weightrecord.R;

/**
 * Holds one fragment binding; the Unbinder interface lets the owner release it with a single
 * unbind call.
 */
public class SetFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null here to detect a second call.
     */
    private SetFragment target;

    /**
     * Each clickable view is kept here, even the ones the fragment has no field for, because
     * unbind needs them to remove the listeners.
     */
    private View shoppingLlView;
    private View tvStartView;
    private View accountLlView;
    private View remindSetLlView;
    private View targetSetLlView;
    private View initWeightLlView;
    private View shareLlView;
    private View feedbackLlView;
    private View preferenceSetLlView;
    private View commentLlView;
    private View aboutUsLlView;
    private View skinLlView;
    private View checkUpgradeLlView;
    private View userInfoLlView;

    /**
     * Every lookup is required: if an id is absent from the layout or has the wrong widget type,
     * Butter Knife's Utils throws, and the quoted field or method text names the binding in that
     * error. Because of this, the layout behind source must contain all of these ids.
     */
    @UiThread
    public SetFragment_ViewBinding(final SetFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType finds the view and casts it in one step, so a TextView field
        // receives a TextView or the bind fails.
        target.mRemindIsOpen = Utils.findRequiredViewAsType(source, R.id.tv_remind_is_open, "field 'mRemindIsOpen'", TextView.class);
        target.mTargetWeightTv = Utils.findRequiredViewAsType(source, R.id.tv_target_value, "field 'mTargetWeightTv'", TextView.class);
        target.mInitWeightTv = Utils.findRequiredViewAsType(source, R.id.tv_init_weight_value, "field 'mInitWeightTv'", TextView.class);
        target.mPreferenceSetTv = Utils.findRequiredViewAsType(source, R.id.tv_preference_set_value, "field 'mPreferenceSetTv'", TextView.class);
        target.mInitWeightImg = Utils.findRequiredViewAsType(source, R.id.img_init_weight, "field 'mInitWeightImg'", ImageView.class);
        target.mUserInfoImg = Utils.findRequiredViewAsType(source, R.id.img_userinfo, "field 'mUserInfoImg'", ImageView.class);
        target.mTargetImg = Utils.findRequiredViewAsType(source, R.id.img_target, "field 'mTargetImg'", ImageView.class);
        target.mRemindImg = Utils.findRequiredViewAsType(source, R.id.img_remind, "field 'mRemindImg'", ImageView.class);
        target.mCommentImg = Utils.findRequiredViewAsType(source, R.id.img_comment, "field 'mCommentImg'", ImageView.class);
        target.mFeedbackImg = Utils.findRequiredViewAsType(source, R.id.img_feedback, "field 'mFeedbackImg'", ImageView.class);
        target.mAccountImg = Utils.findRequiredViewAsType(source, R.id.img_account, "field 'mAccountImg'", ImageView.class);
        target.mPreferenceImg = Utils.findRequiredViewAsType(source, R.id.img_preference_set, "field 'mPreferenceImg'", ImageView.class);
        target.mAboutUsImg = Utils.findRequiredViewAsType(source, R.id.img_about_us, "field 'mAboutUsImg'", ImageView.class);
        target.mShoppingImg = Utils.findRequiredViewAsType(source, R.id.img_shopping, "field 'mShoppingImg'", ImageView.class);
        target.mCheckUpgrade = Utils.findRequiredViewAsType(source, R.id.img_check_upgrade, "field 'mCheckUpgrade'", ImageView.class);
        target.mSkinImg = Utils.findRequiredViewAsType(source, R.id.img_skin_set, "field 'mSkinImg'", ImageView.class);
        // A single local is reused for each clickable view, which is first looked up untyped so
        // the same instance can both get a listener and, where needed, be cast into a field.
        View view;
        // This row is both stored in a fragment field and made clickable, so it is looked up once
        // and then cast, rather than bound twice.
        view = Utils.findRequiredView(source, R.id.ll_shopping, "field 'mShoppingLl' and method 'onClickEvent'");
        target.mShoppingLl = Utils.castView(view, R.id.ll_shopping, "field 'mShoppingLl'", LinearLayout.class);
        shoppingLlView = view;
        // Butter Knife's DebouncingOnClickListener shares one enabled flag across all such
        // listeners. After a click it ignores further clicks until the main thread re-enables the
        // flag, so two rows tapped almost together fire only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All fourteen listeners call the same method. The view passed in is the only
                // thing that tells the fragment which row was tapped.
                target.onClickEvent(v);
            }
        });
        // These four are display-only views with no listener, so they need no entry in the View
        // fields above.
        target.skin_tip_rl = Utils.findRequiredViewAsType(source, R.id.skin_tip_rl, "field 'skin_tip_rl'", LinearLayout.class);
        target.mSkinNameTv = Utils.findRequiredViewAsType(source, R.id.tv_skin_name, "field 'mSkinNameTv'", TextView.class);
        target.ivShareFriends = Utils.findRequiredViewAsType(source, R.id.iv_share_friends, "field 'ivShareFriends'", ImageView.class);
        target.llGuideApp = Utils.findRequiredViewAsType(source, R.id.ll_guide_app, "field 'llGuideApp'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onClickEvent'");
        target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
        tvStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        // From here on, the rows are click targets only: the fragment has no field for them, and
        // the description mentions just the method.
        view = Utils.findRequiredView(source, R.id.ll_account, "method 'onClickEvent'");
        accountLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_remind_set, "method 'onClickEvent'");
        remindSetLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_target_set, "method 'onClickEvent'");
        targetSetLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_init_weight, "method 'onClickEvent'");
        initWeightLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_share, "method 'onClickEvent'");
        shareLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_feedback, "method 'onClickEvent'");
        feedbackLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_preference_set, "method 'onClickEvent'");
        preferenceSetLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_comment, "method 'onClickEvent'");
        commentLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_about_us, "method 'onClickEvent'");
        aboutUsLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_skin, "method 'onClickEvent'");
        skinLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_check_upgrade_us, "method 'onClickEvent'");
        checkUpgradeLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        // This is the last required lookup. A failure here happens after earlier views already
        // hold listeners, and unbind cannot clean those up because the constructor never
        // completes.
        view = Utils.findRequiredView(source, R.id.ll_userinfo, "method 'onClickEvent'");
        userInfoLlView = view;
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
        // The target is copied to a local before the field is cleared, so the nulling below still
        // reaches the fragment.
        SetFragment target = this.target;
        // A second unbind finds null and throws, instead of silently dereferencing the views
        // cleared the first time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the rest of the teardown, so that a later call fails the
        // check above even if this method throws partway through.
        this.target = null;

        // The fragment's view fields are set to null so that it stops referring to views of a
        // layout that is being released. Code in the fragment must not use these fields after
        // unbind.
        target.mRemindIsOpen = null;
        target.mTargetWeightTv = null;
        target.mInitWeightTv = null;
        target.mPreferenceSetTv = null;
        target.mInitWeightImg = null;
        target.mUserInfoImg = null;
        target.mTargetImg = null;
        target.mRemindImg = null;
        target.mCommentImg = null;
        target.mFeedbackImg = null;
        target.mAccountImg = null;
        target.mPreferenceImg = null;
        target.mAboutUsImg = null;
        target.mShoppingImg = null;
        target.mCheckUpgrade = null;
        target.mSkinImg = null;
        target.mShoppingLl = null;
        target.skin_tip_rl = null;
        target.mSkinNameTv = null;
        target.ivShareFriends = null;
        target.llGuideApp = null;
        target.tvStart = null;

        // Each anonymous listener captures the fragment. Removing the listeners drops the views'
        // references back to it, and clears the stored views for the same reason.
        shoppingLlView.setOnClickListener(null);
        shoppingLlView = null;
        tvStartView.setOnClickListener(null);
        tvStartView = null;
        accountLlView.setOnClickListener(null);
        accountLlView = null;
        remindSetLlView.setOnClickListener(null);
        remindSetLlView = null;
        targetSetLlView.setOnClickListener(null);
        targetSetLlView = null;
        initWeightLlView.setOnClickListener(null);
        initWeightLlView = null;
        shareLlView.setOnClickListener(null);
        shareLlView = null;
        feedbackLlView.setOnClickListener(null);
        feedbackLlView = null;
        preferenceSetLlView.setOnClickListener(null);
        preferenceSetLlView = null;
        commentLlView.setOnClickListener(null);
        commentLlView = null;
        aboutUsLlView.setOnClickListener(null);
        aboutUsLlView = null;
        skinLlView.setOnClickListener(null);
        skinLlView = null;
        checkUpgradeLlView.setOnClickListener(null);
        checkUpgradeLlView = null;
        // The last listener is removed here. After this point the binding holds no views and no
        // target, and it cannot be reused.
        userInfoLlView.setOnClickListener(null);
        userInfoLlView = null;
    }
}
