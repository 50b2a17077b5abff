/*
 * Fetches a food's detail and the current user's unit list through FoodRepository, deletes units,
 * and saves custom foods, publishing each outcome through its own LiveData. Network calls run
 * inside launchRequest from BaseViewModel, while local CustomFoodDetail rows are read and written
 * through the database DAO on Dispatchers.IO. Local rows are matched by food id in column c_03 and
 * current user id in c_02. After addCustomFood returns, saveOrUpdateFood uses that pair to choose
 * between inserting and updating the local row, which getCustomFoodHistory can then read back.
 */
package com.calmedor.weightrecord.mvvm.feature.food.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.NewFoodDetail
import com.calmedor.weightrecord.common.bean.UnitBean
import com.calmedor.weightrecord.db.DatabaseHelper
import com.calmedor.weightrecord.db.table.CustomFoodDetail
import com.calmedor.weightrecord.db.table.TempFoodDetail
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.logic.BaseViewModel
import com.calmedor.weightrecord.mvvm.logic.repository.FoodRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class CustomFoodDataViewModel : BaseViewModel() {

    /**
     * Holds the food detail paired with the unit list that was fetched alongside it.
     */
    private var _foodDetail = MutableLiveData<Pair<NewFoodDetail, List<UnitBean.FoodUnit>>>()
    val foodDetail: LiveData<Pair<NewFoodDetail, List<UnitBean.FoodUnit>>> = _foodDetail

    /**
     * Holds the list position passed by the caller, paired with whether the delete succeeded.
     */
    private var _removeResult = MutableLiveData<Pair<Int, Boolean>>()
    val removeResult: LiveData<Pair<Int, Boolean>> = _removeResult

    private var _saveResult = MutableLiveData<Boolean>()
    val saveResult: LiveData<Boolean> = _saveResult

    private var _foodUnits = MutableLiveData<List<UnitBean.FoodUnit>>()
    val foodUnits: LiveData<List<UnitBean.FoodUnit>> = _foodUnits

    private var _customFoodHistory = MutableLiveData<List<CustomFoodDetail>>()
    val customFoodHistory: LiveData<List<CustomFoodDetail>> = _customFoodHistory

    fun getCustomFoodHistory(foodId: Int) {
        launchRequest {
            withContext(Dispatchers.IO) {
                // Queries rows matching both this food and the current user. postValue is used
                // because this runs on an IO thread.
                val mCustomFoodData = DatabaseHelper.getHelper(MainApplication.mContext).getDao(CustomFoodDetail::class.java).queryBuilder().where().eq("c_03", foodId).and().eq("c_02", UserSession.getInstance().userId).query()
                // When no rows match, nothing is posted, so observers keep any earlier value.
                if (mCustomFoodData != null && mCustomFoodData.isNotEmpty()) {
                    _customFoodHistory.postValue(mCustomFoodData)
                }
            }
        }
    }

    fun getFoodDetail(foodId: Int, foodType: Int, userId: Int?, versionCode: Int) {
        launchRequest {
            // Starts the unit request concurrently with the detail request. The LiveData is set
            // only after both have completed.
            val resp = viewModelScope.async {
                FoodRepository.getUnit(UserSession.getInstance().userId, 2)
            }
            val response = FoodRepository.getFoodDetail(foodId, null, foodType, userId, versionCode)
            _foodDetail.value = Pair(response.data!!, resp.await().data.foodUnitList)
        }
    }

    fun getUnitList() {
        launchRequest {
            val response = FoodRepository.getUnit(UserSession.getInstance().userId, 2)
            _foodUnits.value = response.data.foodUnitList
        }
    }

    fun removeFoodUnit(position: Int, userId: Int, unitId: Int, versionCode: Int = 1) {
        launchRequest {
            val response = FoodRepository.deleteUnit(userId, unitId, versionCode)
            // Success means the response result code is 0. The position is returned unchanged so
            // the observer can find the affected item.
            _removeResult.value = Pair(position, response.result.code == 0)
        }
    }

    fun saveOrUpdateFood(userId: Int, formBody: TempFoodDetail, versionCode: Int) {
        launchRequest {
            val response = FoodRepository.addCustomFood(userId, formBody, versionCode)
            val data = response.data
            // Writes the returned data to the local table in a separate IO coroutine. saveResult
            // is posted only after that write.
            viewModelScope.launch(Dispatchers.IO) {
                val dao = DatabaseHelper.getHelper(MainApplication.mContext).getDao(CustomFoodDetail::class.java)
                val customFoodDetails = dao.queryBuilder().where().eq("c_03", data.foodId).and().eq("c_02", UserSession.getInstance().userId).query()
                if (customFoodDetails == null || customFoodDetails.size == 0) {
                    dao.create(data)
                } else {
                    // Copies the existing row's localId so that the update replaces that row
                    // instead of adding a duplicate for the same food and user.
                    data.localId = customFoodDetails[0].localId
                    dao.update(data)
                }
                _saveResult.postValue(true)
                // Notifies EventBus subscribers once the local write has finished.
                EventBus.getDefault().post(EventModels.FoodUnitEvent(3, true, null, null))
            }
        }
    }
}
