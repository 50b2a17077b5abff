/*
 * Builds a scaled-down copy of the home weight screen that ignores touch and shows the current
 * skin's background together with the latest weight, target and BMI figures. Each constructor
 * inflates layout_danmu_preview into this view and binds its children through ButterKnife.
 * resizeLayouts must be called next, once layout params exist: it sizes each section from the
 * screen width, scales the whole view so it is drawn 200dp wide, and ends by calling refreshData.
 * refreshData loads the skin background and then posts applyBlurredBackground, which snapshots
 * that background and sets a flipped, blurred strip of it as the bottom background.
 */
package com.calmedor.weightrecord.ui.skin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ly.fastdevelop.utils.ScreenUtil;
import com.ly.fastdevelop.utils.DensityUtil;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.db.DatabaseManager;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.main.HomeInputWeightView;
import com.calmedor.weightrecord.ui.main.HomeTargetProgressView;
import com.calmedor.weightrecord.ui.target.BodyMetrics;
import com.calmedor.weightrecord.ui.view.CylinderImageView;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.ui.view.blur.BlurHelper;
import com.calmedor.weightrecord.util.StringUtils;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.FontUtil;
import com.yunmai.library.util.DataCallback;
import com.yunmai.library.util.NumberUtil;

import java.io.File;
import java.util.Date;

public class DanmuPreviewView extends RelativeLayout {
    /**
     * Kept from the constructor so initView can inflate the layout with it.
     */
    private Context context;

    @BindView(R.id.input_layout)
    HomeInputWeightView mInputWeightView;            //体重输入部分的布局

    @BindView(R.id.head_layout)
    RelativeLayout mHeadLayout;

    @BindView(R.id.weight_top_rl)
    RelativeLayout weightTopRl;

    @BindView(R.id.target_info_rl)
    RelativeLayout mTargetInfoRl;

    @BindView(R.id.img_theme_bg)
    public ImageView mThemeBgImg;

    @BindView(R.id.bottom_theme_bg)
    public ImageView mBottomThemeBg;

    @BindView(R.id.tv_last_contrast)
    TextView mLastContrastTv;

    @BindView(R.id.tv_target_weight)
    TextView mTargetWeightTv;

    @BindView(R.id.img_target_weight)
    ImageView mTargetSetImg;              //目标首页 没有 目标值显示

    @BindView(R.id.tv_set_target)
    TextView mTargetSetTv;

    @BindView(R.id.layout_target_desc)
    RelativeLayout mTargetContrastLl;

    @BindView(R.id.tv_target_contrast)
    TextView mTargetContrastTv;

    @BindView(R.id.tv_target_contrast_des)
    TextView mTragetContrastStrTv;      //目标首页字体

    @BindView(R.id.img_target_complete)
    ImageView mTargetComplete; //达成目标

    /**
     * Sized by resizeLayouts to the bottom strip height at full parent width.
     */
    @BindView(R.id.bottom_danmu_iv)
    CylinderImageView bottomDanmuIv;

    @BindView(R.id.layout_last_contrast)
    RelativeLayout mLastContrastLayout;

    @BindView(R.id.layout_last_view)
    LinearLayout mLastContrastView;

    @BindView(R.id.home_target_progress)
    HomeTargetProgressView mHomeTargetProgressView;        //目标进度


    @BindView(R.id.ll_bmi_set)
    RoundLinearLayout bmiSetLl;
    @BindView(R.id.tv_bmi_value)
    TextView bmiValueTv;
    @BindView(R.id.iv_bmi_arrow)
    ImageView bmiArrowIv;
    @BindView(R.id.bottom_rl)
    RelativeLayout bottomRl;

    private View contentView;

    /**
     * Binding returned by ButterKnife.bind; after its unbind every bound field is null, which the
     * null checks in the posted blur task and the skin callback guard against.
     */
    private Unbinder unbinder;

