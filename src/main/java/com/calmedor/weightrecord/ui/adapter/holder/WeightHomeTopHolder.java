/*
 * Drives the top card of the weight home list. It sizes a header from the screen width and shows
 * today's weight against the previous record. Under a sliding indicator it renders three bottom
 * panels: initial weight, goal progress and goal setting. Clicks route through onClickEvent to
 * switchPanel, which calls animateHeadHeight to grow or shrink mHeadLayout and picks the visible
 * panel through updateBottomPanel; headExpanded, animating and selectedPosition carry that state
 * between calls. Goal text comes from refreshTargetProgress and updateTargetTime, which read the
 * stored target, the session's initial weight and the newest database record. Skins load into
 * mThemeBgImg and, outside view type 202, a blurred mirrored strip of that image is drawn into the
 * bottom background.
 */
package com.calmedor.weightrecord.ui.adapter.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ly.fastdevelop.utils.DensityUtil;
import com.ly.fastdevelop.utils.ScreenUtil;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;
import com.calmedor.weightrecord.common.bean.MainPopupResponse;
import com.calmedor.weightrecord.common.http.ApiObserver;
import com.calmedor.weightrecord.component.ClickFilter;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.component.EventTracker;
import com.calmedor.weightrecord.db.DatabaseManager;
import com.calmedor.weightrecord.db.DbHelper;
import com.calmedor.weightrecord.db.RectBean;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.diet.DataCleaner;
import com.calmedor.weightrecord.diet.UserRepository;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.dialog.InputWeightDialog;
import com.calmedor.weightrecord.ui.dialog.InputWeightMoreDialog;
import com.calmedor.weightrecord.ui.dialog.ShareMainWeightDialog;
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog;
import com.calmedor.weightrecord.ui.main.HomeInputWeightView;
import com.calmedor.weightrecord.ui.main.HomeTargetProgressView;
import com.calmedor.weightrecord.ui.me.BmiActivity;
import com.calmedor.weightrecord.ui.me.SetTargetActivity;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.me.UserFirstActivity;
import com.calmedor.weightrecord.ui.sign.SignDataManager;
import com.calmedor.weightrecord.ui.skin.HomePreviewView;
import com.calmedor.weightrecord.ui.skin.SkinBean;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.HorizontalLineIndicator;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.ui.view.blur.BlurHelper;
import com.calmedor.weightrecord.ui.web.WebActivity;
import com.calmedor.weightrecord.util.ColorUtil;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.DisplayUtil;
import com.calmedor.weightrecord.util.FontUtil;
import com.calmedor.weightrecord.util.SizeUtil;
import com.calmedor.weightrecord.util.StringUtils;
import com.yunmai.library.util.DataCallback;
import com.yunmai.library.util.NumberUtil;
import com.yunmai.library.util.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds views that ButterKnife binds in the constructor. The host supplies the view type, a
 * SettingBean and an ExpandListener, which is told whenever this holder asks the header to expand
 * or collapse.
 */
public class WeightHomeTopHolder extends RecyclerView.ViewHolder {


    private static final String TAG = "MainWeightInfoHolder";

    @BindView(R.id.head_layout)
    public LinearLayout mHeadLayout;
    @BindView(R.id.indicator)
    HorizontalLineIndicator indicator;
    @BindView(R.id.bottom_rl)
    RelativeLayout bottomRl;
    @BindView(R.id.top_layout)
    RelativeLayout mTopLayout;

    @BindView(R.id.img_theme_bg)
    public ImageView mThemeBgImg;

    @BindView(R.id.weight_top_rl)
    RelativeLayout weightTopRl;

    @BindView(R.id.input_layout)
    public HomeInputWeightView mInputWeightView;

    @BindView(R.id.bottom_theme_bg)
    public ImageView mBottomThemeBg;
    @BindView(R.id.bottom_info_rl)
    LinearLayout mBottomInfoRl;
    @BindView(R.id.ll_bottom_init_weight)
    LinearLayout llBottomInit;
    @BindView(R.id.ll_bottom_target_weight)
    LinearLayout llBottomTarget;

    @BindView(R.id.home_target_progress)
    HomeTargetProgressView mHomeTargetProgressView;
    @BindView(R.id.target_info_rl)
    RelativeLayout mTargetInfoRl;

    @BindView(R.id.layout_last_contrast)
    RelativeLayout mLastContrastLayout;
    @BindView(R.id.tv_last_contrast)
    TextView mLastContrastTv;
    @BindView(R.id.layout_last_view)
    LinearLayout mLastContrastView;

    @BindView(R.id.layout_target_desc)
    RelativeLayout mTargetContrastLl;
    @BindView(R.id.tv_target_des)
    AppCompatTextView tvTargetDes;
    @BindView(R.id.tv_target_weight)
    TextView mTargetWeightTv;
    @BindView(R.id.tv_target_contrast)
    TextView mTargetContrastTv;
    @BindView(R.id.tv_target_contrast_des)
    TextView mTragetContrastStrTv;

    @BindView(R.id.layout_target_set)
    RelativeLayout mTargetSetLL;
    @BindView(R.id.img_target_weight)
    ImageView mTargetSetImg;
    @BindView(R.id.tv_set_target)
    public TextView mTargetSetTv;
    @BindView(R.id.target_time_tv)
    TextView mTargetTimeTv;
    @BindView(R.id.img_target_complete)
    ImageView mTargetComplete;

    @BindView(R.id.emoji_iv)
    ImageView emojiIv;

    @BindView(R.id.tv_bmi_value)
    TextView bmiValueTv;
    @BindView(R.id.iv_bmi_arrow)
    ImageView bmiArrowIv;
    @BindView(R.id.ll_bmi_set)
    RoundLinearLayout bmiSetLl;


    @BindView(R.id.tv_start_time)
    AppCompatTextView tvStartTime;
    // 主页面入口View
    @BindView(R.id.home_entry_fl)
    FrameLayout mHomeEntryFl;
    @BindView(R.id.entry_iv)
    AppCompatImageView mHomeEntryIv;
    @BindView(R.id.entry_close_iv)
    AppCompatImageView mHomeEntryCloseIv;

    private boolean initialVisible = true;
    /**
     * In this class BASE_WIDTH, BASE_HEIGHT and BASE_EXPANDED_HEIGHT are used only as ratios
     * against headWidth. The collapsed header is headWidth × 286.35 / 345 tall and the expanded
     * one is headWidth × 345 / 345, so the expanded header is square.
     */
    public static final float BASE_WIDTH = 345f;
    public static final float BASE_HEIGHT = 286.35f;
    /**
     * Set by initLayout. While it is 0, animateHeadHeight refuses to run; blurThemeBackground
     * derives its strip height from it.
     */
    public float headWidth;

