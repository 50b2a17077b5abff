/*
 * Drives the second step of setting up a diet plan: it shows the user's current weight and the
 * chosen plan length, lets both be changed through dialogs, and displays the estimated result for
 * that length. Tapping next checks the profile, then queries today's sign cards off the main
 * thread. If there are none the plan is saved to start today; otherwise a confirmation dialog
 * saves it to start tomorrow. After a successful save, today's weight is written and the app
 * returns to the main screen. The fields mWeight, days, loseWeight and startTomorrow carry state
 * between these steps, and startTomorrow must be set by the card query before savePlan reads it.
 */
package com.calmedor.weightrecord.mvvm.feature.diet.viewModel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.bytedance.applog.tracker.Tracker
import com.gyf.immersionbar.ImmersionBar
import com.mylhyl.circledialog.CircleDialog
import com.mylhyl.circledialog.params.ButtonParams
import com.mylhyl.circledialog.params.DialogParams
import com.mylhyl.circledialog.params.TitleParams
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.component.DensityUtils
import com.calmedor.weightrecord.component.EnumWeightUnit
import com.calmedor.weightrecord.db.DatabaseHelper
import com.calmedor.weightrecord.db.DatabaseManager
import com.calmedor.weightrecord.db.SignCard
import com.calmedor.weightrecord.db.UserPreferences
import com.calmedor.weightrecord.db.UserPrefs
import com.calmedor.weightrecord.db.WeightRecordWriter
import com.calmedor.weightrecord.diet.DataCleaner
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.logic.common.PlanDataManager
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean
import com.calmedor.weightrecord.ui.dialog.DietInputWeightDialog
import com.calmedor.weightrecord.ui.main.NewMainActivity
import com.calmedor.weightrecord.ui.me.DaysDialogFragment
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.util.DateUtils
import com.calmedor.weightrecord.util.DensityUtil
import com.calmedor.weightrecord.util.TimeUtil

