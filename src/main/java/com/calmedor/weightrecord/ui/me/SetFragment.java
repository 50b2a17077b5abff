/*
 * Settings-style screen that shows the user's initial weight, target weight, reminder state, a
 * summary of the weight unit and display preferences, and the current skin, and sends taps on each
 * row to a dialog, activity, share board or external app. initAfterCreate styles the status bar,
 * fills the rows through initUi and registers with EventBus. onResume and SettingChangeEvent both
 * call refreshData, which re-reads UserPreferences and UserSession, while InitWeightChangeEvent
 * redraws only the initial-weight row. Initial-weight edits go to local prefs when logged out or
 * to UserRepository when logged in, and both paths post InitWeightChangeEvent so the row updates
 * itself.
 */
package com.calmedor.weightrecord.ui.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPFragment;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.basemvp.YmBasicActivity;
import com.calmedor.weightrecord.common.AppConstants;
import com.calmedor.weightrecord.common.AppStoreCommentHelper;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;
import com.calmedor.weightrecord.common.http.ApiObserver;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.component.EventTracker;
import com.calmedor.weightrecord.db.DbHelper;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.diet.UserRepository;
import com.calmedor.weightrecord.login.LoginManager;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.dialog.InputWeightDialog;
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.skin.SkinSelectDialogFragment;
import com.calmedor.weightrecord.ui.web.WebActivity;
import com.calmedor.weightrecord.util.AppDownloader;
import com.calmedor.weightrecord.util.AppInstallUtils;
import com.calmedor.weightrecord.util.AppLauncher;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.StringUtils;
import com.yunmai.library.util.DataCallback;
import com.yunmai.library.util.DateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the MeView itself: the view callbacks below are called from this class's own lifecycle
 * methods, event handlers and click handler.
 */
public class SetFragment extends BaseMVPFragment implements MeContract.MeView {

    /**
     * ButterKnife binds these views by id; the icon ImageViews in this group are tinted with the
     * current skin color in changeMainBackground.
     */
    @BindView(R.id.iv_share_friends)
    ImageView ivShareFriends;
    @BindView(R.id.img_init_weight)
    ImageView mInitWeightImg;

    @BindView(R.id.tv_init_weight_value)
    TextView mInitWeightTv;
    @BindView(R.id.img_about_us)
    ImageView mAboutUsImg;
    @BindView(R.id.img_account)
    ImageView mAccountImg;
    @BindView(R.id.img_comment)
    ImageView mCommentImg;
    @BindView(R.id.img_feedback)
    ImageView mFeedbackImg;
    @BindView(R.id.img_preference_set)
    ImageView mPreferenceImg;
    @BindView(R.id.img_remind)
    ImageView mRemindImg;
    @BindView(R.id.img_skin_set)
    ImageView mSkinImg;
    @BindView(R.id.img_target)
    ImageView mTargetImg;

    /**
     * Text rows rewritten on each refresh from UserPreferences and UserSession.
     */
    @BindView(R.id.tv_preference_set_value)
    TextView mPreferenceSetTv;
    @BindView(R.id.tv_remind_is_open)
    TextView mRemindIsOpen;
    @BindView(R.id.tv_target_value)
    TextView mTargetWeightTv;
    @BindView(R.id.img_check_upgrade)
    ImageView mCheckUpgrade;

    @BindView(R.id.tv_skin_name)
    TextView mSkinNameTv;

    @BindView(R.id.img_userinfo)
    ImageView mUserInfoImg;

    @BindView(R.id.img_shopping)
    ImageView mShoppingImg;
    @BindView(R.id.ll_shopping)
    LinearLayout mShoppingLl;

    /**
     * Tip bar for the skin row, hidden once DbHelper records the skin tip as shown, either when
     * the skin row is tapped or when the preference text is refreshed.
     */
    @BindView(R.id.skin_tip_rl)
    LinearLayout skin_tip_rl;

    /**
     * Shown only to logged-in users in refreshData; tvStart's label there tells whether tapping
     * will launch or download the other app.
     */
    @BindView(R.id.ll_guide_app)
    LinearLayout llGuideApp;

    @BindView(R.id.tv_start)
    TextView tvStart;

    /**
     * Weight unit code cached from UserPreferences in initUi, updatePreferenceText and
     * refreshData, and read later by showInitWeight and changeTarget when formatting weights.
     */
    private int unit;