    public static final float BASE_EXPANDED_HEIGHT = 345f;

    /**
     * Bounds of the three panel tabs, rebuilt by initContrastIndicator in tab order 0, 1, 2 and
     * handed to the indicator as a whole list.
     */
    private List<PositionData> contrastItems = new ArrayList<>();

    /**
     * Filled only through setWeightCharts; openTargetSetting treats null or an empty list as no
     * recorded weight yet.
     */
    private List<WeightChart> weightCharts;
    /**
     * currentChart is today's record and lastChart the one before it, both stored by bindWeight.
     * BMI and the second-screen edit dialog fall back to lastChart when currentChart is null,
     * while sharing requires currentChart.
     */
    private WeightChart currentChart;
    private AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Each reference lets the matching show method dismiss an earlier copy before opening a new
     * one. moreDialog is cleared again from its own dismiss and save callbacks.
     */
    private InputWeightMoreDialog moreDialog;
    private InputWeightMoreDialog editDialog;

    private boolean targetReady;
    /**
     * headExpanded changes only at the end of the height animation. animating blocks a second
     * animation from starting while one is still running.
     */
    private boolean headExpanded;
    private boolean animating;
    private boolean fragmentShowing;
    private WeightChart lastChart;
    private String initialWeight;
    private int pendingPosition;
    /**
     * The bottom panel currently shown, 0 to 2, or -1 when the header is collapsed; switchPanel
     * compares each tapped tab against it.
     */
    private int selectedPosition = -1;
    private ExpandListener listener;
    public int viewType;
    private SettingBean settingBean;

    /**
     * Binding must come before initLayout, which reads and resizes the bound views straight away.
     */
    public WeightHomeTopHolder(View itemView, int viewType, SettingBean settingBean, ExpandListener listener) {
        super(itemView);
        this.listener = listener;
        this.viewType = viewType;
        this.settingBean = settingBean;
        ButterKnife.bind(this, itemView);
        initLayout();
    }

