/*
 * Shows a preferences screen with rows for weight unit, unit placement, histogram emoji and habit
 * count, each label read from UserPreferences and the per-user SettingBean. onCreate loads
 * settingBean and runs initView, which asks the presenter to load data and renders the unit label
 * through changeUint; onResume reloads settingBean and refreshes the placement, emoji and habit
 * labels. Row clicks reach onClickEvent, which opens a unit or emoji dialog or starts the sign or
 * habit screen. sceneTipPending is cleared just before the changeMainBackground calls from
 * initView and onResume, so those calls skip the scene popup, while calls from elsewhere may show
 * it.
 */
package com.calmedor.weightrecord.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPActivity;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.common.AppStoreCommentHelper;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.login.LoginManager;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.dialog.ScenePopupDialog;
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog;
import com.calmedor.weightrecord.ui.habit.HabitManagerActivity;
import com.calmedor.weightrecord.ui.sign.SignSettingActivity;
import com.calmedor.weightrecord.ui.view.CommonTitleLayout;
import com.calmedor.weightrecord.util.StatusBarUtils;
import com.yunmai.library.util.DataCallback;

/**
 * The presenter made in createPresenter calls back into this screen through the MeContract.MeView
 * methods.
 */
public class PreferenceSetActviity extends BaseMVPActivity implements MeContract.MeView {

    @BindView(com.xindear.lite.R.id.id_title_layout)
    CommonTitleLayout titleLayout;

    @BindView(R.id.tv_unit_value)
    TextView mUnitTv;

    @BindView(R.id.tv_show_histogram_emoji)
    TextView mShowEmojiTv;

    @BindView(R.id.tv_show_user_habit)
    TextView mShowUserHabit;

    @BindView(R.id.tv_sign_set_value)
    TextView mSignSetValue;

    /** 为 false 时，下一次 changeMainBackground 不弹场景弹窗，之后恢复为 true。 */
    private boolean sceneTipPending = true;

    /**
     * Assigned in createPresenter; initView and refreshData call loadData on it, and onDestroy
     * clears it.
     */
    private MeContract.Presenter presenter;

    /**
     * The last unit value given to changeUint, reused by changeTarget.
     */
    private int currentUnit;

    /**
     * Settings for the current UserSession user id, loaded in onCreate and again on every resume;
     * while null, the label updaters return early without touching the views.
     */
    private SettingBean settingBean;

    private void updateEmojiText() {
        if (settingBean == null) {
            return;
        }
        // Only the value 1 counts as shown; 0 or any other value falls to the hidden label.
        if (settingBean.getShowHistogramEmoji() == 1) {
            mShowEmojiTv.setText("显示表情");
        } else {
            mShowEmojiTv.setText("隐藏表情");
        }
    }

    @Override
    public void showReportEntry() {
    }


    private void initView() {
        showUserInfo(LoginManager.getInstance(this).isLoggedIn());
        presenter.loadData();
        int unit = UserPreferences.getCachedWeightUnit();
        currentUnit = unit;
        changeUint(currentUnit);
        // Cleared so the changeMainBackground call just below sets the placement label without the
        // scene popup; that call sets the flag back to true.
        sceneTipPending = false;

        changeMainBackground();

        titleLayout.setTitle("偏好设置");
        titleLayout.setTitleColor(getResources().getColor(R.color.black));
        titleLayout.setLeftIconColor(getResources().getColor(R.color.white));
        titleLayout.setLeftVisibility(View.VISIBLE);
        titleLayout.setRightVisibility(View.VISIBLE);
        // Any click the title layout reports is logged with the Tracker and then closes the
        // screen.
        titleLayout.setOnClickListener(v -> {
            com.bytedance.applog.tracker.Tracker.onClick(v);
            finish();
        });
    }

    private void updateHabitText() {
        int open = UserPreferences.getOpenHabit();
        // A count of 3 reads "3个习惯"; zero or a negative count shows the no-habit label.
        if (open > 0) {
            mShowUserHabit.setText(open + "个习惯");
        } else {
            mShowUserHabit.setText("无习惯");
        }

    }

    private void showScenePopup(int scene) {
        // The scene popup appears only when AppStoreCommentHelper allows an app store comment
        // prompt; otherwise nothing is shown.
        if (AppStoreCommentHelper.getInstance().shouldShowAppStoreComment()) {
            ScenePopupDialog dialog = new ScenePopupDialog(this);
            dialog.setSceneType(scene);
            dialog.showPopup();

        }
    }

    private void showHistogramEmojiDialog() {
        HistogramEmojiDialogFragment fragment = new HistogramEmojiDialogFragment();
        fragment.setCallback(new DataCallback<Integer>() {
            @Override
            public void done(Integer integer) {
                // The chosen value goes into the in-memory settingBean only, and the emoji label
                // is redrawn from it.
                settingBean.setShowHistogramEmoji(integer);
                updateEmojiText();
            }
        });
        fragment.show(getSupportFragmentManager(), "HistogramEmojiDialogFragment");
    }