    /**
     * Creates the view from code; the XML constructors below do the same setup.
     */
    public DanmuPreviewView(Context context) {
        super(context);
        this.context = context;
        initView();

    }

    // 将 View 按 0.12 的比例缩小绘制成 Bitmap
    private Bitmap snapshotView(View view) {
        // A view that has not been laid out has zero size, and a bitmap cannot be created with
        // zero size, so null is returned and the caller skips the blur.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            float scaleBitmapFactor = 0.12F;
            // The bitmap is 12% of the view size; a 1080x1080 view gives 129x129, because the int
            // cast truncates 129.6.
            Bitmap bitmap = Bitmap.createBitmap((int) (view.getWidth()
                    * scaleBitmapFactor), (int) (view.getHeight()
                    * scaleBitmapFactor), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            // Applying the same factor to the canvas makes view.draw render the whole view into
            // the small bitmap instead of only its top-left corner.
            matrix.preScale(scaleBitmapFactor, scaleBitmapFactor);
            canvas.setMatrix(matrix);
            view.draw(canvas);
            return bitmap;
        }

        return null;
    }

    /**
     * Screen width in pixels, set by resizeLayouts and read by the posted blur task; it is 0 until
     * resizeLayouts has run.
     */
    private float screenWidth;

    private void initView() {
        // A ViewGroup skips onDraw by default; this turns its own drawing back on.
        setWillNotDraw(false);
        // Passing this as parent gives the inflated root layout params from its XML, while
        // attachToRoot false leaves adding it to the explicit addView below.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_danmu_preview, this, false);
        addView(contentView);

        unbinder = ButterKnife.bind(this, contentView);
    }