import io.reactivex.functions.Consumer

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class DietSetPlanSetp2Activity : YmBasicActivity() {

    /**
     * Replaced in onCreate by the DIET_TYPE extra when one is present, and saved as the plan's
     * name.
     */
    private var dietType: String = "均衡饮食"
    /**
     * Starting weight for the plan; null or zero means no weight is set, which shows the prompt
     * layout and blocks the next button.
     */
    var mWeight:Float? = 0f
    /**
     * Overwritten by updateEstimatedWeight on every refresh; refreshTargetText and savePlan read
     * it, and refreshTargetText unwraps it with !!, so it must stay non-null.
     */
    var loseWeight:Float? = 1f
    /**
     * Plan length in days, shown in textView51; savePlan derives the inclusive end date from it,
     * so 7 days starting on day D end on D+6.
     */
    var days = 7
    /**
     * Set only by getTodayDietCard, before savePlan can run, so the start date matches the result
     * of the card query.
     */
    private var startTomorrow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setContentView(R.layout.activity_diet_set_plan_step2)
        // Without the extra, the default diet type above is kept.
        dietType = intent.getStringExtra(DIET_TYPE) ?: dietType
        initView()
    }

    private fun initView() {
        val title: TextView = findViewById(R.id.tv_title)
        title.text = "制定计划"
        val clDietShengtong: ConstraintLayout = findViewById(R.id.cl_diet_shengtong)
        clDietShengtong.visibility = View.VISIBLE
        // The weight icon and the days arrow are tinted with the current skin colour, matching the
        // next button.
        findViewById<ImageView>(R.id.iv_diet_weight_st).setColorFilter(SkinManager.getInstance(this).currentSkin.skinColor)
        findViewById<ImageView>(R.id.imageView15).setColorFilter(SkinManager.getInstance(this).currentSkin.skinColor)
        val tvNext = findViewById<TextView>(R.id.tv_diet_next)
        tvNext.setBackgroundColor(SkinManager.getInstance(this).currentSkin.skinColor)
        // Both unit labels use the cached weight unit, the same unit in which mWeight is stored by
        // the weight dialog.
        findViewById<TextView>(R.id.textView60).text = EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName()
        findViewById<TextView>(R.id.textView61).text = EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName()

        val activity = this
        findViewById<AppCompatImageView>(R.id.iv_left).setColorFilter(SkinManager.getInstance(this).currentSkin.skinColor)
        findViewById<RelativeLayout>(R.id.left).setOnClickListener { v ->
            Tracker.onClick(v)
            activity.finish()
        }
        tvNext.setOnClickListener { v ->
            Tracker.onClick(v)
            // Every required profile field and a positive weight are checked before any database
            // work; on failure a toast asks the user to complete their basic information and
            // nothing is saved.
            val user = UserSession.getInstance().user
            // A null or non-positive mWeight blocks here, since such a weight cannot be written
            // after the plan is saved.
            if (user?.year == null || user?.height == null
                || user?.sex == null || (mWeight ?: 0f) <= 0f
            ) {
                Toast.makeText(activity, "请确认您的基本信息是否完整", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Passing the current date makes the card query cover today, which decides whether the
            // plan starts today or tomorrow.
            activity.getTodayDietCard(Date())
        }
        findViewById<ImageView>(R.id.iv_diet_weight_st).setOnClickListener { v ->
            Tracker.onClick(v)
            activity.showInputWeightDialog()
        }
        findViewById<TextView>(R.id.tv_st_weight_num).setOnClickListener { v ->
            Tracker.onClick(v)
            activity.showInputWeightDialog()
        }
        findViewById<LinearLayout>(R.id.textView55).setOnClickListener { v ->
            Tracker.onClick(v)
            activity.showDaysDialog()
        }
        findViewById<ImageView>(R.id.imageView15).setOnClickListener { v ->
            Tracker.onClick(v)
            activity.showDaysDialog()
        }

        // The weight defaults to the newest chart record and falls back to the user's initial
        // weight when there is none.
        val chartData = DatabaseManager.getInstance(MainApplication.mContext).getLatestChart()
        mWeight = chartData?.getWeight() ?: UserSession.getInstance().user.initialWeight
        // Refreshing here also fills in the estimate and the target text for the default of 7
        // days.
        refreshWeightViews()
    }

    /**
     * Runs the sign-card query on the IO dispatcher and returns to the main thread to branch: no
     * cards saves the plan at once, any card asks for confirmation first.
     */
    private fun getTodayDietCard(date: Date) {
        lifecycleScope.launch {
            // Any exception from the query or from the branch that follows is caught and dropped,
            // so no plan is saved and no message is shown.
            try {
                val signCards = withContext(Dispatchers.IO) {
                    // The time range is in seconds and inclusive: from the start S of the given
                    // day to S + 86399, the day's last second.
                    val signCardDao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(
                        SignCard::class.java
                    )
                    // Today's cards of the current user, excluding the exercise card types
                    signCardDao.queryBuilder().where().between(
                        "c_06", TimeUtil.getDayStartMillis(date) / 1000,
                        TimeUtil.getDayStartMillis(date) / 1000 + 24 * 60 * 60 - 1
                    )
                        .and().notIn(
                            "c_04",
                            2004,
                            2003,
                            2005,
                            2002
                        )
                        .and()
                        .eq("c_08", UserSession.getInstance().userId)
                        .query()
                }
                // Set before either branch, so savePlan moves the start one day forward exactly
                // when today already has cards.
                startTomorrow = signCards.isNotEmpty()
                if (signCards.isEmpty()) {
                    savePlan()
                } else {
                    // The plan is saved only if the positive button is pressed; the negative
                    // button just closes the dialog and nothing is stored.
                    showConflictDialog()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Confirmation dialog telling the user the new plan will begin tomorrow; its text, buttons and
     * width are styled by the helpers below.
     */
    private fun showConflictDialog() {
        val activity = this
        CircleDialog.Builder()
            .setTitle("今天已有饮食记录，新的计划将从明天开始")
            .configTitle { params: TitleParams -> activity.applyTitleStyle(params) }
            .setPositive("确定") { v ->
                Tracker.onClick(v)
                activity.savePlan()
            }
            .configPositive { params: ButtonParams -> activity.applyPositiveButtonStyle(params) }
            .setNegative("取消") { v -> Tracker.onClick(v) }
            .configNegative { params: ButtonParams -> activity.applyButtonStyle(params) }
            .configDialog { params: DialogParams -> activity.applyDialogStyle(params) }
            .show(supportFragmentManager)
    }

    private fun applyButtonStyle(params: ButtonParams) {
        params.textSize = 14
    }

    private fun applyDialogStyle(params: DialogParams) {
        // The dialog width is 280 dp converted to pixels for this device.
        params.width = DensityUtil.dpToPx(280f).toFloat()
    }

    private fun applyTitleStyle(params: TitleParams) {
        params.textSize = 13
    }

    private fun applyPositiveButtonStyle(params: ButtonParams) {
        params.textSize = 14
    }

    private fun showInputWeightDialog() {
        // The action id 6 is passed in the arguments, and the listener callbacks also receive an
        // action id.
        val inputWeightDialog = DietInputWeightDialog()
        val bundle = Bundle()
        bundle.putInt("actionId", 6)
        inputWeightDialog.arguments = bundle
        val ft = supportFragmentManager.beginTransaction()
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        inputWeightDialog.setWeightListener(object : DietInputWeightDialog.OnWeightSelectListener {
            override fun onWeightSelected(selectData: DietInputWeightDialog.SelectData, time: Date?, actionId: Int) {
                // The selected weight is converted using the cached weight unit before it is
                // stored and shown.
                mWeight = DensityUtils.convertWeight(UserPreferences.getCachedWeightUnit(), selectData.weight, 2)
                // Updating the views also recomputes the estimate and the target text for the new
                // weight.
                refreshWeightViews()
            }

            // Only a selected weight is used; typed input and cancel leave the current weight
            // unchanged.
            override fun onWeightInput(weight: String?, actionId: Int) {}

            override fun onCancel(actionId: Int) {}
        })
        inputWeightDialog.show(ft, "inputWeightDialog")
    }

    /**
     * Switches between two layouts: with no positive weight it shows the prompt text at size 22,
     * hides the unit and uses 4 dp margins; with a weight it shows the number at size 36, shows
     * the unit and uses 6 and 7 dp margins. The target text is refreshed in both cases.
     */
    private fun refreshWeightViews() {
        val mw = mWeight
        if (mw == null || mw <= 0f) {
            findViewById<TextView>(R.id.tv_st_weight_num).text = "点击设置"
            findViewById<TextView>(R.id.tv_st_weight_num).textSize = 22f
            findViewById<TextView>(R.id.tv_st_weight_num).setPadding(
                0,
                com.calmedor.weightrecord.util.DensityUtils.dpToPx(applicationContext, 5f),
                0,
                0
            )
            findViewById<TextView>(R.id.textView60).visibility = View.GONE
            val textLayoutParams = findViewById<TextView>(R.id.textView60).layoutParams as ConstraintLayout.LayoutParams
            val imageLayoutParams = findViewById<ImageView>(R.id.iv_diet_weight_st).layoutParams as ConstraintLayout.LayoutParams
            textLayoutParams.bottomMargin =
                com.calmedor.weightrecord.util.DensityUtils.dpToPx(applicationContext, 4f)
            findViewById<TextView>(R.id.textView60).layoutParams = textLayoutParams
            imageLayoutParams.bottomMargin =
                com.calmedor.weightrecord.util.DensityUtils.dpToPx(applicationContext, 4f)
            findViewById<ImageView>(R.id.iv_diet_weight_st).layoutParams = imageLayoutParams
        } else {
            findViewById<TextView>(R.id.textView60).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_st_weight_num).textSize = 36f
            findViewById<TextView>(R.id.tv_st_weight_num).text = DensityUtils.toDisplayWeight(mw)
            findViewById<TextView>(R.id.tv_st_weight_num).setPadding(
                0,
                com.calmedor.weightrecord.util.DensityUtils.dpToPx(applicationContext, 0f),
                0,
                0
            )
            val textLayoutParams = findViewById<TextView>(R.id.textView60).layoutParams as ConstraintLayout.LayoutParams
            val imageLayoutParams = findViewById<ImageView>(R.id.iv_diet_weight_st).layoutParams as ConstraintLayout.LayoutParams
            textLayoutParams.bottomMargin =
                com.calmedor.weightrecord.util.DensityUtils.dpToPx(applicationContext, 6f)
            findViewById<TextView>(R.id.textView60).layoutParams = textLayoutParams
            imageLayoutParams.bottomMargin =
                com.calmedor.weightrecord.util.DensityUtils.dpToPx(applicationContext, 7f)
            findViewById<ImageView>(R.id.iv_diet_weight_st).layoutParams = imageLayoutParams
            // Only a positive weight reaches this branch, so here the estimate is based on the
            // weight actually set.
            updateEstimatedWeight(mWeight)
        }
        refreshTargetText()
    }

    /**
     * Recomputes the estimate first so that loseWeight matches the current days, then updates the
     * day count and the summary sentence.
     */
    private fun refreshTargetText() {
        updateEstimatedWeight(mWeight)
        val textView51 = findViewById<TextView>(R.id.textView51)
        textView51.text = days.toString()
        // Plans shorter than 14 days get a message about sticking with it in stages; from 14 days
        // on, the message suggests a shorter cycle instead. For example, 7 days takes the first
        // text and 14 days takes the second.
        if (days < 14) {
            findViewById<TextView>(R.id.textView66).text =
                "坚持打卡本计划${days}天，预计可减重${DensityUtils.toDisplayWeight(
                    loseWeight!!)}${EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName()}。" +
                        "分阶段进行减肥，坚持打卡，整体效果会更好哦~"
        } else {
            findViewById<TextView>(R.id.textView66).text =
                "坚持打卡本计划${days}天，预计可减重${DensityUtils.toDisplayWeight(
                    loseWeight!!)}${EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName()}。" +
                        "您也可以先设置一个较短的周期，分阶段进行减肥，整体效果更好，也更容易坚持哦~"
        }
    }

    /**
     * Shows the day picker with the current length preselected; the selected value is applied
     * through the listener.
     */
    private fun showDaysDialog() {
        val daysDialogFragment = DaysDialogFragment()
        val ft = supportFragmentManager.beginTransaction()
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        daysDialogFragment.show(supportFragmentManager, "yearDialogFragment")
        daysDialogFragment.setDay(days)
        val activity = this
        daysDialogFragment.setAsyncListener { integer ->
            if (activity.findViewById<TextView>(R.id.textView51) != null) {
                activity.findViewById<TextView>(R.id.textView51).text = integer.toString()
                val intInteger = activity.days
                if (intInteger != integer) {
                    activity.days = integer
                    activity.refreshTargetText()
                }
            }
        }
    }

    /**
     * Asks DataCleaner for the estimate for the given weight and days, using 50 when the weight is
     * null. The result is displayed and stored in loseWeight, which savePlan saves on the plan.
     */
    private fun updateEstimatedWeight(weight: Float?) {
        val dietData = DataCleaner()
        // A null weight falls back to 50 here; refreshWeightViews calls this only for a positive
        // weight, while refreshTargetText calls it for any weight.
        val estimatedWeight = dietData.estimateWeight(weight ?: 50f, days)
        findViewById<TextView>(R.id.textView63).text = DensityUtils.toDisplayWeight(estimatedWeight)
        loseWeight = estimatedWeight
    }

    /**
     * Builds a plan from the user's profile, the chosen diet type, the day count and the current
     * weights, starting today, or tomorrow when today already has cards. It then saves the plan
     * and writes today's weight.
     */
    private fun savePlan() {
        val user = UserSession.getInstance().user
        val planBean = DietPlanBean()
        planBean.userId = UserSession.getInstance().userId
        planBean.planName = dietType
        val startCa = Calendar.getInstance()
        // Today when startTomorrow is false; one day later when today already had cards.
        if (startTomorrow) startCa.add(Calendar.DATE, 1)
        planBean.startDateNum = DateUtils.toDateNum(startCa.time)
        planBean.sex = user.sex
        planBean.height = user.height
        planBean.year = user.year
        planBean.days = days
        planBean.activityModel = user.activityModel
        // Creation time is stored in whole seconds since the epoch.
        planBean.createTime = (System.currentTimeMillis() / 1000).toInt()
        planBean.endDateNum = user.activityModel
        val startDateNum = planBean.startDateNum!!
        val ca = DateUtils.toCalendar(startDateNum)
        // Adding days - 1 makes the end date inclusive: 7 days starting on the 10th end on the
        // 16th.
        ca.add(Calendar.DATE, days - 1)
        planBean.endDateNum = DateUtils.calendarToDateNum(ca)
        planBean.startWeight = mWeight
        planBean.loseWeight = loseWeight
        planBean.type = 1
        planBean.status = 0
        var planManager = PlanDataManager.getInstance(applicationContext)

        val activity = this
        // The result is observed with this activity as lifecycle owner, so it is delivered only
        // while the screen is active. It is cast to Boolean, and only a successful save with a
        // positive weight goes on to write the weight.
        planManager.savePlan(planBean, true).observe(this, object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                if (value as Boolean) {
                    if (activity.mWeight!! > 0) {
                        // The weight is recorded for the current moment even when the plan starts
                        // tomorrow; the screen closes only if this write also succeeds.
                        WeightRecordWriter.writeWeight(activity.mWeight!!, null, null, Date()).subscribe(
                            PlanSaveCallback(activity)
                        )
                    }
                }
            }
        })
    }

    /**
     * Final step after the weight write: on success it posts 3 on the default EventBus, clears
     * both plan flags, brings the main activity to the front and closes this screen; on failure
     * the screen stays open.
     */
    private class PlanSaveCallback(private val activity: DietSetPlanSetp2Activity) : Consumer<Boolean> {
        override fun accept(aBoolean: Boolean) {
            if (aBoolean) {
                EventBus.getDefault().post(3)
                UserPrefs.setPlanPending(false)
                UserPrefs.setPlanCompleteDialog(false)
                NewMainActivity.toTop(activity)
                activity.finish()
            }
        }
    }

    /**
     * start launches this screen for a result with REQUEST_CODE, passing the plan name under
     * DIET_TYPE, which onCreate reads back as dietType.
     */
    companion object {
        const val REQUEST_CODE = 1006
        const val DIET_TYPE = "DIET_TYPE"

        fun start(context: Activity, planName: String) {
            val intent = Intent(context, DietSetPlanSetp2Activity::class.java)
            intent.putExtra(DIET_TYPE, planName)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
