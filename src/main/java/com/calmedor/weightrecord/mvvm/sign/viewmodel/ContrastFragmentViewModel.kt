package com.calmedor.weightrecord.mvvm.sign.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.basemvvm.KBaseViewModel
import com.calmedor.weightrecord.db.ContrastPhotoBean
import com.calmedor.weightrecord.db.ContrastPhotoTransformBean
import com.calmedor.weightrecord.db.DatabaseHelper
import com.calmedor.weightrecord.db.WeightChartDao

/**
 * The body-photo gallery (BodyPicActivity): the user's contrast photos, newest day first, and the
 * same photos as one row a day with that day's latest weight; the lightest and heaviest of the
 * weighed days are flagged.
 */
class ContrastFragmentViewModel : KBaseViewModel() {

    private val contrastPhotoData =
        MutableLiveData<Pair<List<ContrastPhotoBean>, List<ContrastPhotoTransformBean>>>()

    fun getContrastPhotoData(): LiveData<Pair<List<ContrastPhotoBean>, List<ContrastPhotoTransformBean>>> =
        contrastPhotoData

    fun fetchContrastPhotos(userId: Int) {
        launchRequest({
            val photos = DatabaseHelper.getInstance(MainApplication.mContext)
                .getDao(ContrastPhotoBean::class.java)
                .queryBuilder()
                .orderBy(ContrastPhotoBean.C_DATE_NUM, false)
                .orderBy(ContrastPhotoBean.C_CREATE_TIME, true)
                .where().eq(ContrastPhotoBean.C_USER_ID, userId)
                .query()
            contrastPhotoData.postValue(Pair(photos, toDayRows(userId, photos)))
        })
    }

    private fun toDayRows(userId: Int, photos: List<ContrastPhotoBean>): List<ContrastPhotoTransformBean> {
        val chartDao = WeightChartDao(MainApplication.mContext)
        val rows = photos.groupBy { it.dateNum }.map { (dateNum, dayPhotos) ->
            val weight = chartDao.queryWeightCharts(userId, dateNum.toString()).blockingFirst()
                .lastOrNull()?.weight
            dayPhotos.forEach { it.weight = weight }
            ContrastPhotoTransformBean(weight, dateNum, dayPhotos)
        }
        val weighed = rows.filter { it.weightNum != null }
        // A single weighed day is both (ContrastAdapter then shows it as the lightest).
        weighed.minByOrNull { it.weightNum!! }?.isMin = true
        weighed.maxByOrNull { it.weightNum!! }?.isMax = true
        return rows
    }
}
