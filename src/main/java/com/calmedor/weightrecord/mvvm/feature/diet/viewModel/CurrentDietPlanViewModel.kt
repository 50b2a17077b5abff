/*
 * Loads diet-plan and daily sign-card data from the local ORMLite database and the plan
 * repository, and exposes the results to the UI through LiveData pairs, with a private mutable
 * holder behind each public read-only view. Each loader starts its own coroutine through
 * BaseViewModel's launchGo or launchRequest. Sign-card rows are queried on Dispatchers.IO, then
 * combined with the plan for the same day into a DietTodayData. Plan lookups go through the
 * observeOnce helper, which takes only the first value the repository's LiveData delivers. The
 * loaders do not depend on each other, so callers may invoke them in any order.
 */
package com.calmedor.weightrecord.mvvm.feature.diet.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.j256.ormlite.dao.Dao
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.component.EnumDateFormatter
import com.calmedor.weightrecord.db.DatabaseHelper
import com.calmedor.weightrecord.db.SignCard
import com.calmedor.weightrecord.mvvm.logic.BaseViewModel
import com.calmedor.weightrecord.mvvm.logic.common.PlanDataManager
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean
import com.calmedor.weightrecord.mvvm.logic.model.DietTodayData
import com.calmedor.weightrecord.mvvm.logic.model.SignCardPlan
import com.calmedor.weightrecord.mvvm.logic.repository.DietPlanRepository
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.ui.me.SettingManager
import com.calmedor.weightrecord.util.DateUtils
import com.calmedor.weightrecord.util.TimeUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CurrentDietPlanViewModel : BaseViewModel() {

    private val dietInfoData = MutableLiveData<SignCardPlan>()
    private val dietInfo: LiveData<SignCardPlan> = dietInfoData

    /**
     * Filled by getTodayDietData, which falls back to a default plan when the day has none.
     */
    private val todayFoodData = MutableLiveData<DietTodayData>()
    private val todayFood: LiveData<DietTodayData> = todayFoodData
    /**
     * Filled by getCurrentDietCard, which passes the repository's plan through unchanged,
     * including null.
     */
    private val dayDietData = MutableLiveData<DietTodayData>()
    private val dayDiet: LiveData<DietTodayData> = dayDietData

    private val signCardsData = MutableLiveData<List<SignCard>>()
    val signCards: LiveData<List<SignCard>> = signCardsData

    /**
     * Filled by getTodayDietPlan, so it is also updated by setCurrentPlanDate and refreshPlanData.
     */
    private val currentPlanData = MutableLiveData<DietPlanBean>()
    val currentPlan: LiveData<DietPlanBean> = currentPlanData

    private val nextPlanData = MutableLiveData<DietPlanBean?>()

    /** The user's first plan starting after the day given to setCurrentPlanDate, null when none. */
    val nextPlan: LiveData<DietPlanBean?> = nextPlanData

    /** Loads the plan running on the day (currentPlan) and the first one starting after it (nextPlan). */
    fun setCurrentPlanDate(dateNum: Int) {
        // This starts a separate coroutine, so the order in which currentPlan and nextPlan update
        // is not fixed.
        getTodayDietPlan(dateNum)
        launchGo {
            // Plans are sorted by startDateNum ascending and filtered by a strictly greater start
            // and the current userId. For dateNum 20230115 and starts of 20230115, 20230201 and
            // 20230301, the result is 20230201. With no match, queryForFirst yields null.
            nextPlanData.value = withContext(Dispatchers.IO) {
                DatabaseHelper.getInstance(MainApplication.mContext)
                    .getDao<Dao<DietPlanBean, Int>, DietPlanBean>(DietPlanBean::class.java)
                    .queryBuilder().orderBy("startDateNum", true)
                    .where().gt("startDateNum", dateNum)
                    .and().eq("userId", UserSession.getInstance().userId)
                    .queryForFirst()
            }
        }
    }

    /**
     * 将计划日期字符串（yyyyMMdd格式）转换为10位数的秒级时间戳
     * @param time 日期字符串，格式为 yyyyMMdd（如 "20230101"）
     * @return 10位数的秒级时间戳
     */
    @Throws(ParseException::class)
    private fun parseDateToSeconds(time: String): Long {
        // 定义输入日期格式
        val fmt = SimpleDateFormat("yyyyMMdd")
        // 解析日期字符串
        val date = fmt.parse(time)

        // 获取Java时间戳（毫秒级，13位）并转换为秒级（10位）
        return TimeUtil.toMillis(date) / 1000
    }

    /**
     * All arguments are passed unchanged to the repository.
     */
    fun editFoodPlan(
        userId: Int, activityModel: Int?, caloryGap: Int?,
        planName: String?, sex: Int?, height: Int?, planId: String?,
        status: Int?, startDateNum: Int?, endDateNum: Int?, year: Int?
    ) {
        launchRequest({
            val response = DietPlanRepository.editDietPlan(
                userId,
                activityModel,
                caloryGap,
                planName,
                sex,
                height,
                planId,
                status,
                startDateNum,
                endDateNum,
                year
            )
            val result = response
            // A response without data leaves the previous value of todayPlan in place.
            if (result.data != null) {
                todayPlanData.value = result.data!!
            }
        })
    }

    fun getCurrentDietCard(dateTime: Date) {
        launchRequest({
            // 取出当天的签到数据
            val today = asyncRequest {
                // The bound is one day in seconds, inclusive. A start of 1,700,000,000 gives an
                // end of 1,700,086,399.
                withContext(Dispatchers.IO) {
                    val signCardDao = DatabaseHelper.getInstance(MainApplication.mContext)
                        .getDao<Dao<SignCard, Int>, SignCard>(SignCard::class.java)
                    // 当天范围内、排除部分类型、属于当前用户的签到记录
                    signCardDao.queryBuilder().where()
                        .between(
                            "c_06",
                            TimeUtil.toMillis(dateTime) / 1000,
                            TimeUtil.toMillis(dateTime) / 1000 + 86400 - 1
                        )
                        .and()
                        .notIn("c_04", 2004, 2003, 2005, 2002)
                        .and()
                        .eq("c_08", UserSession.getInstance().userId)
                        .query()
                }
            }.await()

            // The same day, expressed as a date number, is used as the key for the plan lookup.
            val todayNum = DateUtils.toDateNum(dateTime)
            PlanDataManager.getPlanDataRepository(MainApplication.mContext)
                .getPlanLiveData(todayNum)
                .observeOnce {
                    // The plan may be null here, unlike in getTodayDietData.
                    dayDietData.value = DietTodayData(today, it)
                }
        })

    }

    fun getCurrentPlanDataList() {
        launchGo(({ withContext(Dispatchers.IO) {
            var signCardDao = DatabaseHelper.getInstance(MainApplication.mContext)
                .getDao<Dao<SignCard, Int>, SignCard>(SignCard::class.java)
            var dietPlanDao = DatabaseHelper.getInstance(MainApplication.mContext)
                .getDao<Dao<DietPlanBean, Int>, DietPlanBean>(DietPlanBean::class.java)

            // The stored first plan date number is turned into a string and parsed as yyyyMMdd. A
            // value that does not parse raises ParseException inside this coroutine.
            val sp = SettingManager.getInstance().getLocalSetting().firstPlanDateNum.toString()
            val seconds = parseDateToSeconds(sp)
            //查询首个计划日期之后的签到记录
            val signCards = signCardDao.queryBuilder().where().ge("c_06", seconds).query()
            //查询所有饮食计划

            val dietPlans = dietPlanDao.queryForAll()
            //检查每条签到记录的日期是否落在生酮饮食计划的日期范围内
            for (sign in signCards) {
                val formatter = SimpleDateFormat(EnumDateFormatter.DATE_NUM.formatter)
                val dateNum = DateUtils.formatMillis(sign.eventTime * 1000L, formatter).toInt()
                for (plan in dietPlans) {
                    if (plan.planName == "生酮饮食") {
                        if (dateNum >= plan.startDateNum!!) {
                            if (dateNum <= plan.endDateNum!!) {
                            }
                        }
                    }
                }
            }
        } }))
    }

    fun getTodayFood(): LiveData<DietTodayData> {
        return todayFood
    }

    fun getDayDiet(): LiveData<DietTodayData> {
        return dayDiet
    }

    /**
     * Only editFoodPlan writes this value. getTodayDietPlan writes currentPlan instead.
     */
    fun getTodayPlan(): LiveData<DietPlanBean> {
        return todayPlan
    }

    /**
     * Returns the repository's LiveData directly, so each call fetches it from PlanDataManager
     * again.
     */
    fun getPlanData(): LiveData<DietPlanBean> {
        return PlanDataManager.getPlanDataRepository(MainApplication.mContext)
            .getTodayPlanLiveData()
    }

    fun getDietInfo(): LiveData<SignCardPlan> {
        return dietInfo
    }

    //中转 planBean数据
    private val todayPlanData = MutableLiveData<DietPlanBean>()
    private val todayPlan: LiveData<DietPlanBean> = todayPlanData

    /**
     * Uses the same sign-card query as getCurrentDietCard. The result differs only in how a
     * missing plan is handled.
     */
    fun getTodayDietData(dateTime: Date) {
        launchRequest({
            //取出 今日卡路里摄入值
            val today = asyncRequest {
                withContext(Dispatchers.IO) {
                    val signCardDao = DatabaseHelper.getInstance(MainApplication.mContext)
                        .getDao<Dao<SignCard, Int>, SignCard>(SignCard::class.java)
                    // 当天范围内、排除部分类型、属于当前用户的签到记录
                    signCardDao.queryBuilder().where()
                        .between(
                            "c_06",
                            TimeUtil.toMillis(dateTime) / 1000,
                            TimeUtil.toMillis(dateTime) / 1000 + 86400 - 1
                        )
                        .and()
                        .notIn("c_04", 2004, 2003, 2005, 2002)
                        .and()
                        .eq("c_08", UserSession.getInstance().userId)
                        .query()
                }
            }.await()

            // 查询当日计划值
            //取出 当日计划数据 用于计算摄入
            val todayNum = DateUtils.toDateNum(dateTime)
            PlanDataManager.getPlanDataRepository(MainApplication.mContext)
                .getPlanLiveData(todayNum)
                .observeOnce {
                    // When no plan covers the day, a fresh DietPlanBean that has only its name set
                    // stands in. The sign cards are still delivered with it.
                    if (it == null) {
                        //没有计划时使用默认的均衡饮食
                        var plan = DietPlanBean()
                        plan.planName = "均衡饮食"
                        todayFoodData.value = DietTodayData(today, plan)
                    } else {
                        todayFoodData.value = DietTodayData(today, it)
                    }

                }
        })
    }


    /**
     * Reads the plan running on the day again into currentPlan (after the day's data was read anew).
     */
    fun refreshPlanData(date: Date) = getTodayDietPlan(DateUtils.toDateNum(date))

    /**
     * 请求计划
     */
    fun getTodayDietPlan(dateTime: Int) {
        // Each call registers a new one-shot observer. Repeated calls can therefore each write
        // currentPlan once, in the order the repository answers.
        launchRequest({
            PlanDataManager.getPlanDataRepository(MainApplication.mContext)
                .getPlanLiveData(dateTime)
                .observeOnce {
                    currentPlanData.value = it
                }
        })
    }

}

/** Hands the first value to onValue and stops observing (each plan lookup answers once). */
private fun <T> LiveData<T>.observeOnce(onValue: (T?) -> Unit) {
    // observeForever is not tied to a lifecycle. Removing the observer inside onChanged is the
    // only way it detaches, so a LiveData that never emits keeps this observer registered. If a
    // value is already set, LiveData delivers it to the new observer right away.
    observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            // The observer is removed before the callback runs. Any value the callback causes to
            // be set on the same LiveData therefore cannot reach it again.
            removeObserver(this)
            onValue(value)
        }
    })
}