    private void showUnitDialog() {
        UnitSelectDialogFragment dialog = new UnitSelectDialogFragment();
        // No callback is set on this dialog here, so the unit label on this screen changes only
        // when changeUint or refreshData runs.
        dialog.show(getSupportFragmentManager(), "UnitSelectDialogFragment");
    }

    public static void to(Activity context) {
        Intent intent = new Intent(context, PreferenceSetActviity.class);
        context.startActivity(intent);
    }

    @Override
    public void showIsOpenRemind() {

    }

    @Override
    public void changeTarget(float target) {

        // The target value is not used; only currentUnit is passed on.
        refreshWeightUnit(currentUnit);
    }

    @Override
    public void changeUint(int which) {
        // `which` picks the unit name, while the decimal suffix comes from the cached decimal-length
        // setting.
        currentUnit = which;

        int decimalLength = UserPreferences.getCachedDecimalLength();
        // 0 means no decimal setting is cached. A kg unit then gives 2, any other unit gives 1.
        if (decimalLength == 0) {
            decimalLength = UserPreferences.getCachedWeightUnit() == EnumWeightUnit.UNIT_KG.getVal() ? 2 : 1;
        }
        // With decimalLength 2 the label is the unit name followed by "(.00)"; 1, or any other
        // value such as 3, gives "(.0)".
        if (decimalLength == 2) {
            mUnitTv.setText(EnumWeightUnit.get(which).getName() + "(.00)");
        } else {
            mUnitTv.setText(EnumWeightUnit.get(which).getName() + "(.0)");

        }
        refreshWeightUnit(which);
        showInitWeight();


    }


    @Override
    public void changeMainBackground() {
        if (settingBean == null) {
            return;
        }

        // 1 and 2 pick the two placement labels; any other value leaves the previous text in
        // place.
        if (settingBean.getUnitLocation() == 1) {
            mSignSetValue.setText("单位在前");
        } else if (settingBean.getUnitLocation() == 2) {
            mSignSetValue.setText("单位在后");
        }
        // Scene 4 shows only while the flag is set, and resetting it to true afterwards means each
        // skip covers a single call.
        if (sceneTipPending) {
            showScenePopup(4);
        }
        sceneTipPending = true;
    }


    @Override
    public void showUserInfo(boolean isLogin) {

    }

    @Override
    public void showWeightChange(float change) {

    }

    @Override
    public BasePresenter createPresenter() {
        presenter = new MePresenter(this);
        return presenter;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.ll_unit, R.id.ll_sign_setting, R.id.ll_show_histogram_emoji, R.id.ll_show_user_habit})
    public void onClickEvent(View view) {
        if (view.getId() == R.id.ll_unit) {
            showUnitDialog();
        } else if (view.getId() == R.id.ll_sign_setting) {
            SignSettingActivity.to(this);
        } else if (view.getId() == R.id.ll_show_histogram_emoji) {
            showHistogramEmojiDialog();
        }else if (view.getId() ==R.id.ll_show_user_habit){
            HabitManagerActivity.to(this,true);
        }
    }

    @Override
    public void showWeightdays(int days) {
    }

    @Override
    public void showInitWeight() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preference_set;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        StatusBarUtils.setStatusBar(this, Color.WHITE, true);
        // Loaded before initView so its changeMainBackground call can read the settings; with a
        // null result that call returns early.
        settingBean = UserPreferences.getUserSetting(UserSession.getInstance().getUserId());
        initView();
        showReportEntry();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is cleared after the base class has torn down the activity.
        presenter.clear();
    }


    @Override
    public void onResume() {
        super.onResume();
        hiddenKeyBoard();
        // Cleared so the changeMainBackground call below refreshes the placement label without the
        // popup.
        sceneTipPending = false;
        // Reloaded on each resume so values saved while another screen was on top show up here.
        settingBean = UserPreferences.getUserSetting(UserSession.getInstance().getUserId());
        changeMainBackground();
        updateEmojiText();
        updateHabitText();
    }

    @Override
    public void refreshData() {
        presenter.loadData();
        int unit = UserPreferences.getCachedWeightUnit();
        // Same order as initView: the cached weight unit becomes currentUnit before changeUint
        // renders the unit label.
        currentUnit = unit;
        // Same order as initView, then the emoji and habit labels are refreshed as onResume does.
        showIsOpenRemind();
        changeUint(currentUnit);
        showInitWeight();
        updateEmojiText();
        updateHabitText();
    }

    @Override
    public void showWarmDailog(int type) {
        WarmTipDialog remindSetDialog = new WarmTipDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);//传值

        remindSetDialog.setArguments(bundle);
        remindSetDialog.show(getSupportFragmentManager(), "WarmTipDialog");
    }

    private void refreshWeightUnit(int uint) {

    }

    @Override
    public void setLoginLayoutEable(boolean isEable) {


    }
}