    /**
     * Posted so the work runs after mThemeBgImg has been laid out with its new image; if
     * captureBlurSource returns null because the view has no size yet, the method gives up. The
     * downscaled snapshot is flipped vertically, and its top mOffHeight rows (the snapshot's
     * bottom rows, mirrored) are blurred into mBottomThemeBg before the source image is hidden.
     */
    private void blurThemeBackground() {
        mThemeBgImg.post(new Runnable() {
            @Override
            public void run() {
                if (mThemeBgImg == null) {
                    return;
                }
                Bitmap source = captureBlurSource(mThemeBgImg);
                if (source == null) {
                    return;
                }
                Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(target);
                Matrix matrix = new Matrix();
                // preScale(1, -1) mirrors across the top edge, which moves the image into negative
                // y. postTranslate by the source height shifts it back onto the canvas, so row 0
                // of target holds the last row of source.
                matrix.preScale(1f, -1f);
                matrix.postTranslate(0, source.getHeight());
                if (mBottomThemeBg == null) {
                    return;
                }
                canvas.drawBitmap(source, matrix, new Paint());
                // This is the bottom area height from initLayout (headWidth minus the collapsed
                // height), scaled by the same 0.12 factor captureBlurSource applied. With
                // headWidth 345: headHeight is 286 and mOffHeight is (345 - 286) × 0.12 = 7.08,
                // cast to 7 rows.
                int headHeight = (int) (headWidth * BASE_HEIGHT / BASE_WIDTH);
                int mOffHeight = (int) ((headWidth - headHeight) * 0.12f);
                Bitmap bottomPart = Bitmap.createBitmap(target, 0, 0, source.getWidth(), mOffHeight, null, false);

                if (mBottomThemeBg == null) {
                    return;
                }
                // Glide center-crops the small blurred strip up to mBottomThemeBg's size and
                // rounds only its bottom corners by 12dp. The low-resolution source therefore ends
                // up stretched and soft.
                Glide.with(getContext()).asBitmap().load(BlurHelper.getInstance().blur(bottomPart, 20))
                        .transform(new CenterCrop(), new RoundedCornersTransformation(
                                SizeUtil.dp2px(12), 0, RoundedCornersTransformation.CornerType.BOTTOM))
                        .into(mBottomThemeBg);
                mThemeBgImg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens the single-weight dialog for the initial weight. It passes the stored initial date as
     * Unix seconds and the stored initial weight as a hint, each only when set; a date number of
     * 0, or a missing or non-positive weight, leaves that argument out.
     */
    private void showInputWeightDialog() {
        InputWeightDialog mInputDialog = new InputWeightDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", 6);
        int initialDateNum = UserSession.getInstance().getInitialWeightDateNum();
        if (initialDateNum > 0) {
            Date initialDate = DateUtils.toDate(initialDateNum);
            bundle.putInt("dateZeoUnix", (int) (initialDate.getTime() / 1000));
        }
        Float initialWeight = UserSession.getInstance().getInitialWeight();
        if (initialWeight != null && initialWeight > 0f) {
            bundle.putFloat("hintWeight", initialWeight);
        }
        mInputDialog.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setTransition(4099);
        mInputDialog.setInputListener(new InputWeightDialog.InputListener() {
            @Override
            public void onTextChanged(String s, int actionId) {
            }

            @Override
            public void onWeightSaved(InputWeightDialog.InputData inputData, Date date, int actionId) {
                // The entered value is converted for the user's unit through
                // DensityUtils.convertWeight and turned into text. Both storage paths below save
                // that text.
                int weightUnit = UserPreferences.getWeightUnit();
                String weightValueRound = "" + DensityUtils.convertWeight(weightUnit, inputData.getWeightValue(), 1);

                // 用户未登录 保存未登录的数据
                if (!UserSession.getInstance().isLoggedIn()) {
                    // Logged out, the value goes straight into local prefs and the session, and
                    // the card refreshes without any network call.
                    UserPrefs.saveInitialWeight(weightValueRound);
                    UserPrefs.saveInitialWeightDate(TimeUtil.formatDate(date));
                    UserSession.getInstance().setInitialWeight(Float.valueOf(weightValueRound));
                    refreshTargetProgress();
                    // Other subscribers learn of the change through an EmptyEventK posted on the
                    // default EventBus; the logged-in path posts the same event after success.
                    EventBus.getDefault().post(new EventModels.EmptyEventK());
                    return;
                }
                // The update runs on the io scheduler and is observed on the main thread because
                // the handler touches views. The card is refreshed only from onNext, so it
                // reflects the new weight once the request has succeeded.
                new UserRepository().updateInitialWeight(weightValueRound, TimeUtil.formatDate(date))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(
                        io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ApiObserver<Boolean>(getContext()) {
                    @Override
                    public void onNext(Boolean response) {
                        refreshTargetProgress();
                        EventBus.getDefault().post(new EventModels.EmptyEventK());
                    }
                });
            }

            @Override
            public void onDismissed(int actionId) {

            }
        });
        mInputDialog.show(transaction, "inputWeightDialog");
    }

    /**
     * Reached from the share click only after that branch's login and today-record checks. The
     * analytics event is recorded after the dialog is shown.
     */
    private void showShareDialog() {
        if (getActivity() == null) return;
        ShareMainWeightDialog shareMainWeightDialog = new ShareMainWeightDialog(getActivity());
        shareMainWeightDialog.show();
        AnalyticsTracker.INSTANCE.trackEventQuiet("share_weight");
    }

    /**
     * Checks three gates in order. With no stored height it offers the first-profile screen. With
     * no weight charts it offers the free weight input, which leads on to goal setting through
     * showMoreInputDialog. Otherwise it opens SetTargetActivity with request code 1004.
     */
    private void openTargetSetting() {
        int UserSessionHeight = UserSession.getInstance().getHeight();
        if (UserSessionHeight == 0) {
            WarmTipDialog dialog = new WarmTipDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("type", WarmTipDialog.TYPE_BASIC_INFO_TARGET);

            dialog.setArguments(bundle);
            dialog.show(getActivity().getSupportFragmentManager(), "WarmTipDialog");
            dialog.setAsyncListener(new DataCallback<Boolean>() {
                @Override
                public void done(Boolean result) {
                    if (result) {
                        UserFirstActivity.to(getActivity(), 1004);
                    }
                }
            });
            return;
        }
        if (weightCharts == null || weightCharts.size() == 0) {
            WarmTipDialog dialog = new WarmTipDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("type", WarmTipDialog.TYPE_TARGET_WEIGHT_INPUT);
            dialog.setArguments(bundle);
            dialog.show(getActivity().getSupportFragmentManager(), "WarmTipDialog");
            dialog.setAsyncListener(new DataCallback<Boolean>() {
                @Override
                public void done(Boolean result) {
                    if (result) {
                        showMoreInputDialog(false);
                    }
                }
            });
            return;
        }
        int weightUnit = UserPreferences.getWeightUnit();
        int weightId = UserPreferences.getCachedDecimalLength();
        UserBaseModel user = UserSession.getInstance().getUser();
        int height = UserSessionHeight;

        // Birth year and sex come from the logged-in user when one exists, with 0 for a missing
        // field. With no user object they come from stored defaults. showMoreInputDialog repeats
        // the same fallback.
        int year;
        int sex;
        if (user != null) {
            if (user.getYear() != null) {
                year = user.getYear();
            } else {
                year = 0;
            }
            if (user.getSex() != null) {
                sex = user.getSex();
            } else {
                sex = 0;
            }
        } else {
            year = UserPrefs.getDefaultYear();
            sex = UserPrefs.getDefaultSex();
        }

        // The last argument is false here and true in showMoreInputDialog; the other values are
        // gathered the same way in both places.
        SetTargetActivity.to(getActivity(), 1004, year, sex, weightUnit, weightId, height, 0, false);
    }

    /**
     * Shows exactly one of the three bottom panels for positions 0, 1 and 2, matching the tab
     * order from initContrastIndicator. Any other value, such as -1, leaves the current visibility
     * unchanged.
     */
    private void updateBottomPanel(int updatePosition) {

        switch (updatePosition) {
            case 0:
                llBottomInit.setVisibility(View.VISIBLE);
                mBottomInfoRl.setVisibility(View.GONE);
                llBottomTarget.setVisibility(View.GONE);
                break;
            case 1:
                llBottomInit.setVisibility(View.GONE);
                mBottomInfoRl.setVisibility(View.VISIBLE);
                llBottomTarget.setVisibility(View.GONE);
                break;
            case 2:
                llBottomInit.setVisibility(View.GONE);
                mBottomInfoRl.setVisibility(View.GONE);
                llBottomTarget.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * 检测周提示
     *
     * @param rect
     * @return true 显示 false 不显示
     */
    private boolean checkWeeklyReminder(SparseArray<RectBean> rect) {
        // View type 202 never shows the weekly reminder.
        if (getItemViewType() == 202) return false;
        // 本周一日期
        Calendar cal = Calendar.getInstance();
        // Monday is made the first day before moving to Monday, so a Sunday resolves back to the
        // Monday of its own week. The key is that Monday's day start in Unix seconds, the same
        // unit rect is keyed by.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        int lastMon = (int) (DateUtils.getDayStartMillis(cal.getTimeInMillis()) / 1000);
        // A reminder is due only when this week's entry exists with no detail and last week's
        // entry has detail. Saving the current time makes it fire once: any later call finds a
        // saved time after last Monday and returns false.
        if (rect.get(lastMon) != null &&
                (rect.get(lastMon).getDetail() == null || rect.get(lastMon).getDetail().size() == 0)) {
            // 当前自然周没有数据 取上周一
            cal.add(Calendar.DATE, -7);
            lastMon = (int) (DateUtils.getDayStartMillis(cal.getTimeInMillis()) / 1000);
            if (rect.get(lastMon) != null && rect.get(lastMon).getDetail() != null
                    && rect.get(lastMon).getDetail().size() > 0) {
                // 上个自然周有数据
                if (UserPreferences.getMondayAnimTime() > lastMon) {
                    return false;
                } else {
                    UserPreferences.saveMondayAnimTime((int) (System.currentTimeMillis() / 1000));
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Draws the view into a bitmap 0.12 times its size; a 1000 × 800 view gives 120 × 96, and the
     * canvas matrix shrinks the drawing to fit. A view with no size yet returns null.
     */
    private Bitmap captureBlurSource(View snapshotView) {
        int width = snapshotView.getWidth();
        int height = snapshotView.getHeight();

        if (width <= 0 || height <= 0) {
            return null;
        }
        float scaleFactor = 0.12f;

        Bitmap overlay = Bitmap.createBitmap((int) (width * scaleFactor),
                (int) (height * scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        Matrix matrix = new Matrix();
        matrix.preScale(scaleFactor, scaleFactor);
        canvas.setMatrix(matrix);
        snapshotView.draw(canvas);

        return overlay;
    }

    /**
     * With neither today's nor the previous record, it shows a tip whose confirmation opens the
     * free input in BMI mode. Otherwise it opens the BMI screen with that record's weight, started
     * from ActivityStack's top activity.
     */
    private void openBmi() {
        WeightChart chart = currentChart != null ? currentChart : lastChart;
        if (chart == null) {
            WarmTipDialog dialog = new WarmTipDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("type", WarmTipDialog.TYPE_BMI_INPUT);

            dialog.setArguments(bundle);
            dialog.show(getActivity().getSupportFragmentManager(), "WarmTipDialog");
            //弹出自由输入体重的弹窗
            dialog.setAsyncListener(new DataCallback<Boolean>() {
                @Override
                public void done(Boolean result) {
                    if (result) {
                        showMoreInputDialog(true);
                    }
                }
            });
        } else {
            BmiActivity.to(ActivityStack.getInstance().getTopActivity(), chart.getWeight());
        }
    }

    /**
     * Must run after layout, which is why initLayout posts it; left, top, right and bottom are 0
     * before the first layout pass. The tabs are, in order, the initial-weight contrast, the goal
     * description and the goal setting layout. A null view still adds an empty item, so the
     * positions stay 0 to 2.
     */
    private void initContrastIndicator() {

        contrastItems.clear();
        for (int i = 0; i < 3; i++) {
            PositionData item = new PositionData();
            View contrastView = null;
            if (i == 0) {
                contrastView = mLastContrastLayout;
            } else if (i == 1) {
                contrastView = mTargetContrastLl;
            } else if (i == 2) {
                contrastView = mTargetSetLL;
            }

            if (contrastView != null) {
                item.mLeft = contrastView.getLeft();
                item.mTop = contrastView.getTop();
                item.mRight = contrastView.getRight();
                item.mBottom = contrastView.getBottom();

                // Views that report content bounds through IMeasurablePagerTitleView supply them;
                // any other view uses its full bounds as content bounds.
                if (contrastView instanceof net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView) {
                    net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView basePosition = ((net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView) contrastView);
                    item.mContentLeft = basePosition.getContentLeft();
                    item.mContentTop = basePosition.getContentTop();
                    item.mContentRight = basePosition.getContentRight();
                    item.mContentBottom = basePosition.getContentBottom();
                } else {
                    item.mContentLeft = item.mLeft;
                    item.mContentTop = item.mTop;
                    item.mContentRight = item.mRight;
                    item.mContentBottom = item.mBottom;
                }
            }
            contrastItems.add(item);
        }

        indicator.setMode(0);
        indicator.setRoundRadius(1);
        indicator.setXOffset(16);
        indicator.setColors(ColorUtil.getColor(R.color.white));
        indicator.onPositionDataProvide(contrastItems);
    }

    /**
     * Shows the absolute initial weight in display units with a start date; an empty weight shows
     * the default placeholder and clears the date. The date comes from the session's initial date,
     * else the last element returned by getAllSigns, else initialDateNum, else today.
     */
    public void updateLastContrast(String weight, Integer initialDateNum) {
        if (getActivity() == null) {
            return;
        }
        if (mLastContrastTv == null) {
            return;
        }
        if (StringUtils.isEmpty(weight)) {
            String defaultContrast = getAppResources().getString(R.string.setting_aim_default);
            mLastContrastTv.setText(defaultContrast);
            tvStartTime.setText("");
            return;
        }
        int date = UserSession.getInstance().getInitialWeightDateNum();
        if (date == 0) {
            List<WeightChart> allSigns = SignDataManager.getInstance(MainApplication.mContext).getAllSigns();
            if (allSigns != null && allSigns.size() > 0) {
                date = allSigns.get(allSigns.size() - 1).getDateNum();
            } else {
                if (initialDateNum != null) {
                    date = initialDateNum;
                } else {
                    date = DateUtils.toDateNum(new Date());
                }
            }
        }
        tvStartTime.setText("开始于" + DateUtils.formatYearMonthDay(date));
        // Math.abs makes a stored value such as -2.5 display as 2.5. Float.valueOf throws
        // NumberFormatException on text that is not a number.
        mLastContrastTv.setText(String.valueOf(DensityUtils.toDisplayWeight(Math.abs(Float.valueOf(weight)))));
        mLastContrastTv.invalidate();
        mLastContrastView.invalidate();
        mLastContrastLayout.invalidate();
    }

    /**
     * Builds the line under the goal: days since the start date, then an estimate from
     * DataCleaner.calcRemainDays. The start date falls back from the session to the last record
     * from getAllSigns; with neither, passDay stays 0. Without a target or a positive initial
     * weight, fixed text replaces the estimate and no calculation runs.
     */
    public void updateTargetTime() {
        float targetWeight = UserPreferences.getTargetWeight();
        Float initWeight = UserSession.getInstance().getInitialWeight();
        //获取开始时间
        int dateNum = UserSession.getInstance().getInitialWeightDateNum();
        if (dateNum == 0) {
            List<WeightChart> allSigns = SignDataManager.getInstance(MainApplication.mContext).getAllSigns();
            if (allSigns != null && allSigns.size() > 0) {
                dateNum = allSigns.get(allSigns.size() - 1).getDateNum();
            } else {
                dateNum = 0;
            }
        }
        //计算经历天数
        int passDay = 0;
        if (dateNum != 0) {
            //获取到日期了
            Date startDate = DateUtils.toDate(dateNum);
            // Adds one to the day difference so the start day itself is counted.
            passDay = DateUtils.daysBetween(startDate, new Date()) + 1;
        }

        if (mTargetTimeTv == null) {
            return;
        }
        //有目标和初始体重时查询预计天数并进行显示
        if (targetWeight <= 0) {
            mTargetTimeTv.setText("经历" + passDay + "天，设置目标后显示预计天数");
            return;
        }
        if (initWeight == null || initWeight <= 0) {
            mTargetTimeTv.setText("经历" + passDay + "天，预计还需--天");
            return;
        }
        // The anonymous observer can capture only effectively final locals, hence this copy of
        // passDay.
        int finalPassDay = passDay;


        new DataCleaner().calcRemainDays(targetWeight, initWeight, 0).subscribe(new io.reactivex.observers.DisposableObserver<Integer>() {

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Integer remainDays) {
                if (mTargetTimeTv == null) {
                    return;
                }
                // -1 shows a dash and -2 shows the goal as reached; any other result below 1 is
                // raised to 1. Under 60 days shows days. From 60 to 180 it shows months rounded
                // from days / 30: 75 gives 2.5, rounded to 3, and 180 gives 6. Above 180 it shows
                // a fixed more-than-half-a-year text.
                if (remainDays == -1) {
                    mTargetTimeTv.setText("经历" + finalPassDay + "天，预计还需--天");
                } else if (remainDays == -2) {
                    mTargetTimeTv.setText("经历" + finalPassDay + "天，" + "目标已达成");
                } else {
                    if (remainDays < 1) {
                        remainDays = 1;
                    }
                    if (remainDays < 60) {
                        mTargetTimeTv.setText("经历" + finalPassDay + "天，预计还需" + remainDays + "天");
                    } else if (remainDays <= 180) {
                        int monthNum = Math.round((remainDays) / 30f);
                        mTargetTimeTv.setText("经历" + finalPassDay + "天，预计还需" + monthNum + "个月");
                    } else {
                        mTargetTimeTv.setText("经历" + finalPassDay + "天，预计还需半年多");
                    }
                }
            }
        });
    }

    /**
     * Stores both records and pushes them to the input view. With needAnim set, it either
     * schedules an automatic expand to panel 1 or, if the header is already expanded, just
     * switches to panel 1 without animating.
     */
    public void bindWeight(WeightChart todayChart, WeightChart lastChart, boolean needAnim) {
        this.currentChart = todayChart;
        this.lastChart = lastChart;
        mInputWeightView.setWeightData(todayChart, lastChart, needAnim);

        updateBmiText();

        if (needAnim) {
            if (!headExpanded) {
                // The delay is 1000, or 3600 when the two records differ in weight. The posted
                // runnable reads lastChart when it runs, so a bind that clears lastChart before
                // then prevents the expand.
                int postTime = 1000;
                if (currentChart != null && this.lastChart != null && Math.abs(currentChart.getWeight() -
                        lastChart.getWeight()) != 0) {
                    postTime = 3600;
                }
                ActivityStack.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mInputWeightView == null) {
                            return;
                        }
                        if (WeightHomeTopHolder.this.lastChart != null) {
                            animateHeadHeight(true, 1);
                            if (listener != null) {
                                listener.onExpandChanged(true);
                            }
                        }
                    }
                }, postTime);
            } else {
                updateBottomPanel(1);
                indicator.onPageSelected(1);
                selectedPosition = 1;
            }
        }
    }

    public void setFragmentShowing(boolean showing) {
        fragmentShowing = showing;

    }

    /**
     * Shows the floating entry when the popup has an image and the user has not closed it before,
     * sliding it in from 90dp to the left over 300 ms. A null popup or an empty image hides it.
     */
    public void bindPopupEntry(final MainPopupResponse popup) {
        if (mHomeEntryFl == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        if (popup == null || StringUtils.isEmpty(popup.getImageUrl())) {
            mHomeEntryFl.setVisibility(View.GONE);
        } else {
            if (DbHelper.isEntryClosed()) {
                mHomeEntryFl.setVisibility(View.GONE);
                return;
            }
            ObjectAnimator translationX = ObjectAnimator.ofFloat(mHomeEntryFl, "translationX", DensityUtil.dpToPx(
                    getActivity(), -90), 0);
            translationX.setDuration(300);
            translationX.start();
            mHomeEntryFl.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(popup.getImageUrl())) {
                Glide.with(getActivity()).load(popup.getImageUrl()).into(mHomeEntryIv);
            }
            if (StringUtils.isNotEmpty(popup.getCloseImageUrl())) {
                Glide.with(getActivity()).load(popup.getCloseImageUrl()).into(mHomeEntryCloseIv);
            }

            // A tap opens the popup's URL in WebActivity when one is set; with an empty URL the
            // tap only records the click.
            mHomeEntryFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.bytedance.applog.tracker.Tracker.onClick(v);
                    if (StringUtils.isNotEmpty(popup.getUrl())) {
                        WebActivity.to(getActivity(), popup.getUrl());
                    }
                }
            });
            mHomeEntryCloseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.bytedance.applog.tracker.Tracker.onClick(v);
                    // Closing is persisted first, so later bindPopupEntry calls keep the entry
                    // hidden. The view then moves up 85dp and left 10dp while shrinking to 0.4 and
                    // fading to 0.05 over 350 ms, and is set to GONE when that ends.
                    DbHelper.closeEntry();

                    mHomeEntryCloseIv.setVisibility(View.GONE);
                    ObjectAnimator translationYClose = ObjectAnimator.ofFloat(mHomeEntryFl, "translationY", 0,
                            -DensityUtil.dpToPx(getActivity(), 85));
                    ObjectAnimator translationXClose = ObjectAnimator.ofFloat(mHomeEntryFl, "translationX", 0,
                            (DensityUtil.dpToPx(getActivity(), -10)));

                    ObjectAnimator alphaClose = ObjectAnimator.ofFloat(mHomeEntryFl, "alpha", 1, 0.05f);
                    ObjectAnimator scaleXClose = ObjectAnimator.ofFloat(mHomeEntryFl, "scaleX", 1, 0.4f);
                    ObjectAnimator scaleYClose = ObjectAnimator.ofFloat(mHomeEntryFl, "scaleY", 1, 0.4f);
                    AnimatorSet animatorSetClose = new AnimatorSet();
                    animatorSetClose.playTogether(translationYClose, translationXClose, alphaClose, scaleXClose,
                            scaleYClose);
                    animatorSetClose.setDuration(350);
                    animatorSetClose.start();
                    animatorSetClose.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (mHomeEntryFl == null) return;
                            mHomeEntryFl.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns at once before initLayout has set headWidth or while another run is animating.
     * Expanding first selects the panel and indicator tab, so a tap on another tab while expanded
     * only swaps panels; collapsing clears the selection to -1. The height animates over 200 ms
     * between the two sizes, for example 286.35 and 345 when headWidth is 345.
     */
    public void animateHeadHeight(final boolean expand, int position) {
        if (headWidth == 0 || animating) {
            return;
        }
        if (expand) {
            updateBottomPanel(position);
            indicator.onPageSelected(position);
            selectedPosition = position;
            if (headExpanded) {
                return;
            }
        }
        animating = true;
        final float collapseHeight = headWidth * BASE_HEIGHT / BASE_WIDTH;
        final float expandHeight = headWidth * BASE_EXPANDED_HEIGHT / BASE_WIDTH;
        ValueAnimator valueAnimator;
        if (expand) {
            valueAnimator = ValueAnimator.ofFloat(collapseHeight, expandHeight);
            indicator.setVisibility(View.VISIBLE);
            bottomRl.setVisibility(View.VISIBLE);
        } else {
            valueAnimator = ValueAnimator.ofFloat(expandHeight, collapseHeight);
            indicator.setVisibility(View.INVISIBLE);
            indicator.onPageSelected(-1);
            selectedPosition = -1;
        }

        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeadLayout.getLayoutParams();
                // Each frame writes the animated float, truncated to int, as the layout height;
                // setLayoutParams triggers a new layout pass.
                params.height = (int) ((float) animation.getAnimatedValue());
                mHeadLayout.setLayoutParams(params);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // State is reset here before the null check, so a later call is never locked out.
                // The exact end height is then set, and after a collapse the bottom area is
                // hidden; it stays visible while the header shrinks.
                headExpanded = expand;
                animating = false;
                if (mHeadLayout == null) {
                    return;
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeadLayout.getLayoutParams();
                if (headExpanded) {
                    params.height = (int) expandHeight;
                } else {
                    params.height = (int) collapseHeight;
                    bottomRl.setVisibility(View.GONE);
                }
                mHeadLayout.setLayoutParams(params);
            }
        });
        valueAnimator.start();
    }

    /**
     * Tapping the selected tab toggles the header; tapping another tab expands to it. headExpanded
     * changes only when the animation ends, so the listener gets the opposite of the pre-tap
     * state. The listener is told even when animateHeadHeight returned early.
     */
    public void switchPanel(int position) {

        if (position == selectedPosition) {
            animateHeadHeight(!headExpanded, position);
            if (listener != null) {
                listener.onExpandChanged(!headExpanded);
            }
        } else {
            animateHeadHeight(true, position);
            if (listener != null) {
                listener.onExpandChanged(true);
            }
        }
    }

    /**
     * Replaces any open free-input dialog; dismiss errors are swallowed so a dialog that has
     * already gone cannot stop the new one. A saved weight opens the BMI screen in bmiMode, and
     * otherwise SetTargetActivity with its last argument true; the weight itself is used only in
     * bmiMode.
     */
    public void showMoreInputDialog(final boolean bmiMode) {
        if (getActivity() == null) {
            return;
        }
        if (moreDialog != null) {
            try {
                moreDialog.dismiss();
            } catch (Exception e) {
            }
        }
        moreDialog = new InputWeightMoreDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", 1);
        moreDialog.setArguments(bundle);
        moreDialog.setInputListener(new InputWeightMoreDialog.InputChangeListener() {

            @Override
            public void onDismissed(int actionId) {
                moreDialog = null;
            }

            @Override
            public void onWeightSaved(InputWeightDialog.WeightInputData inputData, Date date, int actionId) {
                moreDialog = null;
                float weight = inputData.getWeightValue();
                if (bmiMode) {
                    BmiActivity.to(ActivityStack.getInstance().getTopActivity(), weight);
                } else {
                    int height = UserSession.getInstance().getHeight();
                    int weightUnit = UserPreferences.getWeightUnit();
                    int weightId = UserPreferences.getCachedDecimalLength();
                    UserBaseModel user = UserSession.getInstance().getUser();
                    int year;
                    int sex;
                    if (user != null) {
                        if (user.getYear() != null) {
                            year = user.getYear();
                        } else {
                            year = 0;
                        }

                        if (user.getSex() != null) {
                            sex = user.getSex();
                        } else {
                            sex = 0;
                        }
                    } else {
                        year = UserPrefs.getDefaultYear();
                        sex = UserPrefs.getDefaultSex();
                    }
                    SetTargetActivity.to(getActivity(), 1004, year, sex, weightUnit, weightId, height, 0, true);
                }

            }

            @Override
            public void onTextChanged(String s, int actionId) {

            }
        });
        moreDialog.show(getActivity().getSupportFragmentManager(), "inputWeightDialog");
    }

    /**
     * Uses the same replace-then-show pattern. It passes the action id, a day start in Unix
     * seconds, optional guide text and the record to edit. initLayout's input tap sends action 1
     * with no record; the second-screen click sends ACTION_OPEN_SECOND_SCREEN with the current or
     * previous record.
     */
    public void showEditWeightDialog(int actionId, int dateZeoUnix, String guide, WeightChart chart) {
        if (getActivity() == null) {
            return;
        }
        if (editDialog != null) {
            try {
                editDialog.dismiss();
            } catch (Exception e) {
            }
        }
        editDialog = new InputWeightMoreDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", actionId);
        bundle.putInt("dateZeoUnix", dateZeoUnix);
        bundle.putString("guideText", guide);
        bundle.putSerializable("editWeightChart", chart);
        editDialog.setArguments(bundle);
        editDialog.show(getActivity().getSupportFragmentManager(), "inputWeightDialog");
    }

    /**
     * Redraws the contrast views and stores the list read by openTargetSetting. If the contrast
     * text view is null it returns first, and weightCharts keeps its earlier value.
     */
    public void setWeightCharts(List<WeightChart> charts) {

        if (mLastContrastTv == null) return;
        mLastContrastTv.invalidate();
        mLastContrastView.invalidate();
        mLastContrastLayout.invalidate();
        this.weightCharts = charts;

    }

    /**
     * Fills the goal panel, the progress ring, the input view's status line and the description
     * text. It reads the stored target, the newest database record and the session's initial
     * weight on each call.
     */
    public void refreshTargetProgress() {

        if (getActivity() == null) {
            return;
        }
        float targetWeightFloat = UserPreferences.getTargetWeight();
        DatabaseManager manager = DatabaseManager.getInstance(getContext());
        WeightChart latestSign = manager.getLatestChart();
        Float initWeight = UserSession.getInstance().getInitialWeight();

        StringBuilder des = new StringBuilder();

        // A target of 0 means none is set: the number is hidden, the set-target icon and label are
        // shown, and the ring is reset.
        if (targetWeightFloat == 0) {
            mTargetWeightTv.setVisibility(View.GONE);
            mTargetSetImg.setVisibility(View.VISIBLE);
            mTargetSetTv.setText(getAppResources().getString(R.string.setting_target));
            mHomeTargetProgressView.setProgress(0);
        } else {
            mTargetWeightTv.setVisibility(View.VISIBLE);
            mTargetSetImg.setVisibility(View.GONE);
            mTargetWeightTv.setText(String.valueOf(DensityUtils.toDisplayWeight(targetWeightFloat)));
            des.append("目标").append(DensityUtils.toDisplayWeight(targetWeightFloat))
                    .append(EnumWeightUnit.get(UserPreferences.getWeightUnit()).getName());
        }

        float progress;
        boolean reduce;
        // Progress is measured along the path from initial to target weight. Losing: initial 70,
        // target 60, latest 65 gives (70 - 65) / (70 - 60) × 100 = 50. Gaining: initial 50, target
        // 60, latest 55 also gives 50. Equal initial and target counts as losing, giving 0 above
        // the target and 100 at or below it, with no division.
        if (latestSign != null) {
            if (initWeight != null && (initWeight > 0 && targetWeightFloat > 0)) {
                if (initWeight - targetWeightFloat == 0) {
                    //减重 初始和目标相等 在目标之上完成为0 压在目标上达成100
                    reduce = true;
                    if (latestSign.getWeight() > targetWeightFloat) {
                        progress = 0;
                    } else {
                        progress = 100;
                    }
                } else if (initWeight - targetWeightFloat > 0) {
                    reduce = true;
                    progress = (initWeight - latestSign.getWeight()) /
                            (initWeight - targetWeightFloat) * 100;
                } else {
                    reduce = false;
                    progress = (latestSign.getWeight() - initWeight) /
                            (targetWeightFloat - initWeight) * 100;
                }

            } else {
                // Without a positive initial weight and a positive target, progress is 0 and the
                // direction defaults to losing.
                progress = 0;
                reduce = true;
            }

            // Clamped to 0–100, so the losing example with a latest weight of 72 gives -20 and
            // shows 0. Only a record dated today shows its percentage; an older latest record
            // shows 0% and the no-record-today text. The clamped value is still kept for the
            // completion check below.
            float processReal = Math.max(Math.min(progress, 100), 0);
            if (DateUtils.isSameDay(latestSign.getTime(), new Date())) {
                // View type 202 sets the progress without animation.
                mHomeTargetProgressView.setNeedAnim(!(getItemViewType() == 202));
                mHomeTargetProgressView.setProgress(NumberUtil.roundToInt(processReal));
                mInputWeightView.setStatusText("目标达成 " + NumberUtil.roundToInt(processReal) + "%",
                        true);
                des.append("，已达成").append(NumberUtil.roundToInt(processReal) + "%");
            } else {
                mHomeTargetProgressView.setProgress(0);
                mInputWeightView.setStatusText(getAppResources().getString(R.string.today_record_no), true);
                des.append("，已达成0%");
            }
            progress = processReal;
        } else {
            mTargetContrastTv.setText(getAppResources().getString(R.string.setting_aim_default));
            progress = 0;
            mHomeTargetProgressView.setProgress(0);
            reduce = true;
            des.append("，已达成0%");
        }
        // The remaining distance follows the direction: losing gives latest minus target (65 - 60
        // = 5), and gaining gives target minus latest. It turns negative once past the target. It
        // is 0 without a target or a record, and 0 shows the default placeholder.
        float targetDetail;
        if (targetWeightFloat > 0) {

            if (latestSign != null) {
                if (reduce) {
                    targetDetail = latestSign.getWeight() - targetWeightFloat;
                } else {
                    targetDetail = targetWeightFloat - latestSign.getWeight();
                }
            } else {
                targetDetail = 0;
            }

            if (reduce) {
                mTargetSetTv.setText(getAppResources().getString(R.string.reduction_target));
            } else {
                mTargetSetTv.setText(getAppResources().getString(R.string.gain_target));
            }
        } else {
            targetDetail = 0;
        }
        tvTargetDes.setText(des);
        // After clamping, any latest record at or past the target gives exactly 100. In that case
        // the completed badge replaces the distance number.
        if (latestSign != null && progress == 100) {
            mTragetContrastStrTv.setText("目标达成");
            mTargetContrastTv.setVisibility(View.GONE);
            mTargetComplete.setVisibility(View.VISIBLE);
        } else {
            // get bottom contrast distance
            if (reduce) {
                mTargetContrastTv.setText(getAppResources().getString(R.string.setting_aim_default));
                mTragetContrastStrTv.setText(getAppResources().getString(R.string.target_distance));
                mTargetComplete.setVisibility(View.GONE);
                mTargetContrastTv.setVisibility(View.VISIBLE);
            } else {
                mTragetContrastStrTv.setText(getAppResources().getString(R.string.target_distance));
                mTargetComplete.setVisibility(View.GONE);
                mTargetContrastTv.setVisibility(View.VISIBLE);
            }
        }
        if (targetDetail != 0) {
            mTargetContrastTv.setText(String.valueOf(DensityUtils.toDisplayWeight(targetDetail)));
        } else {
            mTargetContrastTv.setText(getAppResources().getString(R.string.setting_aim_default));

        }
    }

    /**
     * Custom skins are resolved to a file path asynchronously and loaded by URI; built-in skins
     * load a drawable directly. Outside view type 202, both paths then start blurThemeBackground,
     * which posts its work so it sees the new image after layout.
     */
    public void applySkin(SkinBean skinBean) {

        if (skinBean.getSkinId() == SkinBean.CUSTOM_ID) {
            try {
                SkinManager.getInstance(getActivity()).getSkinPath(skinBean, new DataCallback<String>() {
                    @Override
                    public void done(String path) {
                        if (mThemeBgImg == null) {
                            return;
                        }
                        if (StringUtils.isNotEmpty(path)) {
                            Uri uri = Uri.fromFile(new File(path));
                            mThemeBgImg.setImageURI(uri);
                            if (viewType != 202) {
                                blurThemeBackground();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            mThemeBgImg.setImageResource(skinBean.getSkinThemeDrawable());
            if (viewType != 202) {
                blurThemeBackground();
            }

        }
    }

    public void onSkinChanged(SkinBean skinBean) {
        applySkin(skinBean);


    }

    public void onTargetChanged(float targetWeightS) {
        refreshTargetProgress();
    }

    /**
     * Re-runs the goal panel and sends the stored records to the input view through setChartData.
     */
    public void refreshAll() {
        refreshTargetProgress();
        mInputWeightView.setChartData(currentChart, lastChart);
    }

    /**
     * Routes the bound click ids, with several ids sharing a branch. Throttled branches drop the
     * tap when ClickFilter.isValidClick rejects it. layout_target_desc is throttled under the
     * main_list_pull_ll key, so those two share one window.
     */
    @OnClick({R.id.ll_target_edit, R.id.tv_target_des, R.id.main_list_pull_ll, R.id.layout_target_desc,
            R.id.layout_target_set, R.id.ll_bmi_set, R.id.layout_last_contrast, R.id.ll_set_init,
            R.id.main_share_layout, R.id.main_danmu_layout, R.id.target_days_ll, R.id.ll_bottom_init_weight})
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.target_days_ll:

                WarmTipDialog dialog = new WarmTipDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("type", WarmTipDialog.TYPE_TARGET_ETA);
                dialog.setArguments(bundle);
                dialog.show(getActivity().getSupportFragmentManager(), "WarmTipDialog");

                break;
            case R.id.main_danmu_layout:
                // Opens the edit dialog for today's day start with today's record or, failing
                // that, the previous one.
                int dateZeoUnix = DateUtils.getDayStartUnix(System.currentTimeMillis());

                showEditWeightDialog(InputWeightMoreDialog.ACTION_OPEN_SECOND_SCREEN, dateZeoUnix, null, currentChart == null ?
                        lastChart : currentChart);
                break;
            case R.id.main_share_layout:
                if (!ClickFilter.isValidClick(R.id.main_share_layout, 300)) return;
                EventTracker.track("c_head_share");
                // Logged-out users get a login tip. Logged-in users must have today's record
                // before the share dialog opens.
                if (!UserSession.getInstance().isLoggedIn()) {
                    WarmTipDialog warmTipDialog = new WarmTipDialog();
                    Bundle shareBtn = new Bundle();
                    shareBtn.putInt("type", WarmTipDialog.TYPE_SHARE_LOGIN);
                    warmTipDialog.setArguments(shareBtn);
                    warmTipDialog.show(getActivity().getSupportFragmentManager(), "WarmTipDialog");
                } else {
                    // 有记录才能分享
                    if (currentChart == null) {
                        Toast.makeText(getContext(), "记录今日体重后才能分享", Toast.LENGTH_LONG).show();
                        return;
                    }
                    showShareDialog();

                }

                break;
            case R.id.layout_last_contrast:
                if (!ClickFilter.isValidClick(R.id.layout_last_contrast, 300)) return;
                // With no initial weight stored, the tab asks for one; otherwise it toggles or
                // switches to panel 0.
                Float initialWeight = UserSession.getInstance().getInitialWeight();
                if (initialWeight == null || initialWeight <= 0) {
                    showInputWeightDialog();
                    // event
                    EventTracker.track("set_first_click");
                } else {
                    switchPanel(0);
                }
                break;
            case R.id.ll_bottom_init_weight:
            case R.id.ll_set_init:
                // event
                AnalyticsTracker.INSTANCE.trackEvent("xb_me_goal_click");
                EventTracker.track("set_target_click");
                showInputWeightDialog();
                break;
            case R.id.layout_target_desc:
            case R.id.main_list_pull_ll:
                if (!ClickFilter.isValidClick(R.id.main_list_pull_ll, 300)) return;
                switchPanel(1);
                break;
            case R.id.ll_bmi_set:
                openBmi();
                break;
            case R.id.tv_target_des:
            case R.id.ll_target_edit:
                openTargetSetting();
                break;
            case R.id.layout_target_set:
                if (!ClickFilter.isValidClick(R.id.layout_target_set, 300)) return;
                // With a target set, the tab switches to panel 2; without one, the tap goes
                // straight to goal setting.
                if (UserPreferences.getTargetWeight() > 0) {
                    switchPanel(2);
                } else {
                    //点击目标流程坑位
                    AnalyticsTracker.INSTANCE.trackEvent("xb_me_goal_click");
                    EventTracker.track("set_target_click");
                    openTargetSetting();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns ActivityStack's current activity cast to AppCompatActivity, not necessarily the one
     * holding itemView. Several callers return early when it is null.
     */
    public AppCompatActivity getActivity() {
        return (AppCompatActivity) ActivityStack.getInstance().getCurrentActivity();
    }

    /**
     * The application context; Glide in blurThemeBackground and ApiObserver in
     * showInputWeightDialog both receive it.
     */
    public Context getContext() {
        return MainApplication.mContext;
    }

    /**
     * Returns 0 when the view is not bound, and otherwise the height from its last layout.
     */
    public int getBottomRlHeight() {
        return bottomRl == null ? 0 : bottomRl.getHeight();
    }

    /**
     * 获取底部的高度
     */
    public int getBottomRlHeightSafe() {
        return bottomRl == null ? 0 : bottomRl.getHeight();
    }

    public Resources getAppResources() {
        return MainApplication.mContext.getResources();
    }

    /**
     * Sizes everything from the screen width, narrowed by twice HomePreviewView.basePadding for
     * view type 202. The input view becomes 220/375 by 152/375 of that width, for example 220 ×
     * 152 on a 375-wide screen.
     */
    public void initLayout() {

        mTargetInfoRl.post(new Runnable() {
            @Override
            public void run() {
                initContrastIndicator();
            }
        });

        Typeface typeface = FontUtil.getTypeface(getContext());
        mLastContrastTv.setTypeface(typeface);
        mTargetWeightTv.setTypeface(typeface);
        mTargetContrastTv.setTypeface(typeface);

        // Both records are still null at construction, so the input view starts empty until
        // bindWeight runs.
        mInputWeightView.setWeightData(currentChart, lastChart, false);

        mInputWeightView.setInputClickListener(new HomeInputWeightView.InputClickListener() {
            @Override
            public void onInputClick() {
                // A tap on the input view opens the edit dialog for today with action id 1 and no
                // record.
                showEditWeightDialog(1, DateUtils.getDayStartUnix(System
                        .currentTimeMillis()), null, null);
            }
        });

        float screenWidth = ScreenUtil.getScreenWidth(getActivity());
        // 预览模式下减去左右边距
        if (viewType == 202) {

            screenWidth -= (HomePreviewView.basePadding * 2);
        }

        RelativeLayout.LayoutParams inputLayoutParams = (RelativeLayout.LayoutParams) mInputWeightView
                .getLayoutParams();
        inputLayoutParams.height = (int) (screenWidth * 152f / 375f);
        inputLayoutParams.width = (int) (screenWidth * 220f / 375f);
        mInputWeightView.setLayoutParams(inputLayoutParams);

        // Leaves 18dp on each side. On a 1080 px screen at density 3: headWidth is 1080 - 108 =
        // 972, the collapsed height is 972 × 286.35 / 345 ≈ 806.8, and the bottom area is 972 -
        // 806.8 ≈ 165. Collapsed height plus bottom area equals the square expanded header.
        headWidth = screenWidth - DisplayUtil.dp2px(getActivity(), 18) * 2;
        //计算收起时的头部高度
        float exHeight = headWidth * BASE_HEIGHT / BASE_WIDTH;

        RelativeLayout.LayoutParams infoLayoutParams = (RelativeLayout.LayoutParams) mTargetInfoRl
                .getLayoutParams();
        // The info area takes what remains of the collapsed height below the input view, including
        // the input view's top margin.
        int infoHeight = (int) (exHeight - inputLayoutParams.topMargin - inputLayoutParams.height);
        infoLayoutParams.height = infoHeight;
        mTargetInfoRl.setLayoutParams(infoLayoutParams);

        // mHeadLayout starts at the collapsed size; animateHeadHeight later changes only its
        // height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) headWidth, (int) exHeight);
        mHeadLayout.setLayoutParams(params);
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) weightTopRl
                .getLayoutParams();
        topParams.height = (int) exHeight;
        weightTopRl.setLayoutParams(topParams);
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomRl.getLayoutParams();
        bottomParams.height = (int) (headWidth - exHeight);
        bottomRl.setLayoutParams(bottomParams);
        // The bottom area starts hidden and is shown when animateHeadHeight expands the header.
        bottomRl.setVisibility(View.GONE);
    }

    /**
     * Receives the intended expanded state when switchPanel runs or when bindWeight's delayed
     * expand fires.
     */
    public interface ExpandListener {
        void onExpandChanged(boolean expanded);
    }

    /**
     * Writes the fixed label 健康指标 (health indicator) into bmiValueTv, whatever the records hold;
     * bindWeight calls it on every bind.
     */
    public void updateBmiText() {
        if (getActivity() == null) {
            return;
        }
        bmiValueTv.setText("健康指标");
    }
}