    /**
     * Taken from the app-wide activity stack rather than this view's context, so it can be null;
     * refreshData checks for that.
     */
    private Activity getActivity() {
        return ActivityStack.getInstance().getTopActivity();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    // 将主题背景缩小、垂直翻转并模糊后设为底部背景
    private void applyBlurredBackground() {
        if (mThemeBgImg == null) {
            return;
        }
        // Posted so the snapshot runs after mThemeBgImg has been laid out with its new image;
        // before layout its size is 0 and snapshotView returns null.
        mThemeBgImg.post(new Runnable() {
            @Override
            public void run() {
                if (mBottomThemeBg == null) {
                    return;
                }
                Bitmap bm = snapshotView(mThemeBgImg);
                if (bm == null) {
                    return;
                }
                Bitmap sourceBm = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(sourceBm);
                Matrix m = new Matrix();
                // Scaling y by -1 flips the image about the top edge, and translating down by its
                // height brings it back onto the canvas, so sourceBm holds bm upside down.
                m.preScale(1, -1);
                m.postTranslate(0, bm.getHeight());
                if (mBottomThemeBg == null) {
                    return;
                }
                canvas.drawBitmap(bm, m, new Paint());

                // Keeps only the top rows of the flipped snapshot, which are the bottom rows of
                // the original. For screenWidth 1080, bottomHeight is 896 and the strip is (1080 -
                // 896) * 0.12 = 22 rows high.
                int bottomHeight = (int) (screenWidth * 286.35f / 345);
                bm = Bitmap.createBitmap(sourceBm, 0, 0, bm.getWidth(), (int) ((screenWidth - bottomHeight) * 0.12f), null, false);
                if (mBottomThemeBg == null) {
                    return;
                }
                // The blur with radius 20 runs on the small strip, and the result is shown in
                // mBottomThemeBg.
                mBottomThemeBg.setImageBitmap(BlurHelper.getInstance().blur(bm, 20));
            }
        });
    }


    /**
     * Needs layout params already set, for example by a parent, because they are read and changed
     * directly. The view is made square at screen width and then scaled by 200dp over the width; a
     * screen 1080 px wide at density 2.625 gives 525 / 1080, about 0.49.
     */
    public void resizeLayouts() {
        float screenWidth = ScreenUtil.getScreenWidth(getActivity());
        float scale = DensityUtil.dp2px(getContext(), 200) / screenWidth;

        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (int) screenWidth;
        params.width = (int) screenWidth;
        setLayoutParams(params);

        // Children are laid out at full screen size and only the drawing is scaled; with the
        // default pivot at the centre, the view shrinks toward its middle.
        setScaleX(scale);
        setScaleY(scale);


        RelativeLayout.LayoutParams weightInfoParams = (RelativeLayout.LayoutParams) mInputWeightView.getLayoutParams();

        // 体重部分宽高按屏幕宽度的 220/375 和 152/375 计算
        float weightHeight = screenWidth * 152f / 375;
        float weightWidth = screenWidth * 220f / 375;

        weightInfoParams.height = (int) (weightHeight);
        weightInfoParams.width = (int) (weightWidth);
        mInputWeightView.setLayoutParams(weightInfoParams);

        // Stored for the posted blur task, which reads this field rather than the local variable.
        this.screenWidth = screenWidth;
        RelativeLayout.LayoutParams lastLayout = (RelativeLayout.LayoutParams) mHeadLayout.getLayoutParams();
        lastLayout.width = (int) this.screenWidth;
        // The head area is square, at full screen width.
        lastLayout.height = (int) (screenWidth * 345f / 345);
        mHeadLayout.setLayoutParams(lastLayout);

        // The bottom strip is 102/633 of the width, so 174 px on a screen 1080 px wide.
        float bottomRlHeight = screenWidth * 102f / 633;

        float bottomTargetLayoutHeight = screenWidth * 286.35f / 345;

        RelativeLayout.LayoutParams targetInfoParams = (RelativeLayout.LayoutParams) mTargetInfoRl.getLayoutParams();
        // Target info takes the top area's height minus the weight block's top margin and height;
        // at 1080 px with a zero margin that is 896 - 437 = 459.
        targetInfoParams.height = (int) (bottomTargetLayoutHeight - weightInfoParams.topMargin - weightInfoParams.height);
        mTargetInfoRl.setLayoutParams(targetInfoParams);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) weightTopRl.getLayoutParams();
        params1.height = (int) (bottomTargetLayoutHeight);
        weightTopRl.setLayoutParams(params1);


        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) bottomRl.getLayoutParams();
        params2.height = (int) (bottomRlHeight);
        bottomRl.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) bottomDanmuIv.getLayoutParams();
        params3.height = (int) (bottomRlHeight);
        params3.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomDanmuIv.setLayoutParams(params3);

        Typeface mBOLDFont = FontUtil.getTypeface(getContext());
        mLastContrastTv.setTypeface(mBOLDFont);
        mTargetWeightTv.setTypeface(mBOLDFont);
        mTargetContrastTv.setTypeface(mBOLDFont);
        // Data loads only after the sizes are set, so the blur task already sees the stored
        // screenWidth.
        refreshData();
    }

    /**
     * Reads the current skin, the stored target, the latest database record and the session's
     * initial weight, then fills the labels; it can be called again to refresh them.
     */
    public void refreshData() {
        final SkinBean skinBean = SkinManager.getInstance(getActivity()).getCurrentSkin();
        // Returns early when there is no top activity, because the string lookups below go through
        // getActivity().
        if (getActivity() == null) {
            return;
        }
        // 该皮肤的背景图通过回调以本地文件路径给出
        if (skinBean.getSkinId() == SkinBean.CUSTOM_ID) {
            try {
                // The callback may run later. It re-checks mThemeBgImg in case the bindings were
                // cleared, and it blurs only after a non-empty path has set an image.
                SkinManager.getInstance(getActivity()).getSkinPath(skinBean, new DataCallback<String>() {
                    @Override
                    public void done(String path) {
                        if (mThemeBgImg == null) {
                            return;
                        }
                        if (StringUtils.isNotEmpty(path)) {
                            Uri uri = Uri.fromFile(new File(path));
                            mThemeBgImg.setImageURI(uri);
                            applyBlurredBackground();
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while resolving a custom skin is only logged, and the weight figures
                // below still refresh.
                e.printStackTrace();
            }

        } else {
            // Built-in skins use a drawable resource, so the blur can be scheduled right away.
            mThemeBgImg.setImageResource(skinBean.getSkinThemeDrawable());
            applyBlurredBackground();
        }

        float targetWeight = UserPreferences.getTargetWeight();
        WeightChart lastWeightChart = DatabaseManager.getInstance(getContext()).getLatestWeight();
        Float initialWeight = UserSession.getInstance().getInitialWeight();
        float finalProgress = 0;
        // These carry branch results into the label logic below; isReduction stays true when there
        // is no record, no initial weight or no target.
        boolean isReduction = true;
        float lastDiffWeight = 0;

        // A target of 0 means none is set, so the set-target prompt is shown with zero progress.
        if (targetWeight == 0) {
            mTargetWeightTv.setVisibility(GONE);
            mTargetSetImg.setVisibility(VISIBLE);
            mTargetSetTv.setText(getActivity().getResources().getString(R.string.setting_target));
            mHomeTargetProgressView.setProgress(0);
        } else {
            mTargetWeightTv.setVisibility(VISIBLE);
            mTargetSetImg.setVisibility(GONE);
            mTargetWeightTv.setText(String.valueOf(DensityUtils.toDisplayWeight(targetWeight)));
        }

        if (lastWeightChart != null) {
            float progress = 0;
            // Progress stays 0 unless both the initial weight and the target are positive.
            if (initialWeight == null || initialWeight <= 0 || targetWeight <= 0) {
                progress = 0;
            } else {
                // When the start equals the target there is no range to divide by, so progress is
                // all or nothing: 0 while the latest weight is above the target, otherwise 100.
                if (initialWeight - targetWeight == 0) {
                    isReduction = true;
                    if (lastWeightChart.getWeight() > targetWeight) {
                        progress = 0;
                    } else {
                        progress = 100;
                    }
                } else if ((initialWeight - targetWeight) > 0) {
                    isReduction = true;
                    // When losing, progress is the share of the planned drop already lost; initial
                    // 80, target 70 and latest 76 give (80 - 76) / (80 - 70) * 100 = 40.
                    progress = (initialWeight - lastWeightChart.getWeight()) / (initialWeight - targetWeight) * 100;
                } else {
                    isReduction = false;
                    // When gaining, progress is the share of the planned gain; initial 50, target
                    // 60 and latest 53 give 30.
                    progress = (lastWeightChart.getWeight() - initialWeight) / (targetWeight - initialWeight) * 100;
                }
            }

            // Clamped to the range 0 to 100; a latest weight of 82 on the 80-to-70 plan gives -20,
            // which is shown as 0.
            progress = Math.max(Math.min(progress, 100), 0);

            finalProgress = progress;
            // Only a record from today counts. Otherwise progress shows 0, the status says nothing
            // was recorded today, and setWeightData gets null as its first weight.
            if (DateUtils.isSameDay(lastWeightChart.getTime(), new Date())) {
                mHomeTargetProgressView.setNeedAnim(false);
                mHomeTargetProgressView.setProgress(NumberUtil.roundToInt(progress));
                mInputWeightView.setStatusText("目标达成 " + NumberUtil.roundToInt(progress) + "%", true);
                mInputWeightView.setWeightData(lastWeightChart, lastWeightChart, false);
            } else {
                mHomeTargetProgressView.setProgress(0);
                mInputWeightView.setStatusText(getActivity().getResources().getString(R.string.today_record_no), true);
                mInputWeightView.setWeightData(null, lastWeightChart, false);
            }

        } else {
            mTargetContrastTv.setText(getActivity().getResources().getString(R.string.setting_aim_default));

            mHomeTargetProgressView.setProgress(0);
            mInputWeightView.setWeightData(null, lastWeightChart, false);
        }

        // The remaining difference is measured in the plan's direction; a latest weight of 76
        // against a target of 70 while losing gives 6.
        if (targetWeight > 0) {
            if (lastWeightChart != null) {
                if (isReduction) {
                    lastDiffWeight = lastWeightChart.getWeight() - targetWeight;
                } else {
                    lastDiffWeight = targetWeight - lastWeightChart.getWeight();
                }
            }
            if (isReduction) {
                mTargetSetTv.setText(getActivity().getResources().getString(R.string.reduction_target));
            } else {
                mTargetSetTv.setText(getActivity().getResources().getString(R.string.gain_target));
            }
        }

        // The completed badge needs both 100% progress and a record from today; finalProgress is
        // still 0 when there is no record.
        if (lastWeightChart != null && finalProgress == 100 && DateUtils.isSameDay(lastWeightChart.getTime(), new Date())) { //设置目标完成
            mTragetContrastStrTv.setText("目标达成");
            mTargetContrastTv.setVisibility(GONE);
            mTargetComplete.setVisibility(VISIBLE);
        } else if (isReduction) {
            mTargetContrastTv.setText(getActivity().getResources().getString(R.string.setting_aim_default));
            mTragetContrastStrTv.setText(getActivity().getResources().getString(R.string.target_distance));
            mTargetComplete.setVisibility(GONE);
            mTargetContrastTv.setVisibility(VISIBLE);
        } else {
            mTragetContrastStrTv.setText(getActivity().getResources().getString(R.string.target_distance));
            mTargetComplete.setVisibility(GONE);
            mTargetContrastTv.setVisibility(VISIBLE);
        }


        // A difference of exactly 0, which also covers no target or no record, shows the
        // placeholder; a negative value after passing the target is converted with its sign.
        if (lastDiffWeight != 0) {
            mTargetContrastTv.setText(String.valueOf(DensityUtils.toDisplayWeight(lastDiffWeight)));
        } else {
            mTargetContrastTv.setText(getActivity().getResources().getString(R.string.setting_aim_default));
        }

        // The starting-weight label shows the session's initial weight, or the placeholder when it
        // is missing or not positive.
        if (initialWeight != null && initialWeight > 0) {
            mLastContrastTv.setText(String.valueOf(DensityUtils.toDisplayWeight(Math.abs(initialWeight))));
        } else {
            mLastContrastTv.setText(getActivity().getResources().getString(R.string.setting_aim_default));
        }

        UserBaseModel userModel = UserSession.getInstance().getUser();
        // With no user model, BMI uses the stored default height; a default height of 0 or no
        // record shows the set-BMI prompt instead.
        if (userModel == null) {
            int defaultHeight = UserPrefs.getDefaultHeight();
            if (lastWeightChart == null || defaultHeight == 0) {
                bmiValueTv.setText(getActivity().getResources().getString(R.string.set_bmi_text));
            } else {
                float bmi = BodyMetrics.calcBmi(lastWeightChart.getWeight(), defaultHeight);
                bmiValueTv.setText("BMI " + NumberUtil.roundToScale(bmi, 1));
            }

        } else {
            // With a user model, its height may be null, and then the prompt is shown; otherwise
            // BMI is rounded to one decimal.
            if (lastWeightChart != null && userModel.getHeight() != null) {
                int h = userModel.getHeight();
                float bmi = BodyMetrics.calcBmi(lastWeightChart.getWeight(), h);
                bmiValueTv.setText("BMI " + NumberUtil.roundToScale(bmi, 1));
            } else {
                bmiValueTv.setText(getActivity().getResources().getString(R.string.set_bmi_text));
            }
        }

        UserSession.getInstance().getUser();
    }

    /**
     * Used when the view is inflated from XML.
     */
    public DanmuPreviewView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DanmuPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void emptyHook() {

    }

    /**
     * Returns true without calling super, so no touch ever reaches the child views and every
     * gesture stays with this preview.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Also consumes touches. Because the dispatch override above returns before View's own
     * dispatch, this is not reached through normal dispatch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
