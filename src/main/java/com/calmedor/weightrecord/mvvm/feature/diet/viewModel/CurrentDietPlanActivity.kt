/*
 * Shows the user's active diet plan, its daily calorie target and macronutrient split, and lets
 * the user change the plan, edit the calorie gap, or open the history, detail and profile screens.
 * onCreate builds the views, may show a guide popup, loads the user and current weight, then
 * observes the view model's current plan, today's plan and next plan. applyPlanData stores plan
 * fields (name, id, status, dates, type, gap), and updatePlanData later sends them back with a new
 * gap through editFoodPlan. Every calorie figure comes from CalorieCalculator with the session
 * user, currentWeight, planType and calorieGap, so those fields must be set before any
 * recalculation. An EventBus subscription refreshes the user summary.
 */
package com.calmedor.weightrecord.mvvm.feature.diet.viewModel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.FragmentTransaction
import com.gyf.immersionbar.ImmersionBar
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.component.DensityUtils
import com.calmedor.weightrecord.component.EnumWeightUnit
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.db.UserPreferences
import com.calmedor.weightrecord.db.DatabaseManager
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.logic.common.PlanDataManager
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean
import com.calmedor.weightrecord.ui.dialog.GuidePopupWindow
import com.calmedor.weightrecord.ui.me.CalorieDialogFragment
import com.calmedor.weightrecord.ui.me.UserInfoActivity
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.util.DateUtils
import com.calmedor.weightrecord.util.MmkvHelper
import com.calmedor.weightrecord.util.CalorieCalculator
import kotlinx.android.synthetic.main.activity_current_diet_plan.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date
import kotlin.math.roundToInt

class CurrentDietPlanActivity : YmBasicActivity() {

