package com.calmedor.weightrecord.ui.exercise

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.ExerciseDetail
import com.calmedor.weightrecord.common.bean.ExerciseUnit
import com.calmedor.weightrecord.data.remote.repository.CategoryExerciseRepository
import com.calmedor.weightrecord.db.DatabaseHelper
import com.calmedor.weightrecord.db.table.CustomExerciseDetail
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.logic.BaseViewModel
import com.calmedor.weightrecord.mvvm.logic.repository.FoodRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Data of the custom exercise screen: one exercise's detail with the exercise unit list, saving the
 * exercise (kept in table_13 too) and removing one of its custom units.
 */
class CustomExerciseDataViewModel : BaseViewModel() {
    private val exerciseDetail = MutableLiveData<Pair<ExerciseDetail?, List<ExerciseUnit>?>>()
    private val unitDeleted = MutableLiveData<Boolean>()
    private val saveResult = MutableLiveData<ExerciseDetail>()
    private val unitList = MutableLiveData<List<ExerciseUnit>>()

    fun exerciseDetailLiveData(): LiveData<Pair<ExerciseDetail?, List<ExerciseUnit>?>> = exerciseDetail

    fun unitDeletedLiveData(): LiveData<Boolean> = unitDeleted

    fun saveResultLiveData(): LiveData<ExerciseDetail> = saveResult

    fun unitListLiveData(): LiveData<List<ExerciseUnit>> = unitList

    /**
     * 运动详情和运动单位列表。After a unit was deleted (isDelete) the stored row of the exercise
     * takes the custom units that are left.
     */
    fun requestExerciseDetail(exerciseId: Int, exerciseType: Int, userId: Int, versionCode: Int, isDelete: Boolean = false) {
        launchRequest {
            val units = asyncRequest { FoodRepository.getUnit(userId, 2) }
            val detail = CategoryExerciseRepository.getExerciseDetail(exerciseId, exerciseType, userId, versionCode).apiData()
            if (isDelete && detail != null) {
                withContext(Dispatchers.IO) { storeExercise(detail, userId, true) }
            }
            exerciseDetail.value = Pair(detail, units.await().apiData()?.exerciseUnitList)
        }
    }

    /**
     * 运动单位列表（新建自定义运动时）
     */
    fun requestUnitList() {
        launchRequest {
            unitList.value = FoodRepository.getUnit(UserSession.getInstance().userId, 2)
                .apiData()?.exerciseUnitList
        }
    }

    /**
     * 保存自定义运动. The saved exercise is stored locally, then reported (type 3, so the search
     * list reloads).
     */
    fun saveExercise(detail: ExerciseDetail) {
        launchRequest {
            val userId = detail.userId ?: UserSession.getInstance().userId
            val saved = CategoryExerciseRepository.saveExercise(detail, userId, 1).apiData() ?: return@launchRequest
            withContext(Dispatchers.IO) { storeExercise(saved, userId, false) }
            saveResult.value = saved
            EventBus.getDefault().post(EventModels.ExerciseUnitEvent(3, true, saved, null))
        }
    }

    /**
     * 删除自定义运动单位. Reports true when the server removed it (type 4 clears a selection of it).
     */
    fun deleteCustomUnit(userId: Int, unitId: Int) {
        launchRequest {
            val deleted = CategoryExerciseRepository.removeExerciseUnit(userId, unitId, 1).result?.code == 0
            unitDeleted.value = deleted
            if (deleted) {
                EventBus.getDefault().post(EventModels.ExerciseUnitEvent(4, true, null, null))
            }
        }
    }

    /**
     * One row per exercise and user in table_13. onlyUnits updates the custom units of an existing
     * row and creates none.
     */
    private fun storeExercise(detail: ExerciseDetail, userId: Int, onlyUnits: Boolean) {
        val dao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(CustomExerciseDetail::class.java)
        val rows = dao.queryBuilder().where().eq(CustomExerciseDetail.C_EXERCISE_ID, detail.exerciseId).and()
            .eq(CustomExerciseDetail.C_USER_ID, userId).query()
        if (onlyUnits && rows.isNullOrEmpty()) {
            return
        }
        val row = if (rows.isNullOrEmpty()) CustomExerciseDetail() else rows[0]
        row.customUnit = JSON.toJSONString(detail.customUnit)
        if (!onlyUnits) {
            row.userId = userId
            row.exerciseId = detail.exerciseId
            row.name = detail.name
            row.exerciseType = detail.exerciseType
            row.unit = detail.unit
            row.unitType = detail.unitType
            row.calory = detail.calory
            row.met = detail.met
            row.metId = detail.metId
            row.lastTime = (System.currentTimeMillis() / 1000).toInt()
            row.recentUnit = JSON.toJSONString(detail.recentUnit)
        }
        if (rows.isNullOrEmpty()) dao.create(row) else dao.update(row)
    }
}
