/*
 * Runs the personal-center screen: a user header, weight-goal progress, BMI, record-day counts,
 * body-photo and girth counts, and a week-report card area with tip banners. The header, settings
 * and goal text are built during creation; `onResume` and `refreshData` ask the presenter and the
 * body-contrast view model for fresh data, which flows back through the `MeContract.MeView`
 * callbacks and a LiveData observer. The report area is rebuilt as a whole by `updateReportEntry`
 * from data held by `AppDataManager`. That happens whenever its listener fires or a `CommonEvent`
 * of type 12 arrives. Height updates post a `ProcessStatusEvent(5)`, which makes `showTarget` run
 * again. Screens launched with request code 2001 lead back to a notification prompt in
 * `onActivityResult`.
 */
package com.calmedor.weightrecord.ui.me

import com.calmedor.weightrecord.ui.skin.SkinBean
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import butterknife.BindView
import butterknife.OnClick

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.ly.fastdevelop.utils.DensityUtil
import com.ly.fastdevelop.utils.ScreenUtil
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.BaseMVPActivity
import com.calmedor.weightrecord.basemvp.BasePresenter
import com.calmedor.weightrecord.basemvvm.ReflectViewModelFactory
import com.calmedor.weightrecord.common.AppDataManager
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.MainPopupResponse
import com.calmedor.weightrecord.common.bean.WeekReportEntryResponse
import com.calmedor.weightrecord.common.event.CommonEvent
import com.calmedor.weightrecord.common.transform.CircleCropTransform
import com.calmedor.weightrecord.common.transform.RoundedCornerTransform
import com.calmedor.weightrecord.component.DensityUtils
import com.calmedor.weightrecord.component.EnumWeightUnit
import com.calmedor.weightrecord.component.EventTracker
import com.calmedor.weightrecord.data.remote.repository.ContrastRepository
import com.calmedor.weightrecord.db.ContrastPhotoBean
import com.calmedor.weightrecord.db.DatabaseHelper
import com.calmedor.weightrecord.db.DatabaseManager
import com.calmedor.weightrecord.db.ReportFlags
import com.calmedor.weightrecord.db.UserPrefs
import com.calmedor.weightrecord.db.UserPreferences
import com.calmedor.weightrecord.db.WeightChart
import com.calmedor.weightrecord.diet.DataCleaner
import com.calmedor.weightrecord.diet.UserRepository
import com.calmedor.weightrecord.login.LoginManager
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.login.VerifyManager
import com.calmedor.weightrecord.mvvm.sign.viewmodel.BodyContrastViewModel
import com.calmedor.weightrecord.ui.base.ActivityStack
import com.calmedor.weightrecord.ui.dialog.CommonWarmTipDialog
import com.calmedor.weightrecord.ui.dialog.InputWeightDialog
import com.calmedor.weightrecord.ui.dialog.InputWeightMoreDialog
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog
import com.calmedor.weightrecord.ui.sign.AllSignRecordActivity
import com.calmedor.weightrecord.ui.sign.activity.ContrastBodyGirthActivity
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.ui.target.BodyMetrics
import com.calmedor.weightrecord.ui.view.CommonTitleLayout
import com.calmedor.weightrecord.ui.view.ImageDraweeView
import com.calmedor.weightrecord.ui.view.RoundImageView
import com.calmedor.weightrecord.ui.view.RoundLinearLayout
import com.calmedor.weightrecord.ui.web.WebActivity
import com.calmedor.weightrecord.ui.web.WeekReportWebActivity
import com.calmedor.weightrecord.util.DateFormatUtil
import com.calmedor.weightrecord.util.DateUtils
import com.calmedor.weightrecord.util.log.DebugLogger
import com.calmedor.weightrecord.util.NotificationPermissionUtil
import com.calmedor.weightrecord.util.StringUtils
import com.yunmai.library.util.NumberUtil
import com.yunmai.library.util.ToastUtil

import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import library.image.model.ImageUrl

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date

import kotlin.math.min

class MeActviity : BaseMVPActivity<BasePresenter>(), MeContract.MeView {

    @BindView(R.id.img_head)
    @JvmField
    var mUserHeadImg: ImageDraweeView? = null

    @BindView(R.id.not_login_rl)
    @JvmField
    var notLoginRl: RelativeLayout? = null

    @BindView(com.xindear.lite.R.id.tv_name)
    @JvmField
    var mNicknameTv: TextView? = null

    @BindView(R.id.img_weixin)
    @JvmField
    var mNoLoginUserHeadImg: AppCompatImageView? = null

    @BindView(R.id.guide_ll)
    @JvmField
    var mGuideLl: LinearLayout? = null

    @BindView(R.id.guide_content_ll)
    @JvmField
    var mGuideContentLl: LinearLayout? = null

    @BindView(R.id.report_ll)
    @JvmField
    var mReportLl: LinearLayout? = null

    @BindView(R.id.report_content_ll)
    @JvmField
    var mReportContentLl: LinearLayout? = null

    @BindView(R.id.rl_login)
    @JvmField
    var mUserInfoLayout: RelativeLayout? = null

    @BindView(com.xindear.lite.R.id.id_title_layout)
    @JvmField
    var titleLayout: CommonTitleLayout? = null

    @BindView(R.id.tv_target_weight)
    @JvmField
    var mTargetWeight: TextView? = null

    @BindView(R.id.tv_target_finish)
    @JvmField
    var mTargetFinish: TextView? = null

    @BindView(R.id.tv_record_weight_days)
    @JvmField
    var mRecordWeightDaysTv: TextView? = null

    @BindView(R.id.tv_continuity_weight_days)
    @JvmField
    var mContinuityWeightDays: TextView? = null

    /**
     * Holds the value last passed to `showWeightChange`; the code shown here only writes it.
     */
    private var weightChange = 0f
    /**
     * Weight-unit code read from `UserPreferences`. `showTarget` uses it to pick the unit name
     * shown after the target weight, so it must be set before `showTarget` runs.
     */
    private var unit: Int = 0
    /**
     * The height tip banner currently in the report list. It is kept so a rebuild can remove the
     * old banner before inserting a new one at the top.
     */
    private var heightTipLayout: RelativeLayout? = null
    /**
     * The last-week tip banner currently in the report list, kept for the same remove-then-insert
     * step as the height tip.
     */
    private var lastWeekTipLayout: RelativeLayout? = null
    /**
     * Background and button of the most recently built week-report card. `changeMainBackground`
     * recolors only these two views, so earlier cards keep their old skin.
     */
    var imageView: RoundImageView? = null
    var btn_ll: RoundLinearLayout? = null
    /**
     * Number of days with weight records in the current Monday-to-Sunday week. It is computed only
     * when the user has no height and no week report.
     */
    private var weekRecordCount = 0