    companion object {
        /**
         * Starts the screen from any Context: FLAG_ACTIVITY_NEW_TASK allows a launch from a
         * non-Activity context, and FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the
         * task by clearing the activities above it.
         */
        fun start(context: Context) {
            val intent = Intent(context, CurrentDietPlanActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }

    }

    /**
     * These plan fields are copied from the current plan in applyPlanData and passed unchanged to
     * editFoodPlan. They stay null until a plan arrives.
     */
    private var planId: String? = null
    private var status: Int? = null
    private var startDateNum: Int? = null
    private var endDateNum: Int? = null

    var mDateGuidePopupWindow: GuidePopupWindow? = null
    /**
     * 1 when planName equals "均衡饮食", otherwise 2. It selects the macro ratios, the calculator
     * argument (4 or 5) and the default gap.
     */
    private var planType: Int = 1
    /**
     * Gap level shown in tv_diet_calorie. When a plan carries none, it defaults to 3 for type 1
     * and to 1 for type 2.
     */
    private var calorieGap: Int = 1
    /**
     * Weight used in every calorie calculation. It is set once in loadUserData.
     */
    private var currentWeight = 0f
    private var user: UserBaseModel? = null
    private val viewModel by viewModels<CurrentDietPlanViewModel>()
    private var planName: String? = "均衡饮食"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_current_diet_plan)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // Registered here and unregistered in onDestroy, so accountStatusEvent only fires while
        // the activity exists.
        EventBus.getDefault().register(this)
        // initView runs before the popup, so tv_right already carries its text when the guide
        // anchors to it.
        initView()
        showGuidePopup()
        loadUserData()
        observeNextPlan()
    }
    private val KEY_CACHE_DIET_PLAN = "KEY_CACHE_DIET_PLAN"

    private fun showGuidePopup() {
        if (tv_right == null)
            return
        
        // Posting defers the popup until tv_right has been laid out. The view is checked again
        // inside because the callback runs later. The guide appears on each visit until the MMKV
        // flag is set, which only onChangePlanClick does when it closes a showing popup.
        tv_right.post {
            if (tv_right == null) {
                return@post
            }
            if (MmkvHelper.getBoolean(KEY_CACHE_DIET_PLAN)) {
                return@post
            }
            mDateGuidePopupWindow = GuidePopupWindow(
                this,
                1025
            )
            mDateGuidePopupWindow!!.setCancelOnTouchOutside(false)
            mDateGuidePopupWindow!!.showAtView(tv_right)
            mDateGuidePopupWindow!!.setOnDismissListener {
            }
        }
    }
    private fun observeNextPlan() {
        viewModel.setCurrentPlanDate(DateUtils.toDateNum(Date()))
        viewModel.nextPlan.observe(this) {
            if (it != null) {
                next_plan_rl.visibility = View.VISIBLE
                // A non-null next plan must have a startDateNum. The banner labels that date as
                // tomorrow together with the plan name, and a null value hides the banner.
                val dateNum = it.startDateNum!!
                val calendar = DateUtils.toCalendar(dateNum)

                next_plan_tv.text =
                    "温馨提示：" + DateUtils.formatChineseMonthDay(calendar.time) + "(明天)，您将切换至${it.planName}计划"
            } else {
                next_plan_rl.visibility = View.GONE
            }
        }
    }

    private fun initView() {
        tv_title.text = "当前饮食计划"
        tv_right.text = "更换计划"
        // Keeps the skin colour's RGB and replaces its alpha with 0x1a, about 10% opacity. For
        // example, 0xFF3366CC becomes 0x1A3366CC.
        next_plan_rl.setBgColor(
            SkinManager.getInstance(this).currentSkin.skinColor and 0x00FFFFFF or (0x1a shl 24),
            false
        )
        next_plan_iv.setColorFilter(SkinManager.getInstance(this).currentSkin.skinColor)
        iv_left.setColorFilter(SkinManager.getInstance(this).currentSkin.skinColor)
        next_plan_tv.setTextColor(SkinManager.getInstance(this).currentSkin.skinColor)
        // Both unit labels read the cached weight unit only here, so they do not follow a unit
        // change until the screen is recreated.
        tv_unit_yc.text = EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName()
        tv_unit_start.text = EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName()
        left.setOnClickListener {
            finish()
        }
        right.setOnClickListener {
            onChangePlanClick()
        }
        cv_history.setOnClickListener {
            DietPlanHistoryActivity.start(this)
        }
        tv_diet_change_info.setOnClickListener {
            UserInfoActivity.to(this)
        }
        tv_diet_edit.setOnClickListener {
            showCalorieDialog()
        }
        tv_diet_detail.setOnClickListener {
            DietPlanDetailActivity.start(this, planName!!,"hidden")
        }
    }

    private fun loadUserData() {
        this.user = UserSession.getInstance().user
        // Without a session user, no plan observers are registered and the screen keeps its layout
        // defaults.
        if (user == null) {
            return
        }
        // The latest recorded weight wins; with no record, it falls back to the user's initial
        // weight. This must run before the observers below because both callbacks use
        // currentWeight.
        currentWeight = DatabaseManager.getInstance(this)
            .getLatestWeightChart()?.weight ?: user!!.initialWeight!!.toFloat()

        // The current plan drives the full layout. Today's plan only refreshes the calorie number
        // and gap label and triggers the plan data refresh.
        viewModel.currentPlan.observe(this) {
            applyPlanData(it)
        }
        viewModel.getTodayPlan().observe(this) {
            onCurrentPlanChanged(it)
        }
    }

    private fun onCurrentPlanChanged(bean: DietPlanBean?) {
        bean?.let {
            EventBus.getDefault().post(EventModels.StatusEvent(2))
            // Uses planType as last set by applyPlanData, or the default 1 if that has not run
            // yet.
            calorieGap = it.caloryGap ?: if (planType == 1) 3 else 1
            val user = UserSession.getInstance().user!!
            val calorie = CalorieCalculator.calculateCalorie(
                CalorieCalculator.getAge(user.year!!.toInt()),
                user.sex!!.toInt(),
                user.height!!.toInt(),
                currentWeight,
                user.activityModel ?: 1,
                if (planType == 1) 4 else 5,
                calorieGap
            )
            // Overwrites the calorie text that applyPlanData and updateUserInfo also write, using
            // the same calculator inputs.
            textView31.text = calorie.toString()
            // Labels gap 1 as no deficit, 2 as 10% less and 3 as 20% less. Any other value,
            // including null, shows the plan type's default, which matches the fallback used for
            // calorieGap.
            when (it.caloryGap) {
                1 ->
                    tv_diet_calorie.text = "不设缺口 | 正常代谢"
                2 ->
                    tv_diet_calorie.text = "减少10% | 稍微加快"
                3 ->
                    tv_diet_calorie.text = "减少20% | 短期加速"
                else ->
                    if (planType == 1) {
                        tv_diet_calorie.text = "减少20% | 短期加速"

                    } else {
                        tv_diet_calorie.text = "不设缺口 | 正常代谢"
                    }

            }
            // Clears the per-user key before asking PlanDataManager to refresh that user's data.
            MmkvHelper.putBoolean("KEY_HAS_PLAN_DATA" + UserSession.getInstance().userId,false)
            PlanDataManager.getInstance(this).refreshPlanData(UserSession.getInstance().userId)
        }
    }

    private fun applyPlanData(bean: DietPlanBean?) {
        if (bean != null) {
            planName = bean.planName
            planId = "${bean.planId}"
            status = bean.status
            startDateNum = bean.startDateNum
            endDateNum = bean.endDateNum
            // The type is decided by comparing the name string, so any name other than "均衡饮食" is
            // treated as type 2.
            planType = if (planName == "均衡饮食") 1 else 2
            calorieGap = bean.caloryGap?:if (planType==1)3 else 1

            // cv_shengtong is shown only for type 2 plans.
            cv_shengtong.visibility = if (planType == 1) View.GONE else View.VISIBLE
            val calorie = CalorieCalculator.calculateCalorie(
                CalorieCalculator.getAge(user!!.year!!.toInt()),
                user!!.sex!!.toInt(),
                user!!.height!!.toInt(),
                currentWeight,
                user!!.activityModel ?: 1,
                if (planType == 1) 4 else 5,
                calorieGap
            )
            if (planType == 1) {
                tv_diet_title.text = "均衡饮食计划"
                tv_diet_toast.text = "均衡饮食计划中，每日脂肪摄入量应不超过整体摄入的25%，以摄入低GI谷薯类食物为主，并补充适量蛋白质。"
                percentRelativeLayout.setPercent(0.25f,0.55f,0.2f)
                textView38.text = "55%"
                textView39.text = "20%"
                textView40.text = "25%"
                // Grams are the energy share divided by 4 kcal/g for carbohydrate and protein and
                // by 9 kcal/g for fat. With 1800 kcal: 0.55*1800/4 = 247.5 rounds to 248,
                // 0.2*1800/4 = 90, and 0.25*1800/9 = 50.
                textView63.text ="${(0.55*calorie/4).roundToInt()}克"
                textView64.text ="${(0.2*calorie/4).roundToInt()}克"
                textView65.text ="${(0.25*calorie/9).roundToInt()}克"
            } else {
                textView30.text = "计划天数内按规则完成所有饮食记录，将有可能实现预计减重。"
                tv_diet_toast.text = "生酮饮食计划中，每日碳水化合物摄入量应不超过整体摄入的10%，以摄入优质脂肪为主，并补充适量蛋白质。"
                // The +1 counts the start date as day 1 when daysBetween returns 0 for the same
                // day. startDateNum must be non-null here.
                tv_diet_title.text = "生酮饮食计划第${DateUtils.daysBetween(DateUtils.toDate(bean.startDateNum!!),Date())+1}天"
                percentRelativeLayout.setPercent(0.7f,0.1f,0.2f)
                textView38.text = "10%"
                textView39.text = "20%"
                textView40.text = "70%"
                // Same conversion with the 10/20/70 split. For 1800 kcal this gives 45, 90 and 140
                // grams.
                textView63.text ="${(0.1*calorie/4).roundToInt()}克"
                textView64.text ="${(0.2*calorie/4).roundToInt()}克"
                textView65.text ="${(0.7*calorie/9).roundToInt()}克"
                tv_currentdiet_days.text = bean.days.toString()
                // A null startWeight or loseWeight passes null to setText, which leaves the
                // TextView empty.
                tv_currentdiet_startweight.text =
                    bean.startWeight?.let { formatWeight(bean.startWeight!!.toFloat()) }
                tv_currentdiet_reduce.text =
                    bean.loseWeight?.let { formatWeight(bean.loseWeight!!.toFloat()) }
                // The date range is written only when both the start and end date numbers exist.
                bean.startDateNum?.let { sNum ->
                    bean.endDateNum?.let { eNum ->
                        tv_date.text = "${DateUtils.formatYearMonthDayNum(sNum)} - " +
                                DateUtils.formatYearMonthDayNum(eNum)
                    }
                }
            }
            when (bean.caloryGap) {
                1 ->
                    tv_diet_calorie.text = "不设缺口 | 正常代谢"
                2 ->
                    tv_diet_calorie.text = "减少10% | 稍微加快"
                3 ->
                    tv_diet_calorie.text = "减少20% | 短期加速"
                else ->
                    if (planType == 1) {
                        tv_diet_calorie.text = "减少20% | 短期加速"

                    } else {
                        tv_diet_calorie.text = "不设缺口 | 正常代谢"
                    }

            }
            // Re-renders the user summary so it reflects the new planType and calorieGap.
            updateUserInfo()
        }
    }

    private fun updateUserInfo() {
        // Reads the session user afresh rather than the cached user field, and recomputes the
        // calorie figure into textView31.
        val user = UserSession.getInstance().user!!
        val calorie = CalorieCalculator.calculateCalorie(
            CalorieCalculator.getAge(user.year!!.toInt()),
            user.sex!!.toInt(),
            user.height!!.toInt(),
            currentWeight,
            user.activityModel ?: 1,
            if (planType == 1) 4 else 5,
            calorieGap
        )
        textView31.text = calorie.toString()
        // null and 1 map to light, 2 to medium, and every other value to heavy physical labour.
        val active = when (user.activityModel) {
            null , 1 -> "轻体力劳动"
            2 -> "中体力劳动"
            else -> "重体力劳动"
        }


        val weight = formatWeight(currentWeight) + EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName()

        tv_diet_user_info.text =
            "${if (user.sex != null && user.sex == 1) "男" else "女"} | ${user.height}CM | $weight" +
                    " | ${CalorieCalculator.getAge(user.year!!.toInt())}岁 | $active"
    }


    private fun showCalorieDialog() {
        val reduceDialogFragment = CalorieDialogFragment()
        val bundle = Bundle()
        // The plan type goes in under "TYPE", and the current gap is set on the dialog. A
        // selection is handed to onCalorieSelected.
        bundle.putInt("TYPE", planType)
        reduceDialogFragment.arguments = bundle
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        reduceDialogFragment.show(supportFragmentManager, "WeightTypeDialogFragment")
        reduceDialogFragment.setCaloryGap(calorieGap)
        reduceDialogFragment.setOnSelectListener {
            onCalorieSelected(it)
        }
    }

    private fun onCalorieSelected(it: Int?) {
        // The edit runs only if the view lookup is non-null. A null selection is rejected by the
        // !! below with an exception.
        if (tv_diet_calorie != null){
            calorieGap = it!!
            //编辑计划
            updatePlanData()
        }

    }

    /**
     * @ Describe 将单位转换成用户想要的
     */
    private fun formatWeight(weight: Float): String {
        var decimalLength: Int = UserPreferences.getCachedDecimalLength()
        // 0 means no decimal length is stored, so it falls back to 2 when the unit is kg and to 1
        // otherwise.
        if (decimalLength == 0) {
            decimalLength =
                if (UserPreferences.getCachedWeightUnit() == EnumWeightUnit.UNIT_KG.`val`) 2 else 1
        }
        // Only 2 decimals go through formatNumber; otherwise the raw float text shows.
        return if (decimalLength == 2)
            DensityUtils.formatNumber(
                DensityUtils.roundWeight(
                    UserPreferences.getCachedWeightUnit(),
                    weight,
                    decimalLength
                )
            ) else
            "" + DensityUtils.roundWeight(UserPreferences.getCachedWeightUnit(), weight, decimalLength)
    }

    private fun onChangePlanClick() {
        // planName must be non-null here. It starts as "均衡饮食" and is replaced by each loaded
        // plan's name.
        DietPlanListActivity.start(this, planName!!)
        // Dismissing the guide here is the only place where the seen flag is stored.
        if (mDateGuidePopupWindow?.isShowing == true) {
            mDateGuidePopupWindow!!.dismiss()
            MmkvHelper.putBoolean(KEY_CACHE_DIET_PLAN, true)
        }
    }

	/**
	 * description ： 消息接受
	 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun accountStatusEvent(accountStatusEvent: EventModels.ProcessStatusEvent) {
        // Only status 5 is handled, which recomputes the calorie figure and the user summary.
        // Other statuses are ignored.
        when (accountStatusEvent.status) {
            5->{
                updateUserInfo()
            }
        }
    }

    private fun updatePlanData() {
        // Returns without doing anything when there is no user or plan name. The local planName
        // shadows the field, and the stored plan fields are sent along with the newly chosen
        // calorieGap.
        val u = user ?: return
        val planName = planName?:return

        viewModel.editFoodPlan(
            u.userId,
            u.activityModel,
            calorieGap,
            planName,
            u.sex,
            u.height,
            planId,
            status,
            startDateNum,
            endDateNum,
            u.year
        )

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun getActivityFactor(type: Int): Double {
        return when (type) {
            1 -> 1.375
            2 -> 1.55
            3 -> 1.725
            else -> 1.375
        }
    }
}
