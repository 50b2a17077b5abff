package com.calmedor.weightrecord.mvvm.logic.common

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calmedor.weightrecord.db.DatabaseHelper
import com.calmedor.weightrecord.db.DietPlanDBManager
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean
import com.calmedor.weightrecord.mvvm.logic.repository.DietPlanRepository
import com.calmedor.weightrecord.util.DateUtils
import com.j256.ormlite.dao.Dao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

/**
 * The user's diet plans: kept in table_10, fetched from and sent to the server through
 * DietPlanRepository, and offered to the screens as LiveData (today's plan, whether the user has a
 * plan, the plan running on a day). Database work runs on the IO dispatcher, LiveData is set on
 * the main thread.
 */
class PlanDataManager private constructor(context: Context) {

    private val context: Context = context.applicationContext
    private val scope = MainScope()
    private val todayPlan = MutableLiveData<DietPlanBean>()
    private val hasPlan = MutableLiveData<Boolean>()

    companion object {
        private const val TAG = "PlanDataManager"
        private const val VERSION_CODE = 1

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: PlanDataManager? = null

        fun getInstance(context: Context): PlanDataManager =
            instance ?: synchronized(this) { instance ?: PlanDataManager(context).also { instance = it } }

        fun getPlanDataRepository(context: Context): PlanDataManager = getInstance(context)
    }

    /**
     * The plan running today; set whenever plans are loaded, saved or cleared.
     */
    fun getTodayPlanLiveData(): LiveData<DietPlanBean> = todayPlan

    /**
     * Whether the user has any plan; set like today's plan.
     */
    fun getHasPlanLiveData(): LiveData<Boolean> = hasPlan

    /**
     * The plan running on dateNum as stored; else the user's latest plan when it is a keto plan that
     * ended before dateNum (NewMainActivity then offers the balanced plan); null otherwise.
     */
    fun getPlanLiveData(dateNum: Int): LiveData<DietPlanBean> {
        val plan = MutableLiveData<DietPlanBean>()
        scope.launch { plan.value = withContext(Dispatchers.IO) { planOn(dateNum) ?: endedKetoPlan(dateNum) } }
        return plan
    }

    private fun endedKetoPlan(dateNum: Int): DietPlanBean? =
        dao().queryBuilder().orderBy("startDateNum", false).where().eq("userId", UserSession.getInstance().userId)
            .and().le("startDateNum", dateNum).queryForFirst()
            ?.takeIf { it.planName == "生酮饮食" && it.endDateNum != null && it.endDateNum!! < dateNum }

    fun queryDietPlan(dateNum: Int): LiveData<DietPlanBean> = getPlanLiveData(dateNum)

    /**
     * Replaces the stored plans of the user with the server's; on failure the stored ones stay.
     */
    fun loadPlans(userId: Int) {
        scope.launch {
            try {
                val response = DietPlanRepository.getDietPlanList(null, userId, VERSION_CODE)
                val plans = response.data
                if (response.result.code == 0 && plans != null) {
                    withContext(Dispatchers.IO) {
                        val dao = dao()
                        dao.deleteBuilder().apply { where().eq("userId", userId) }.delete()
                        plans.filterNotNull().forEach { dao.create(it) }
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "loading plans failed", e)
            }
            refresh()
        }
    }

    fun refreshPlanData(userId: Int) = loadPlans(userId)

    /**
     * Stores the plan, sending it to the server first when upload is set; the LiveData tells
     * whether it was saved (false when the server refused it or could not be reached).
     */
    fun savePlan(plan: DietPlanBean, upload: Boolean): LiveData<Boolean> {
        val saved = MutableLiveData<Boolean>()
        scope.launch {
            var ok = true
            if (upload) {
                ok = try {
                    val response = DietPlanRepository.addDietPlan(plan)
                    response.data?.planId?.let { plan.planId = it }
                    response.result.code == 0
                } catch (e: Exception) {
                    Log.w(TAG, "saving plan failed", e)
                    false
                }
            }
            if (ok) {
                withContext(Dispatchers.IO) { dao().createOrUpdate(plan) }
                refresh()
            }
            saved.value = ok
        }
        return saved
    }

    /**
     * Stores the changed plan and sends the change to the server.
     */
    fun saveDietPlan(plan: DietPlanBean) {
        scope.launch {
            withContext(Dispatchers.IO) { dao().createOrUpdate(plan) }
            refresh()
            try {
                DietPlanRepository.updateDietPlan(plan)
            } catch (e: Exception) {
                Log.w(TAG, "updating plan failed", e)
            }
        }
    }

    /**
     * Empties the plan table (on logout).
     */
    fun clearPlanData() {
        scope.launch {
            withContext(Dispatchers.IO) { dao().deleteBuilder().delete() }
            refresh()
        }
    }

    private suspend fun refresh() {
        val (today, any) = withContext(Dispatchers.IO) {
            Pair(planOn(DateUtils.toDateNum(Date())), DietPlanDBManager(context).queryAllPlans().queryList(DietPlanBean::class.java).isNotEmpty())
        }
        todayPlan.value = today
        hasPlan.value = any
    }

    private fun planOn(dateNum: Int): DietPlanBean? =
        DietPlanDBManager(context).queryPlanForDate(dateNum)?.queryFirst(DietPlanBean::class.java)

    private fun dao(): Dao<DietPlanBean, Int> =
        DatabaseHelper.getInstance(context).getDao<Dao<DietPlanBean, Int>, DietPlanBean>(DietPlanBean::class.java)
}