    /**
     * The weight-input dialog that is open right now, if any. It is cleared on save or dismiss, so
     * that `showFirstInputDialog` dismisses only a dialog that still exists.
     */
    private var inputWeightDialog: InputWeightMoreDialog? = null
    /**
     * Typed view of the presenter made in `createPresenter`. `onResume`, `onDestroy`,
     * `refreshData` and `showWeightdays` all dereference it with `!!`.
     */
    private var presenter: MeContract.Presenter? = null
    private var weekReports: List<WeekReportEntryResponse>? = null

    @BindView(R.id.tv_health)
    @JvmField
    var tvBmi: TextView? = null
    @BindView(R.id.tv_pic_num)
    @JvmField
    var tvPicNum: TextView? = null

    @BindView(R.id.tv_body_data)
    @JvmField
    var tvBodyDataNum: TextView? = null
    /**
     * Supplies photo and girth-record counts as a LiveData pair. It is set up in `onCreate` and
     * reloaded through `loadBodyContrast`.
     */
    private var bodyContrastViewModel: BodyContrastViewModel? = null

    override fun getLayoutId(): Int = R.layout.activity_me

    override fun getContext(): Context = this

    /**
     * Keeps the `MePresenter` in the typed `presenter` field while returning it as the base type.
     * Later calls depend on this having run first.
     */
    override fun createPresenter(): BasePresenter {
        presenter = MePresenter(this)
        return presenter as MePresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `isRegistered` guard prevents a second registration, which EventBus rejects with an
        // exception. `onDestroy` undoes it with the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        bodyContrastViewModel = ViewModelProvider(
            this,
            ReflectViewModelFactory()
        )[BodyContrastViewModel::class.java]
        // The observer is tied to this activity's lifecycle. Each load started by
        // `loadBodyContrast` delivers a pair here: first is the photo count, second is the
        // girth-record count.
        bodyContrastViewModel!!.getCounts().observe(this) { pair ->
            if (pair.first.toInt() == 0) {
                // A photo count of zero hides the badge rather than showing "0张".
                tvPicNum!!.visibility = View.GONE
            } else {
                tvPicNum!!.visibility = View.VISIBLE
                tvPicNum!!.text = "${pair.first.toInt()}张"
            }
            if (pair.second.toInt() == 0) {
                // With no girth records, a "not recorded" text replaces the count.
                tvBodyDataNum!!.text = "暂未记录"
            } else {
                tvBodyDataNum!!.text = "体围数据${pair.second.toInt()}条"
            }
        }