    /**
     * Page path handed to AppLauncher.openMiniProgram when the shopping row is tapped.
     */
    private final String miniProgramPath = "pages/home/dashboard/index?kdt_id=YOUR_SHOP_ID&dc_ps=YOUR_DC_PS";

    /**
     * Takes no arguments because every value the screen shows is read from prefs and the session
     * at display time.
     */
    public static SetFragment newInstance() {
        SetFragment fragment = new SetFragment();
        return fragment;
    }


    /**
     * unit is read before the target and initial-weight rows are drawn so they format with the
     * current unit; changeMainBackground also calls updatePreferenceText, so the preference row is
     * written twice here.
     */
    private void initUi() {
        showUserInfo(LoginManager.getInstance(getContext()).isLoggedIn());//根据是否登录显示用户信息
        unit = UserPreferences.getWeightUnit();
        showIsOpenRemind();
        updateTargetText(unit);
        changeUint(unit);
        changeMainBackground();
        showInitWeight();
        updatePreferenceText();
    }

    /**
     * Records the click and logs it, then tries the device's app market for this package; if no
     * market app resolves, it shows a toast and retries the same VIEW intent with a web page, and
     * does nothing further if that also fails to resolve.
     */
    private void openMarketComment() {
        DbHelper.setCommentClicked();
        AppStoreCommentHelper.getInstance().uploadCommentLog("comment", 6);
        //去应用市场评论
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market URI is built from this app's package name, so the store opens this app's own
        // page.
        intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
        try {
            // resolveActivity returns null when no installed app handles the URI, which picks the
            // fallback branch instead of letting startActivity throw.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "您的系统中没有安装应用市场", Toast.LENGTH_SHORT).show();
                // Reuses the same ACTION_VIEW intent with an http URL, so a browser can open it
                // when no market is present.
                intent.setData(Uri.parse("http://android.myapp.com/myapp/detail.htm?apkName=" + getActivity().getPackageName()));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Any exception from either startActivity call, such as an activity that cannot be
            // started, ends here with a failure toast instead of crashing the screen.
            Toast.makeText(getActivity(), getText(R.string.appstore_guide_faile), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * MeView callback with no effect on this screen.
     */
    @Override
    public void setLoginLayoutEable(boolean isEable) {

    }

    /**
     * 设置身高
     */
    private void showHeightDialog() {
        // Shows a height picker defaulting to 160; once a height is chosen it gathers unit,
        // decimal setting, birth year and sex and opens SetTargetActivity with request code 1004.
        NewHeightDialogFragment pv = new NewHeightDialogFragment();
        getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        pv.show(getActivity().getSupportFragmentManager(), "NewHeightDialogFragment");
        pv.setDefaultHeight(160);
        pv.setHeightCallback(new DataCallback<Integer>() {
            @Override
            public void done(Integer height) {
                int weightUnit = UserPreferences.getWeightUnit();
                int decimalLength = UserPreferences.getWeightDecimal();
                UserBaseModel userBaseModel = UserSession.getInstance().getUser();

                // Profile values come from the session's user model when one exists, otherwise
                // from UserPrefs; a missing year leaves birthYear at 0 and a missing sex falls
                // back to 0.
                int sex;
                int birthYear = 0;
                if (userBaseModel != null) {
                    if (userBaseModel.getYear() != null) {
                        birthYear = userBaseModel.getYear();
                    }
                    if (userBaseModel.getSex() != null) {
                        sex = userBaseModel.getSex();
                    } else {
                        sex = 0;
                    }
                } else {
                    birthYear = UserPrefs.getBirthYear();
                    sex = UserPrefs.getSex();
                }

                SetTargetActivity.to(getActivity(), 1004, birthYear, sex, weightUnit, decimalLength, height, 0f, false);
            }
        });
    }


    @Override
    public void initAfterCreate() {
        // Dark status bar icons on a white status bar so they stay readable against this screen's
        // white top.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .init();
        initUi();
        showReportEntry();

        // The guard avoids the exception EventBus throws when an already registered subscriber
        // registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Delivered on the main thread because it writes to a view; the null check skips the redraw
     * when the bound TextView is not available.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitWeightChanged(EventModels.InitWeightChangeEvent event) {
        if (mInitWeightTv == null) {
            return;
        }
        showInitWeight();
    }

    /**
     * Any settings change posted on the bus re-reads all rows through refreshData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(EventModels.SettingChangeEvent event){
        refreshData();
    }

    /**
     * Builds a one-line summary from unit name and decimal pattern, emoji display and open habit
     * count, joined by full-width commas; if no SettingBean exists for the current user id it
     * returns before setting any text, leaving the previous text in place.
     */
    public void updatePreferenceText() {
        unit = UserPreferences.getWeightUnit();
        StringBuilder builder = new StringBuilder();
        int decimalLength = UserPreferences.getWeightDecimal();
        // 0 means the decimal places follow the weight unit
        if (decimalLength == 0) {
            // Kilograms resolve to two decimals and any other unit to one; for example kg with
            // stored 0 becomes 2 and shows as the kg name followed by "(.00)".
            if (UserPreferences.getWeightUnit() == EnumWeightUnit.UNIT_KG.getVal()) {
                decimalLength = 2;
            } else {
                decimalLength = 1;
            }
        }
        // Every value other than 2, whether stored or derived, is shown with the one-decimal
        // pattern "(.0)".
        if (decimalLength == 2) {
            builder.append(EnumWeightUnit.get(unit).getName() + "(.00)");
        } else {
            builder.append(EnumWeightUnit.get(unit).getName() + "(.0)");
        }
        SettingBean settingBean = UserPreferences.getSettingBean(UserSession.getInstance().getUserId());
        if (settingBean == null) {
            return;
        }
        // Only a value of 1 counts as showing emoji; any other value yields the hidden label.
        if (settingBean.getShowHistogramEmoji() == 1) {
            builder.append("，").append("显示表情");
        } else {
            builder.append("，").append("隐藏表情");
        }
        int openHabitCount = UserPreferences.getOpenHabitCount();
        // A count of 0 or less shows the no-habit label, otherwise the count is written before the
        // label, for example 3 habits.
        if (openHabitCount > 0) {
            builder.append("，" + openHabitCount + "个习惯");
        } else {
            builder.append("，无习惯");
        }
        mPreferenceSetTv.setText(builder.toString());
        // The skin tip flag is checked here too, so the tip stays hidden across screen rebuilds
        // once it has been seen.
        if (DbHelper.isSkinTipShown()) {
            skin_tip_rl.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUserInfo(boolean isLogin) {
    }

    @Override
    public void showWeightdays(int days) {
    }

    @Override
    public void showWeightChange(float weightChange) {
    }

    /**
     * Shows the current skin name, falling back to a custom label when it is empty, tints the row
     * icons with the skin color and then refreshes the preference summary.
     */
    @Override
    public void changeMainBackground() {
        mSkinNameTv.setText(SkinManager.getInstance(getActivity()).getCurrentSkin().getSkinName());
        if (StringUtils.isNotEmpty(SkinManager.getInstance(getActivity()).getCurrentSkin().getSkinName())) {
            mSkinNameTv.setText(SkinManager.getInstance(getActivity()).getCurrentSkin().getSkinName());
        } else {
            mSkinNameTv.setText("自定义");
        }

        // The skin color is applied as a color filter, so the icon drawables take on the theme
        // color without being swapped.
        int color = SkinManager.getInstance(getActivity()).getCurrentSkin().getSkinColor();
        mInitWeightImg.setColorFilter(color);
        mTargetImg.setColorFilter(color);
        mRemindImg.setColorFilter(color);
        mRemindImg.setColorFilter(color);
        mCommentImg.setColorFilter(color);
        mAccountImg.setColorFilter(color);
        mPreferenceImg.setColorFilter(color);
        mFeedbackImg.setColorFilter(color);
        mAboutUsImg.setColorFilter(color);
        mShoppingImg.setColorFilter(color);
        mSkinImg.setColorFilter(color);
        ivShareFriends.setColorFilter(color);
        mCheckUpgrade.setColorFilter(color);

        mUserInfoImg.setColorFilter(color);
        updatePreferenceText();
    }

    /**
     * Ignores the passed target and re-reads the saved target from UserPreferences, formatting it
     * with the cached unit.
     */
    @Override
    public void changeTarget(float target) {
        updateTargetText(unit);
    }

    /**
     * Returns the hosting activity, which is null once the fragment is detached; that is why the
     * display methods check getActivity first.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void changeUint(int unit) {
    }

    /**
     * Opens the weight input dialog in initial-weight mode with action id 6, passing the first
     * record date and the current initial weight as optional arguments.
     */
    private void showInputWeightDialog() {

        InputWeightDialog theInputWeightDailog;
        theInputWeightDailog = new InputWeightDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", 6);
        int firstDate = UserSession.getInstance().getFirstRecordDate();
        // The date is passed in seconds: getTime gives milliseconds, so 1,700,000,000,000 ms
        // becomes 1,700,000,000, which fits in an int; it is omitted when no first record date is
        // stored.
        if (firstDate > 0) {
            bundle.putInt("dateZeoUnix", (int) (DateUtils.toDate(firstDate).getTime() / 1000));
        }

        Float initWeight = UserSession.getInstance().getInitialWeight();
        // The hint is passed only for a positive stored initial weight, so a null or zero weight
        // leaves the dialog without one.
        if (initWeight != null && initWeight > 0) {
            bundle.putFloat("hintWeight",initWeight);
        }
        theInputWeightDailog.setArguments(bundle);
        // This transaction is consumed by show(ft, tag), which adds the dialog with a fade
        // transition and commits it.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        theInputWeightDailog.setOnWeightInputListener(new InputWeightDialog.OnWeightInputListener() {
            @Override
            public void onConfirm(InputWeightDialog.InputResult data, Date setdate, int from) {
                // The entered weight is converted for the current unit by
                // DensityUtils.convertWeight and kept as a string; the same string is saved
                // locally or sent to the server, and Float.valueOf parses it back for the session.
                String weight = "" + DensityUtils.convertWeight(UserPreferences.getWeightUnit(), data.getWeight(), 1);

                // Logged-out users keep the initial weight and its date only in UserPrefs and the
                // session, and the event is posted at once so the row redraws.
                if (!UserSession.getInstance().isLoggedIn()) {
                    UserPrefs.setInitialWeight(weight + "");
                    UserPrefs.setInitialWeightDate(DateUtil.formatDate(setdate));
                    UserSession.getInstance().setInitialWeight(Float.valueOf(weight));
                    EventBus.getDefault().post(new EventModels.InitWeightChangeEvent());
                } else {
                    // For logged-in users the update runs on the io scheduler and returns on the
                    // main thread; the row refresh event is posted only from onNext, and the
                    // request is skipped when the activity is gone or finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new UserRepository().updateInitialWeight(weight, DateUtil.formatDate(setdate))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ApiObserver<Boolean>(getActivity()) {
                                    @Override
                                    public void onNext(Boolean httpResponse) {
                                        EventBus.getDefault().post(new EventModels.InitWeightChangeEvent());
                                    }
                                });
                    }
                }
            }

            @Override
            public void onCancel(int from) {
            }

            @Override
            public void onWeightChanged(String data, int from) {
            }
        });

        theInputWeightDailog.show(ft, "inputWeightDialog");
    }


    /**
     * Builds a web share card with a title, a thumbnail decoded from ic_logo_share and a
     * description, and opens the Umeng share board limited to three targets with its title and
     * indicator hidden; the share callbacks take no action.
     */
    private void showShareBoard() {
        UMWeb web = new UMWeb("https://share.example/download");

        Bitmap thumb = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_logo_share);
        // The image is created with the application context so it does not hold the activity.
        UMImage image = new UMImage(getContext().getApplicationContext(), thumb);
        web.setTitle("我正在「体重小本极速版」记录减肥历程，快来试试吧！");

        web.setThumb(image);
        web.setDescription("记体重、记饮食、记运动、记体围，用体重小本极速版轻松搞定！");

        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleVisibility(false);
        config.setIndicatorVisibility(false);

        new ShareAction(getActivity()).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).open(config);
    }

    /**
     * Shown with the child fragment manager, so the dialog is owned by this fragment rather than
     * by the activity.
     */
    private void showSkinSelectDialog() {
        SkinSelectDialogFragment fragment = new SkinSelectDialogFragment();
        fragment.show(getChildFragmentManager(), "SkinSelectDialogFragment");
    }

    /**
     * One handler for every bound row, dispatching on the view id; ids not listed in the switch do
     * nothing.
     */
    @OnClick({R.id.ll_feedback, R.id.ll_comment, R.id.ll_init_weight, R.id.ll_target_set, R.id.ll_remind_set, R.id.ll_preference_set,
            R.id.ll_skin, R.id.ll_about_us,
            R.id.ll_share, R.id.ll_userinfo,
            R.id.ll_shopping,
            R.id.ll_account,
            R.id.ll_check_upgrade_us,
            R.id.tv_start})
    public void onClickEvent(View view) {
        switch (view.getId()) {

            // Two analytics events are sent before the mini program is opened with the fixed page
            // path.
            case R.id.ll_shopping:
                EventTracker.onEvent("c_shop_click");
                AnalyticsTracker.INSTANCE.trackEvent("home_mall_click");
                AppLauncher.openMiniProgram(getContext(), "YOUR_MINI_PROGRAM_ID", miniProgramPath, "YOUR_WECHAT_APP_ID");

                break;
            case R.id.ll_init_weight:
                showInputWeightDialog();
                break;

            // Both target-click events are sent before the height check in gotoTargetSetting
            // decides where to go.
            case R.id.ll_target_set:
                AnalyticsTracker.INSTANCE.trackEvent("xb_me_goal_click");
                AnalyticsTracker.INSTANCE.trackEvent("rightbar_target_click");
                gotoTargetSetting();
                break;

            case R.id.ll_remind_set:
                RemindSettingActivity.to(getActivity());
                break;

            case R.id.ll_preference_set:
                PreferenceSetActviity.to(getActivity());
                break;

            // The tip is both persisted as shown and hidden at once, so it disappears now and
            // stays gone after the next refresh.
            case R.id.ll_skin:
                showSkinSelectDialog();
                DbHelper.setSkinTipShown();
                skin_tip_rl.setVisibility(View.GONE);
                break;

            case R.id.ll_about_us:
                AboutUsActivity.to(getActivity());
                break;

            case R.id.ll_account:
                SettingActivity.to(getActivity());
                break;

            case R.id.ll_feedback:
                WebActivity.to(getActivity(), AppConstants.QUESTIONNAIRE_URL);
                break;
            case R.id.ll_comment:
                openMarketComment();
                break;

            case R.id.ll_share:
                showShareBoard();
                break;

            case R.id.ll_check_upgrade_us:
                AppInstallUtils.openAppMarket(getActivity());
                break;

            case R.id.ll_userinfo:
                UserInfoActivity.to(getActivity());
                break;
            // The label set in refreshData matches this branch: launch when the other app is
            // installed, otherwise start its download.
            case R.id.tv_start:
                if (AppInstallUtils.isWeightRecordInstalled(requireContext())) {
                    AppInstallUtils.launchWeightRecordApp(requireContext());
                } else {
                    AppDownloader.download(requireContext());
                }
                break;

        }
    }

    /**
     * A height of 0 means basic info has not been filled in, so a warm tip dialog asks first;
     * otherwise the same profile values as the height flow are passed to SetTargetActivity with
     * request code 1004.
     */
    private void gotoTargetSetting() {
        int birthYear = 0;

        //是否填写记 身高
        int height = UserSession.getInstance().getHeight();
        if (height == 0) {
            WarmTipDialog warmTipDialog = new WarmTipDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("type", WarmTipDialog.TYPE_BASIC_INFO_TARGET);
            warmTipDialog.setArguments(bundle);
            warmTipDialog.show(getActivity().getSupportFragmentManager(), "WarmTipDialog");
            warmTipDialog.setAsyncListener(new DataCallback<Boolean>() {
                @Override
                public void done(Boolean isConfim) {
                    // Only a confirm result opens the basic-info screen, also with request code
                    // 1004; a false result just closes the tip.
                    if (isConfim) {
                        UserFirstActivity.to(getActivity(), 1004);
                    }
                }
            });
        } else {
            int weightUnit = UserPreferences.getWeightUnit();
            int decimalLength = UserPreferences.getWeightDecimal();
            // sex starts at 0 so it keeps that value when the user model has no sex.
            int sex = 0;

            UserBaseModel userBaseModel = UserSession.getInstance().getUser();
            if (userBaseModel != null) {
                if (userBaseModel.getYear() != null) {
                    birthYear = userBaseModel.getYear();
                }
                if (userBaseModel.getSex() != null) {
                    sex = userBaseModel.getSex();
                }
            } else {
                birthYear = UserPrefs.getBirthYear();
                sex = UserPrefs.getSex();
            }

            SetTargetActivity.to(getActivity(), 1004, birthYear, sex, weightUnit, decimalLength, height, 0f, false);
        }
    }


    /**
     * Unregisters to match the registration in initAfterCreate, so EventBus stops delivering
     * events to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Refreshing on resume shows changes made in the reminder, preference, target or user info
     * screens opened from this page.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * unit is updated before the activity check, then the rows are redrawn in the same order as
     * initUi, without the user info and skin steps.
     */
    @Override
    public void refreshData() {
        unit = UserPreferences.getWeightUnit();
        if (getActivity() == null) {
            return;
        }
        showIsOpenRemind();
        changeUint(unit);
        showInitWeight();
        updateTargetText(unit);
        updatePreferenceText();

        // The guide area appears only for logged-in users, and its button text depends on whether
        // the other app is already installed.
        if (UserSession.getInstance().isLoggedIn()) {
            llGuideApp.setVisibility(View.VISIBLE);
            if (AppInstallUtils.isWeightRecordInstalled(requireContext())) {
                tvStart.setText("立即使用");
            } else {
                tvStart.setText("立即下载");
            }
        } else {
            llGuideApp.setVisibility(View.GONE);
        }
    }

    /**
     * A null or negative session weight shows the not-set text; otherwise the weight is formatted
     * by DensityUtils.toDisplayWeight and followed by the name of the cached unit.
     */
    @Override
    public void showInitWeight() {
        if (getActivity() == null) {
            return;
        }
        Float initWeight = UserSession.getInstance().getInitialWeight();
        if (initWeight == null || initWeight < 0) {
            mInitWeightTv.setText(getResources().getString(R.string.traget_no_setting));
            return;
        }
        mInitWeightTv.setText(DensityUtils.toDisplayWeight(initWeight) + " " + EnumWeightUnit.get(unit).getName());

    }

    /**
     * 设置目标显示
     *
     * @param targetUint
     */
    private void updateTargetText(int targetUint) {
        if (getActivity() == null) {
            return;
        }
        float targetWeight = UserPreferences.getTargetWeight();
        if (targetWeight == 0) {
            mTargetWeightTv.setText(getResources().getString(R.string.traget_no_setting));
            return;
        } else {
            mTargetWeightTv.setText(DensityUtils.toDisplayWeight(targetWeight) + " " + EnumWeightUnit.get(targetUint).getName());
        }
    }

    /**
     * When reminders are enabled the stored reminder time text is shown, otherwise the not-open
     * label.
     */
    @Override
    public void showIsOpenRemind() {
        if (getActivity() == null) {
            return;
        }
        if (UserPreferences.isRemindEnabled()) {
            mRemindIsOpen.setText(UserPreferences.getRemindTimeText());
        } else {
            mRemindIsOpen.setText(getResources().getString(R.string.remind_no_open));
        }
    }

    /**
     * Expects the hosting activity to be a YmBasicActivity; the cast fails with any other host.
     */
    @Override
    public void showLoadDialog(boolean isCanCancel) {
        if (getActivity() == null) {
            return;
        }
        ((YmBasicActivity) getActivity()).showLoadDialog(isCanCancel);
    }

    @Override
    public void hideLoadDialog() {
        if (getActivity() == null) {
            return;
        }
        ((YmBasicActivity) getActivity()).hideLoadDialog();
    }

    /**
     * Shows a warm tip of the given type with no listener, so it only informs the user.
     */
    @Override
    public void showWarmDailog(int type) {
        WarmTipDialog warmTipDialog = new WarmTipDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        warmTipDialog.setArguments(bundle);
        warmTipDialog.show(getActivity().getSupportFragmentManager(), "WarmTipDialog");
    }

    /**
     * This page supplies no title.
     */
    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set;
    }

    /**
     * No presenter is created; the view methods are called from this class directly.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Called once from initAfterCreate and does nothing on this screen.
     */
    @Override
    public void showReportEntry() {
    }

}
