package com.calmedor.weightrecord.mvvm.sign.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.basemvvm.KBaseViewModel
import com.calmedor.weightrecord.db.BodyGirth
import com.calmedor.weightrecord.db.ContrastPhotoBean
import com.calmedor.weightrecord.db.DatabaseHelper

/**
 * The counts on the personal centre's body entry (MeActviity): how many contrast photos and how
 * many body-girth records the user has on this device, as Pair(photos, girth records).
 */
class BodyContrastViewModel : KBaseViewModel() {

    private val counts = MutableLiveData<Pair<Long, Long>>()

    fun getCounts(): LiveData<Pair<Long, Long>> = counts

    fun loadContrast(userId: Int) {
        launchRequest({
            val helper = DatabaseHelper.getInstance(MainApplication.mContext)
            val photos = helper.getDao(ContrastPhotoBean::class.java).queryBuilder()
                .where().eq(ContrastPhotoBean.C_USER_ID, userId).countOf()
            val girths = helper.getDao(BodyGirth::class.java).queryBuilder()
                .where().eq(BodyGirth.C_USERID, userId).countOf()
            counts.postValue(Pair(photos, girths))
        })
    }
}