        // Order matters here. `initView` calls `showUserInfo`, which ends in `refreshSettings` and
        // so fills in the goal and BMI text. `showReportEntry` then hooks the report area to
        // `AppDataManager`.
        initPresenter()
        initView()
        showReportEntry()
    }
    private fun loadBodyInfoData() {
        lifecycleScope.launch(Dispatchers.IO) {
            val userBaseModel = UserSession.getInstance().user ?: return@launch
            val response = ContrastRepository.fetchContrastPhotos(userBaseModel.userId)
            if (response.result.code != 0) return@launch
            val photoBeans = response.data as List<ContrastPhotoBean>
            val dao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(ContrastPhotoBean::class.java)
            val localPhotoBeans = dao.queryForAll()
            // Store remote photos that are not yet saved locally
            for (photoBean in photoBeans) {
                if (!localPhotoBeans.contains(photoBean)) {
                    dao.create(photoBean)
                }
            }
        }
    }
    private fun initView() {
        // The login state picks which header is shown, and also triggers the first
        // `refreshSettings` pass.
        showUserInfo(LoginManager.getInstance(this).isLoggedIn())
        titleLayout!!.setTitle("个人中心")
        titleLayout!!.setTitleColor(resources.getColor(R.color.black))
        titleLayout!!.setLeftVisibility(View.VISIBLE)
        titleLayout!!.setRightVisibility(View.VISIBLE)
        // The click handler only finishes the activity when the clicked view's id is the
        // left-layout id.
        titleLayout!!.setOnClickListener { v -> onTitleClick(v) }
    }
    private fun onTitleClick(view: View) {
        if (view.id == com.xindear.lite.R.id.id_left_layout) {
            finish()
        }
    }
    /**
     * Returns a calendar on the Monday of the current week, keeping the current time of day.
     * Because Monday is set as the first day of the week, a Sunday resolves to the Monday six days
     * earlier, not the next day.
     */
    fun getMondayCalendar(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        return calendar
    }
    /**
     * Paints the week-report button with the skin's button color. The `!!` means the argument must
     * not be null.
     */
    fun setWeekReportBtnColor(btnLl: RoundLinearLayout?) {
        btnLl!!.setSolidColor(
            SkinManager.getInstance(MainApplication.mContext)
                .getButtonColor(MainApplication.mContext)
        )
    }
    /**
     * Rounds the card background by 8dp. A custom skin is filled with its plain color; any other
     * skin uses its banner image resource.
     */
    fun setWeekReportBg(imageView: RoundImageView?) {
        val skinId = SkinManager.getInstance(this).currentSkin.skinId
        imageView!!.setRadius(DensityUtil.dp2px(context, 8f))
        if (skinId == SkinBean.CUSTOM_ID) {
            imageView.setImageDrawable(ColorDrawable(SkinManager.getInstance(this).currentSkin.skinColor))
        } else {
            imageView.setImageResource(SkinManager.getInstance(this).getBannerResId(this))
        }
    }
    /**
     * First shows a tip dialog of the height-input type. Only a positive answer (`o == true`)
     * opens the height picker, which carries the page URL to open afterwards.
     */
    fun showHeightDialog(url: String) {
        val warmTipDialog = WarmTipDialog().apply {
            arguments = Bundle().apply { putInt("type", WarmTipDialog.TYPE_HEIGHT_INPUT) }
        }
        warmTipDialog.show(supportFragmentManager, "WarmTipDialog")
        // The listener is attached after `show()`. It is called with the user's choice, and false
        // does nothing.
        warmTipDialog.setAsyncListener { o ->
            if (o) {
                showHeightDialogFragment(url)
            }
        }
    }
    private fun showHeightDialogFragment(cacheGuideUrl: String) {
        val heightDialogFragment = NewHeightDialogFragment()
        val ft1 = supportFragmentManager.beginTransaction()
        ft1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        heightDialogFragment.show(supportFragmentManager, "NewHeightDialogFragment")
        // 默认高度为160
        heightDialogFragment.setDefaultHeight(160)
        // When a height is picked, only the height field of the profile is sent; every other
        // argument is null. The web page opens right away, without waiting for the update to
        // finish.
        heightDialogFragment.setHeightCallback { height ->
            val userRepository = UserRepository()
            userRepository.updateUserProfile(
                null, height, null,
                null, null,
                null
            )
                .subscribeOn(Schedulers.io())
                .subscribe(object : DisposableObserver<Boolean>() {
                    // A successful update posts `ProcessStatusEvent(5)`. `accountStatusEvent`
                    // answers that by calling `showTarget`, so BMI and goal text pick up the new
                    // height.
                    override fun onNext(aBoolean: Boolean) {
                        EventBus.getDefault()
                            .post(EventModels.ProcessStatusEvent(5))
                    }
                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
            // Request code 2001 makes `onActivityResult` offer the notification prompt when the
            // page returns OK.
            WeekReportWebActivity.to(this@MeActviity, cacheGuideUrl, 0, 2001)
        }
    }
    /**
     * Counts the streak of consecutive record days, ending at the latest record. Null or empty
     * input gives 0, and a single record gives 1.
     */
    private fun countContinuousDays(charts: List<WeightChart>?): Int {
        return if (charts == null || charts.size == 0) {
            0
        } else if (charts.size == 1) {
            1
        } else {
            // Sorts a copy, so the presenter's list keeps its order. Records are ordered from
            // oldest to newest `updateTime`.
            val weightCharts = ArrayList<WeightChart>()
            weightCharts.addAll(charts)
            Collections.sort(weightCharts) { o1, o2 -> compareUpdateTime(o1, o2) }
            var continuousDays = 1
            // Walks from the newest record back toward the oldest, comparing each record with the
            // one just before it.
            var i = weightCharts.size - 1
            while (i >= 1) {
                // `i--` happens after the read, so `weightChart` is the later record and
                // `nextWeightChart` is the earlier one.
                val weightChart = weightCharts[i--]
                val nextWeightChart = weightCharts[i]
                // Stays -1 when either time is missing, and -1 passes the `abs == 1` check below.
                var interDays = -1
                if (nextWeightChart.updateTime != null && weightChart.updateTime != null) {
                    interDays = DensityUtils.compareDate(nextWeightChart.updateTime, weightChart.updateTime)
                }
                // A result of ±1 adds a day, and 0 skips the pair without counting, so same-day
                // duplicates don't break the streak. For example, results 0, 1, 1 and then 3,
                // walking back, give 1, 1, 2, 3, and the loop stops at the 3.
                if (Math.abs(interDays) == 1) {
                    continuousDays++
                } else if (interDays != 0) {
                    // Any other gap ends the streak.
                    break
                }
                if (i < 1) {
                    break
                }
            }
            continuousDays
        }
    }
    /**
     * Reloads the unit first, then the parts of the screen that depend on it. `showTarget` runs
     * last and reads `unit`, so moving it earlier would use a stale unit.
     */
    private fun refreshSettings() {
        unit = UserPreferences.getCachedWeightUnit()
        showIsOpenRemind()
        changeUint(unit)
        changeMainBackground()
        showInitWeight()
        showTarget()
    }
    /**
     * Applies the current skin color to the title bar and its divider. It then recolors the latest
     * week-report card and its button, if one has been built.
     */
    override fun changeMainBackground() {
        val topLeft = RoundedCornersTransformation(DensityUtil.dp2px(this, 20f),
            0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT)
        val bottomRight = RoundedCornersTransformation(DensityUtil.dp2px(this, 20f),
            0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT)
        val multi = MultiTransformation<Bitmap>(
            CenterCrop(),
            topLeft,
            bottomRight
        )
        val skinBean = SkinManager.getInstance(this).currentSkin
        titleLayout!!.setBgColor(skinBean.skinColor)
        titleLayout!!.setLineColor(skinBean.skinColor)
        imageView?.let { setWeekReportBg(it) }
        btn_ll?.let { setWeekReportBtnColor(it) }
    }
    /**
     * The dismissal is stored in `ReportFlags`, so `updateReportTips` won't show the height tip
     * again after later rebuilds.
     */
    private fun onWeekReportTipClose(weekReportTipsView: RelativeLayout?, view: View) {
        ReportFlags.setHeightTipDismissed(true)
        mReportContentLl!!.removeView(weekReportTipsView)
    }
    /**
     * Adds tip views at the top of the report list, after `updateReportEntry` has put the first
     * report there. Index 0 is used each time, so the last view added ends up on top: a height tip
     * sits above the guide, and the guide sits above the report.
     */
    private fun updateReportTips(result: List<WeekReportEntryResponse>?) {
        val count = result?.size ?: 0
        val hasHeight = UserSession.getInstance().getHeight() > 0
        // Goes back seven days to last Monday. `prevWeekDateNum` is the date number that marks
        // last week's report.
        val mondayCalendar = getMondayCalendar()
        mondayCalendar.add(Calendar.DAY_OF_MONTH, -7)
        val prevWeekDateNum = DateUtils.calendarToDateNum(mondayCalendar)
        var hasWeekReport = false
        var hasPrevWeekReport = false
        // Only entries whose location is "week_report" count. `hasPrevWeekReport` is set when one
        // of them carries last Monday's date number.
        if (count > 0) {
            var i = 0
            for (weekReportResponse in result!!) {
                if ("week_report" == weekReportResponse.location) {
                    hasWeekReport = true
                    if (prevWeekDateNum == weekReportResponse.datenum) {
                        hasPrevWeekReport = true
                    }
                }
                i++
                if (i >= count) {
                    break
                }
            }
        }
        // With no week report at all, the guide card is shown instead.
        if (!hasWeekReport) {
            mReportContentLl!!.addView(createWeekReportGuide(), 0)
        }
        // Tips about generating reports apply only to logged-in users.
        if (UserSession.getInstance().isLoggedIn) {
            if (!hasHeight && !hasWeekReport) {
                // 没有身高且没生成周报，检查本周记录天数
                val mondayCalendar1 = getMondayCalendar()
                val startDate = DateUtils.calendarToDateNum(mondayCalendar1)
                mondayCalendar1.add(Calendar.DAY_OF_MONTH, 6)
                val endDate = DateUtils.calendarToDateNum(mondayCalendar1)
                weekRecordCount = DataCleaner().countDays(startDate, endDate).toInt()
                // The height tip needs five or more recorded days this week (Monday through
                // Sunday, both included) and must not have been dismissed.
                if (!ReportFlags.isHeightTipDismissed() && weekRecordCount >= 5) {
                    if (heightTipLayout != null) {
                        mReportContentLl!!.removeView(heightTipLayout)
                    }
                    // Any earlier height tip is removed before the new one goes in, so at most one
                    // is shown.
                    heightTipLayout = createHeightTipLayout()
                    mReportContentLl!!.addView(heightTipLayout, 0)
                    // Returns early. The last-week check can't apply anyway, because this branch
                    // requires that there is no week report.
                    return
                }
            }
            // A user who has reports but none for last week gets told why. The tip appears when
            // last Monday through last Sunday has fewer than five recorded days, unless it was
            // dismissed before.
            if (hasWeekReport && !hasPrevWeekReport) {
                // 有周报但没有上周的，判断上周记录天数(上周一到上周日)
                if (!ReportFlags.isLastWeekTipDismissed()) {
                    val prePreWeekCalendar = getMondayCalendar()
                    prePreWeekCalendar.add(Calendar.DAY_OF_MONTH, -7)
                    val startDate = DateUtils.calendarToDateNum(prePreWeekCalendar)
                    prePreWeekCalendar.add(Calendar.DAY_OF_MONTH, 6)
                    val endDate = DateUtils.calendarToDateNum(prePreWeekCalendar)
                    val days = DataCleaner().countDays(startDate, endDate).toInt()
                    if (days < 5) {
                        if (lastWeekTipLayout != null) {
                            mReportContentLl!!.removeView(lastWeekTipLayout)
                        }
                        lastWeekTipLayout = createLastWeekTipLayout()
                        mReportContentLl!!.addView(lastWeekTipLayout, 0)
                    }
                }
            }
        }
    }
    /**
     * Same as the height tip, but it stores the last-week dismissal flag instead.
     */
    private fun onLastWeekTipClose(weekReportTipsView: RelativeLayout?, view: View) {
        ReportFlags.setLastWeekTipDismissed(true)
        mReportContentLl!!.removeView(weekReportTipsView)
    }
    /**
     * Inflates the shared tip layout with the height message. Its close icon removes this very
     * layout and persists the dismissal.
     */
    private fun createHeightTipLayout(): RelativeLayout? {
        val layoutInflater = LayoutInflater.from(this)
        val layout = layoutInflater.inflate(R.layout.layout_week_report_tips, null) as RelativeLayout
        val textView = layout.findViewById<TextView>(R.id.text_view)
        val closeIv = layout.findViewById<ImageView>(R.id.close_iv)
        textView.text = "本周日24点前完善身高信息，即可生成周报"
        closeIv.setOnClickListener { v -> onWeekReportTipClose(layout, v) }
        return layout
    }
    /**
     * Same tip layout, with the last-week message and its own dismissal flag.
     */
    private fun createLastWeekTipLayout(): RelativeLayout? {
        val layoutInflater = LayoutInflater.from(this)
        val layout = layoutInflater.inflate(R.layout.layout_week_report_tips, null) as RelativeLayout
        val textView = layout.findViewById<TextView>(R.id.text_view)
        val closeIv = layout.findViewById<ImageView>(R.id.close_iv)
        textView.text = "上周记体重不足5天，未生成体重周报"
        closeIv.setOnClickListener { v -> onLastWeekTipClose(layout, v) }
        return layout
    }
    /**
     * Builds a card image as wide as the screen minus 16dp on each side, with a 230:690 height
     * ratio and 5dp corners on all sides. `topMargin` lets the caller space it from views above.
     */
    private fun createPopupImage(response: MainPopupResponse, topMargin: Int): ImageView {
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val screenWidth = ScreenUtil.getScreenWidth(this)
        val imageWidth = screenWidth - DensityUtil.dp2px(this, 16f) * 2
        // Height is one third of the width. For a 1080px screen at density 3: 1080 − 2×48 = 984
        // wide, and 984 × 230 / 690 = 328 tall.
        val imageHeight = (imageWidth * 230 / 690F).toInt()
        val topRight = RoundedCornersTransformation(DensityUtil.dp2px(this, 5f),
            0, RoundedCornersTransformation.CornerType.ALL)
        val multi = MultiTransformation<Bitmap>(
            CenterCrop(),
            topRight,
        )
        val layoutParams = LinearLayout.LayoutParams(imageWidth, imageHeight)
        layoutParams.topMargin = topMargin
        layoutParams.leftMargin = DensityUtil.dp2px(this, 16f)
        imageView.layoutParams = layoutParams
        // Glide center-crops first and then rounds the corners, so the corners are cut from the
        // cropped image.
        Glide.with(this).load(response.imageUrl)
            .apply(RequestOptions.bitmapTransform(multi)).into(imageView)
        imageView.setOnClickListener { v -> onPopupClick(response, v) }
        return imageView
    }
    /**
     * A click does nothing when the popup has an empty URL.
     */
    private fun onPopupClick(response: MainPopupResponse, view: View) {
        if (StringUtils.isNotEmpty(response.url)) {
            WebActivity.to(this, response.url)
        }
    }
    /**
     * Marks the guide as seen and hides its badge before routing. A user who isn't logged in gets
     * the login tip dialog of type 13; a user without a height is sent through height entry first;
     * anyone else goes straight to the guide page.
     */
    private fun onGuideClick(mGuideLl: LinearLayout?, view: View) {
        ReportFlags.setWeekGuideDismissed(true)
        mGuideLl!!.visibility = View.GONE
        val guideUrl = "https://weekreport.example/weekReport/page/guide.html"
        if (!UserSession.getInstance().isLoggedIn) {
            showLoginDialog(13)
        } else {
            if (UserSession.getInstance().getHeight() <= 0) {
                showHeightDialog(guideUrl)
            } else {
                WeekReportWebActivity.to(this, guideUrl, 0, 2001)
            }
        }
    }
    /**
     * Builds the guide card. It uses the same 230:690 image sizing as the report cards, and the
     * content layout is resized to match the image so both cover the same area.
     */
    private fun createWeekReportGuide(): RelativeLayout? {
        val layoutInflater = LayoutInflater.from(this)
        val layout = layoutInflater.inflate(R.layout.layout_week_report_guide, null) as RelativeLayout
        val contentLayout = layout.findViewById<RelativeLayout>(R.id.content_layout)
        val newLayout = layout.findViewById<LinearLayout>(R.id.new_layout)
        val imageView = layout.findViewById<View>(R.id.image_bg_view) as RoundImageView
        val btnLl = layout.findViewById<TextView>(R.id.preview_tv)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val screenWidth = ScreenUtil.getScreenWidth(this)
        val imageWidth = screenWidth - DensityUtil.dp2px(this, 16f) * 2
        val imageHeight: Int = (imageWidth * 230 / 690F).toInt()
        val layoutParams = RelativeLayout.LayoutParams(imageWidth, imageHeight)
        imageView.layoutParams = layoutParams
        // Reuses the inflated layout params and overwrites their size with the image's width and
        // height.
        val contentLayoutParams = contentLayout.layoutParams as RelativeLayout.LayoutParams
        contentLayoutParams.width = layoutParams.width
        contentLayoutParams.height = layoutParams.height
        contentLayout.layoutParams = contentLayoutParams
        // The background follows the current skin, and the preview label takes the skin color.
        setWeekReportBg(imageView)
        btnLl.setTextColor(SkinManager.getInstance(this).currentSkin.skinColor)
        imageView.setOnClickListener { v -> onGuideClick(newLayout, v) }
        // Once the guide has been dismissed, the badge is hidden and the content moves up by
        // clearing its top margin.
        if (ReportFlags.isWeekGuideDismissed()) {
            newLayout.visibility = View.GONE
            contentLayoutParams.topMargin = 0
            contentLayout.layoutParams = contentLayoutParams
        }
        return layout
    }
    /**
     * Inflates one week-report card from an entry. It fills the title, the date range, the latest
     * weight and the change, sizes the card like the guide, and shows a "new" badge on the first
     * card until its date number has been opened.
     */
    private fun createWeekReportView(
        response: WeekReportEntryResponse,
        topMargin: Int,
        isFirst: Boolean
    ): RelativeLayout? {
        val layoutInflater = LayoutInflater.from(this)
        val layout = layoutInflater.inflate(R.layout.layout_week_report, null) as RelativeLayout
        val contentLayout = layout.findViewById<RelativeLayout>(R.id.content_layout)
        val newLayout = layout.findViewById<LinearLayout>(R.id.new_layout)
        // These assignments overwrite the activity fields, so the fields always point at the card
        // built last.
        btn_ll = layout.findViewById(R.id.btn_ll)
        imageView = layout.findViewById(R.id.image_bg_view)
        val dateTitleTv = layout.findViewById<TextView>(R.id.date_title_tv)
        val dateRangeTv = layout.findViewById<TextView>(R.id.date_range_tv)
        val averageWeightTv = layout.findViewById<TextView>(R.id.average_weight_tv)
        val changeWeightTv = layout.findViewById<TextView>(R.id.change_weight_tv)
        val phaseTv = layout.findViewById<TextView>(R.id.phase_tv)
        // `datenum` is read as yyyyMMdd digits. Values shorter than eight digits leave the date
        // texts untouched.
        if (response.datenum != null) {
            val dateNum = response.datenum!!.toString()
            if (dateNum.length >= 8) {
                val year = dateNum.substring(0, 4).toInt()
                val month = dateNum.substring(4, 6).toInt()
                val day = dateNum.substring(6, 8).toInt()
                val weekNames = arrayOf("一", "二", "三", "四", "五", "六")
                // Numbers weeks by day of month: days 1–7 give 0, days 8–14 give 1, and so on. A
                // start day of 15 gives (15 − 1) / 7 = 2, the third name. Days 29–31 give 4, which
                // is the highest index ever used.
                val weekIndex = (day - 1) / 7 // 0,1,2,3,4,5
                dateTitleTv.text = year.toString() + "年" + month + "月" + "第" + weekNames[weekIndex] + "周"
                val startCal = Calendar.getInstance()
                startCal.set(year, month - 1, day)
                // Six days in milliseconds is 518,400,000, which still fits in an Int. The end
                // date is start + 6 days, so a range can cross into the next month.
                val weekInMillis = 6 * 24 * 60 * 60 * 1000
                val endCal = Calendar.getInstance()
                // The end calendar is built from millis, so Calendar rolls the month and day over
                // on its own.
                endCal.timeInMillis = startCal.timeInMillis + weekInMillis
                val startMonth = startCal.get(Calendar.MONTH) + 1
                val startDayOfMonth = startCal.get(Calendar.DAY_OF_MONTH)
                val endMonth = endCal.get(Calendar.MONTH) + 1
                val endDayOfMonth = endCal.get(Calendar.DAY_OF_MONTH)
                // Shows the range as MM/dd-MM/dd, with both parts padded to two digits.
                dateRangeTv.text = "${DateFormatUtil.formatTwoDigits(startMonth)}/${DateFormatUtil.formatTwoDigits(startDayOfMonth)}-${
                    DateFormatUtil.formatTwoDigits(endMonth)}/${DateFormatUtil.formatTwoDigits(endDayOfMonth)}"
            }
        }
        // Phase, latest weight and change are only written when present; otherwise the layout's
        // own text stays.
        if (StringUtils.isNotEmpty(response.phase)) {
            phaseTv.text = response.phase
        }
        if (response.lastWeight != null) {
            averageWeightTv.text = "最新体重 " + DensityUtils.toDisplayWeight(response.lastWeight!!.toFloat())
        }
        if (response.weightChange != null) {
            // Positive changes get an explicit "+". Zero and negative values use whatever text
            // `toDisplayWeight` produces.
            if (response.weightChange!!.toFloat() > 0) {
                changeWeightTv.text = "体重变化 +" + DensityUtils.toDisplayWeight(response.weightChange!!.toFloat())
            }else{changeWeightTv.text = "体重变化 " + DensityUtils.toDisplayWeight(response.weightChange!!.toFloat())}
        }
        // The badge starts hidden. Only the first card may reveal it below.
        newLayout.visibility = View.GONE
        imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        val screenWidth = ScreenUtil.getScreenWidth(this)
        val imageWidth = screenWidth - DensityUtil.dp2px(this, 16f) * 2
        val imageHeight: Int = (imageWidth * 230 / 690F).toInt()
        val layoutParams = RelativeLayout.LayoutParams(imageWidth, imageHeight)
        // Only the image gets `topMargin`. The content layout copies its size but not its margin.
        layoutParams.topMargin = topMargin
        imageView?.layoutParams = layoutParams
        val contentLayoutParams = contentLayout.layoutParams as RelativeLayout.LayoutParams
        contentLayoutParams.width = layoutParams.width
        contentLayoutParams.height = layoutParams.height
        contentLayout.layoutParams = contentLayoutParams
        setWeekReportBg(imageView)
        setWeekReportBtnColor(btn_ll)
        // Captured for the click handler, which records it as the last report seen.
        val lastWeekDateNum = response.datenum
        imageView?.setOnClickListener{ v ->
            onWeekReportItemClick(
                response,
                isFirst,
                lastWeekDateNum,
                newLayout,
                v
            )
        }

        // The badge shows on the first card when its date number is missing or differs from the
        // stored last-seen value.
        if (isFirst) {
            val lastSeenWeekDateNum = ReportFlags.getLastSeenWeekDateNum()
            if (lastWeekDateNum == null || lastWeekDateNum != lastSeenWeekDateNum) {
                newLayout.visibility = View.VISIBLE
            }
        }
        return layout
    }
    /**
     * Opens the report page and clears the badge. For the first card it also stores the date
     * number, so the badge stays hidden after later rebuilds.
     */
    private fun onWeekReportItemClick(
        response: WeekReportEntryResponse,
        isFirst: Boolean,
        datenum: Int?,
        newLayout: LinearLayout?,
        view: View
    ) {
        // `response.url` only decides whether to open anything. The page loaded is the bundled
        // asset, with the entry's date number (0 when null) and request code 2001.
        if (StringUtils.isNotEmpty(response.url)) {
            WeekReportWebActivity.to(this, "file:///android_asset/weekReport/page/index.html", response.datenum ?: 0, 2001)
            EventTracker.onEvent("c_weekly_click")
        }
        // Only the first card stores its date number. A null date number stores nothing.
        if (isFirst) {
            datenum?.let { ReportFlags.setLastSeenWeekDateNum(it) }
        }
        // The badge is hidden on every click, whether or not a page was opened.
        newLayout!!.visibility = View.GONE
    }
    /**
     * Registers a listener on `AppDataManager` that rebuilds the report area. This is called from
     * `onCreate`, `refreshData` and `onCommonEvent`.
     */
    override fun showReportEntry() {
        AppDataManager.getInstance().addListener { data -> updateReportEntry(data) }
    }
    /**
     * Reads the reports from `AppDataManager` instead of using `data`. It rebuilds the popup area
     * and the report list from scratch, then hands the list to `updateReportTips`.
     */
    private fun updateReportEntry(data: Any?) {
        val result = AppDataManager.getInstance().weekReports

        // The listener may fire after the activity is finishing or before views are bound; both
        // cases are skipped.
        if (isFinishing || mGuideLl == null) {
            return
        }
        // The popup section is hidden without a popup, and otherwise replaced by a single image.
        val popupResponse = AppDataManager.getInstance().mainPopup
        if (popupResponse == null) {
            mGuideLl!!.visibility = View.GONE
        } else {
            mGuideLl!!.visibility = View.VISIBLE
            mGuideContentLl!!.removeAllViews()
            mGuideContentLl!!.addView(createPopupImage(popupResponse, 0))
        }
        // Clearing the list first keeps each rebuild from stacking cards on top of earlier ones.
        mReportLl!!.visibility = View.VISIBLE
        mReportContentLl!!.removeAllViews()
        // Only the first entry is shown. Any entry at all makes the "more reports" link visible.
        if (result != null && result.size > 0) {
            val response = result[0]
            var view: View?
            if ("week_report" == response.location) {
                // A "week_report" entry becomes a report card marked as first. Any other entry is
                // shown as a popup image 10dp below.
                view = createWeekReportView(response, 0, true)
            } else {
                view = createPopupImage(response, DensityUtil.dp2px(this, 10f))
            }
            if (view != null) {
                mReportContentLl!!.addView(view)
            }
            val linearLayoutMoreReport = findViewById<View>(R.id.linearLayout_more_report)
            linearLayoutMoreReport.visibility = View.VISIBLE
        } else {
            val linearLayoutMoreReport = findViewById<View>(R.id.linearLayout_more_report)
            linearLayoutMoreReport.visibility = View.GONE
        }
        // Tips run last, so they are inserted at index 0 above the card added here.
        updateReportTips(result)
    }
    /**
     * Shows a single-button tip whose confirm action dismisses the dialog.
     */
    fun showNoWeixinDialog() {
        val dialog = CommonWarmTipDialog()
        dialog.setMessage(resources.getString(R.string.no_weixin_message))
            .setConfirm(
                resources.getString(R.string.sure)
            ) { view: View -> dismissDialog(dialog, view) }
        dialog.show(supportFragmentManager, "CommonWarmTipDialog")
    }
    private fun dismissDialog(warmTipDialog: CommonWarmTipDialog, view: View) {
        warmTipDialog.dismiss()
    }
    /**
     * Starts a count load for the current user. The result arrives in the `getCounts` observer set
     * up in `onCreate`.
     */
    private fun loadBodyContrast() {
        bodyContrastViewModel!!.loadContrast(UserSession.getInstance().userId)
    }
    @OnClick(
        R.id.rl_login,
        com.xindear.lite.R.id.id_left_layout,
        R.id.linearLayout_more_report,
        R.id.rl_target_weight,
        R.id.rl_record,
        R.id.rl_body_pic,
        R.id.rl_health
    )
    /**
     * Routes the bound clicks. The header opens profile editing or login, and the health row opens
     * BMI or asks for a weight first.
     */
    fun onClickEvent(view: View) {
        when (view.id) {
            com.xindear.lite.R.id.id_left_layout -> finish()
            R.id.linearLayout_more_report -> startActivity(Intent(this, MoreReportActivity::class.java))
            R.id.rl_target_weight -> onTargetWeightClick()
            R.id.rl_record -> {
                // Starts from the top activity of `ActivityStack`, with -1 as its second argument.
                AllSignRecordActivity.to(ActivityStack.getInstance().topActivity, -1)
            }

            R.id.rl_body_pic -> {
                ContrastBodyGirthActivity.start(this)
            }

            R.id.rl_health -> {
                // BMI needs a positive latest weight from the local database.
                val latestChart = DatabaseManager.getInstance(context).latestChart()
                if (latestChart != null && latestChart.weight > 0f) {
                    BmiActivity.to(this, latestChart.weight)
                } else {
                    // With no usable weight, a BMI-input tip is shown. Confirming it opens the
                    // weight dialog in BMI mode (`isToBMI = true`).
                    val dialog = WarmTipDialog()
                    val bundle = Bundle()
                    bundle.putInt("type", WarmTipDialog.TYPE_BMI_INPUT)
                    dialog.arguments = bundle
                    dialog.show(supportFragmentManager, "WarmTipDialog")
                    dialog.setAsyncListener { o ->
                        if (o) {
                            showFirstInputDialog(true)
                        }
                    }
                }
            }

            // Logged-in users edit their profile; others start login verification.
            R.id.rl_login -> if (UserSession.getInstance().isLoggedIn) {
                UserInfoActivity.to(this)
            } else {
                VerifyManager.getInstance(this).startLoginVerify()
            }
        }
    }

    /**
     * Opens target setup only when both a height and a target weight exist; otherwise it shows a
     * toast.
     */
    private fun onTargetWeightClick() {
        val userHeight = UserSession.getInstance().getHeight()
        val targetWeight = UserPreferences.getTargetWeight()
        if (userHeight == 0 || targetWeight == 0f) {
            ToastUtil.show("暂未设置体重目标，快来首页设置自己的目标吧！", this)
        } else {
            val targetType = UserPreferences.getCachedWeightUnit()
            val unit = UserPreferences.getCachedDecimalLength()
            val userModel = UserSession.getInstance().getUser()
            val year: Int
            val sex: Int
            // Year and sex come from the session user, using 0 for null fields. With no user, the
            // `UserPrefs` defaults are used.
            if (userModel != null) {
                year = userModel.year?.toInt() ?: 0
                sex = userModel.sex?.toInt() ?: 0
            } else {
                year = UserPrefs.defaultYear()
                sex = UserPrefs.defaultSex()
            }
            // Request code 1004. The trailing false is the flag that `showFirstInputDialog` passes
            // as true.
            SetTargetActivity.to(
                this,
                1004,
                year,
                sex,
                targetType,
                unit,
                userHeight,
                0f, false
            )
        }
    }

    /**
     * Each return to the screen reloads presenter data and the contrast counts, which come back
     * through `showWeightdays` and the counts observer.
     */
    override fun onResume() {
        super.onResume()
        hiddenKeyBoard()
        presenter!!.loadData()
        loadBodyContrast()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is cleared before EventBus is unregistered. The `isRegistered` check
        // mirrors the guarded registration in `onCreate`.
        presenter!!.clear()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun setLoginLayoutEable(isEable: Boolean) {

    }

    /**
     * Fills the target weight, the completion percentage and the BMI. A target of 0 means no goal
     * is set.
     */
    fun showTarget() {
        val targetWeight = UserPreferences.getTargetWeight()
        val latestChart = DatabaseManager.getInstance(context)
            .latestChart()
        val initialWeight = UserSession.getInstance().initialWeight
        val userHeight = UserSession.getInstance().getHeight()
        // With no goal, only the "no target" text is shown, and the percentage branch below is
        // skipped.
        if (targetWeight == 0f) {
            mTargetWeight!!.visibility = View.GONE
            mTargetFinish!!.text = "暂无目标"
        } else {
            mTargetWeight!!.visibility = View.VISIBLE
            mTargetWeight!!.text =
                DensityUtils.toDisplayWeight(targetWeight) + EnumWeightUnit.get(unit).getName()
        }
        if (targetWeight > 0f) {
            if (latestChart != null) {
                var weightRatio = 0f
                // Without a positive initial weight, the ratio stays 0 and shows as 0%.
                if (initialWeight != null && initialWeight > 0 && targetWeight > 0f) {
                    if (initialWeight - targetWeight != 0f) {
                        // Works for both losing and gaining. Losing: initial 70, target 60, latest
                        // 65 gives (70 − 65) / (70 − 60) = 0.5, or 50%. Gaining: initial 50,
                        // target 55, latest 52 gives (52 − 50) / (55 − 50) = 0.4, or 40%.
                        weightRatio = if (initialWeight - targetWeight > 0) {
                            (initialWeight - latestChart.weight) / (initialWeight - targetWeight)
                        } else {
                            (latestChart.weight - initialWeight) / (targetWeight - initialWeight)
                        }
                    } else {
                        // 初始体重等于目标体重
                        if (latestChart.weight > targetWeight) {
                            // 现体重大于目标体重，完成比例为0
                            weightRatio = 0f
                        } else {
                            // 完成目标
                            weightRatio = 1f
                        }
                    }
                }
                // Clamped to 0–100. Overshooting the goal shows 100%, and moving away from it
                // shows 0%.
                val finishRate = min(100f, weightRatio * 100).coerceAtLeast(0f)
                mTargetFinish!!.text = "已达成 " + NumberUtil.formatOneDecimal(finishRate) + "%"
            } else {
                mTargetFinish!!.text = "暂未记录体重"
            }
        }
        // 身高、最新体重都有值才显示
        if (userHeight > 0 && latestChart != null) {
            // Uses the latest recorded weight and the session height; the result is shown with one
            // decimal.
            val BMI = BodyMetrics.calcBmi(latestChart.weight, userHeight.toFloat())
            tvBmi!!.text = "BMI" + NumberUtil.formatDecimal(BMI, 1)
        } else {
            tvBmi!!.text = "暂未设置"
        }
    }

    override fun showInitWeight() {

    }

    override fun showIsOpenRemind() {

    }

    /**
     * Stores the unit code so that `showTarget` uses it.
     */
    override fun changeUint(unit: Int) {
        this.unit = unit
        showInitWeight()
    }

    override fun changeTarget(target: Float) {

    }

    /**
     * Switches the header between the logged-in view (avatar, nickname, sex icon) and the login
     * prompt. Both paths then run `refreshSettings`.
     */
    override fun showUserInfo(isLogin: Boolean) {
        var defaultRes: Int = R.drawable.ic_default_head
        if (isLogin) {
            val userBaseModel = UserSession.getInstance().getUser();
            mNoLoginUserHeadImg!!.visibility = View.INVISIBLE
            // This early return also skips `refreshSettings`, so the goal and BMI text aren't
            // refreshed on this path.
            if (isFinishing || mUserHeadImg == null) {
                return
            }
            // Falls back to the default head drawable when the avatar URL is empty. Both images
            // get 2dp rounded corners.
            if (StringUtils.isNotEmpty(userBaseModel.avatarUrl)) {
                Glide.with(context)
                    .load(ImageUrl(userBaseModel.avatarUrl))
                    .transform(RoundedCornerTransform(DensityUtil.dp2px(context, 2f))).into(
                        mUserHeadImg!!
                    )
            } else {
                Glide.with(context)
                    .load(defaultRes)
                    .transform(RoundedCornerTransform(DensityUtil.dp2px(context, 2f))).into(
                        mUserHeadImg!!
                    )
            }
            // An empty nickname shows the "not set" text.
            mNicknameTv!!.text = if (!TextUtils.isEmpty(userBaseModel.nickName)) userBaseModel.nickName else "未设置昵称"
            val userModel = UserSession.getInstance().getUser()
            if (userModel != null) {
                val sex = userModel.sex
                if (sex != null) {
                    // The icon is drawn right of the nickname. Sex 1 gets the male icon, any other
                    // non-null value the female one, and null shows no icon.
                    val drawable = resources.getDrawable(if (sex == 1) R.drawable.ic_man else R.drawable.ic_woman)
                    mNicknameTv!!.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                }
            }
            setLoginLayoutEable(false)
            notLoginRl!!.visibility = View.GONE
            mNicknameTv!!.visibility = View.VISIBLE
            mUserHeadImg!!.visibility = View.VISIBLE
        } else {
            // Logged out: the avatar and nickname are hidden, and the default head is shown
            // cropped to a circle.
            mNicknameTv!!.visibility = View.GONE
            mUserHeadImg!!.visibility = View.GONE
            mNoLoginUserHeadImg!!.visibility = View.VISIBLE
            Glide.with(context).load(defaultRes)
                .transform(CircleCropTransform()).into(
                    mNoLoginUserHeadImg!!
                )
            mNicknameTv!!.text = resources.getString(R.string.login_no_title)
            setLoginLayoutEable(true)
            notLoginRl!!.visibility = View.VISIBLE
        }
        // Runs on both paths, so the settings, unit and goal text follow every change in login
        // state.
        refreshSettings()
    }

    /**
     * Zero days shows "no records" and hides the day count. Otherwise the streak is worked out
     * from the presenter's `weightCharts`.
     */
    override fun showWeightdays(days: Int) {
        if (days == 0) {
            mContinuityWeightDays!!.text = "暂无记录"
            mRecordWeightDaysTv!!.visibility = View.GONE
        } else {
            mRecordWeightDaysTv!!.visibility = View.VISIBLE
            mRecordWeightDaysTv!!.text = days.toString() + "天"
            val maxContinuityDays = countContinuousDays(presenter!!.weightCharts)
            mContinuityWeightDays!!.text = "连续记录" + maxContinuityDays + "天"
        }
    }

    override fun showWeightChange(weightChange: Float) {
        this.weightChange = weightChange
    }

    /**
     * Shows a `WarmTipDialog` whose `type` argument comes from the caller.
     */
    override fun showWarmDailog(type: Int) {
        val dialog = WarmTipDialog()
        val bundle = Bundle()
        bundle.putInt("type", type)
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "WarmTipDialog")
    }

    /**
     * Same dialog, used for the login prompt (`onGuideClick` passes 13).
     */
    fun showLoginDialog(dialogType: Int) {
        val dialog = WarmTipDialog()
        val bundle = Bundle()
        bundle.putInt("type", dialogType)
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "WarmTipDialog")
    }

    /**
     * Re-reads the presenter data, the contrast counts and the unit, and re-registers the report
     * listener. Unlike `refreshSettings`, it doesn't call `showTarget` directly.
     */
    override fun refreshData() {
        presenter!!.loadData()
        unit = UserPreferences.getCachedWeightUnit()
        loadBodyContrast()
        showIsOpenRemind()
        changeUint(unit)

        showInitWeight()
        showReportEntry()
    }

    override fun finish() {
        super.finish()
    }

    /**
     * Comparator for sorting by `updateTime`, oldest first. Records where either time is null
     * compare as equal, and the stable sort keeps them in their input order.
     */
    private fun compareUpdateTime(o1: WeightChart, o2: WeightChart): Int {
        var diffDay = 0L
        if (o1.updateTime != null && o2.updateTime != null) {
            diffDay = o1.updateTime!!.time - o2.updateTime!!.time
        }
        // Reduces the millisecond difference to -1, 0 or 1, so a large gap can't overflow an Int
        // result.
        return if (diffDay == 0L) 0 else if (diffDay > 0) 1 else -1
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommonEvent(commonEvent: CommonEvent) {
        // Only type 12 is handled; it re-registers the report listener through `showReportEntry`.
        if (commonEvent.type == 12) {
            DebugLogger.logWarn("week report 加载完毕")
            showReportEntry()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun accountStatusEvent(accountStatusEvent: EventModels.ProcessStatusEvent) {
        // Status 5 is what a successful height update posts. It re-runs `showTarget` on the main
        // thread.
        if (accountStatusEvent.status == 5) {
            showTarget()
        }
    }

    /**
     * Starts this screen from any activity.
     */
    companion object {
        @JvmStatic
        fun to(activity: Activity) {
            activity.startActivity(Intent(activity, MeActviity::class.java))
        }
    }

    //是否提示开启系统通知
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK returns with request code 2001 (from the report web pages) lead to the
        // notification prompt.
        when (resultCode) {
            RESULT_OK -> when (requestCode) {
                2001 -> NotificationPermissionUtil.showNotificationTip(
                    this,
                    "开启系统消息通知，第一时间接收最新体重周报，及时了解上周体重变化。",
                    true
                )
            }
        }
    }

    /**
     * Opens the multi-weight input dialog. After a save it goes to BMI with the new weight, or to
     * target setup when `isToBMI` is false.
     */
    fun showFirstInputDialog(isToBMI: Boolean){
        // Any previous instance is dismissed first. Exceptions from dismissing are swallowed, so a
        // stale dialog can't block a new one.
        if (inputWeightDialog != null) {
            try {
                inputWeightDialog!!.dismiss()
            } catch (ignore: Exception) {
            }
        }
        inputWeightDialog = InputWeightMoreDialog()
        val bundle1 = Bundle()
        // `actionId` 1 is passed to the dialog and returned in its callbacks.
        bundle1.putInt("actionId", 1)
        inputWeightDialog!!.arguments = bundle1
        inputWeightDialog!!.setInputListener(object : InputWeightMoreDialog.InputChangeListener {
            override fun onWeightSaved(data: InputWeightDialog.WeightInputData, selectedDate: Date, actionId: Int) {
                // Cleared before navigating, so a later call won't try to dismiss this finished
                // dialog.
                inputWeightDialog = null
                // The keypad hands over the saved weight in kilograms. isToBMI chooses between
                // opening BMI with the new weight and opening target setup.
                val weight = data.weight
                if (isToBMI) {
                    BmiActivity.to(ActivityStack.getInstance().topActivity, weight)
                } else {
                    // Builds the same arguments as `onTargetWeightClick`, except that it never
                    // checks for an existing height or target.
                    val userHeight = UserSession.getInstance().getHeight()
                    val targetType = UserPreferences.getCachedWeightUnit()
                    val unit = UserPreferences.getCachedDecimalLength()
                    val userModel = UserSession.getInstance().getUser()
                    val year: Int
                    val sex: Int
                    if (userModel != null) {
                        year = userModel.year?.toInt() ?: 0
                        sex = userModel.sex?.toInt() ?: 0
                    } else {
                        year = UserPrefs.defaultYear()
                        sex = UserPrefs.defaultSex()
                    }
                    // The trailing true tells target setup it was reached from this dialog;
                    // `onTargetWeightClick` passes false.
                    SetTargetActivity.to(
                        this@MeActviity,
                        1004,
                        year,
                        sex,
                        targetType,
                        unit,
                        userHeight,
                        0f, true
                    )
                }
            }
            override fun onTextChanged(data: String, actionId: Int) {
            }
            // Dismissing without saving also clears the reference.
            override fun onDismissed(actionId: Int) {
                inputWeightDialog = null
            }
        })
        // The dialog is shown after the listener is set, so no callback can be missed.
        inputWeightDialog!!.show(supportFragmentManager, "inputWeightDialog")
    }
}
