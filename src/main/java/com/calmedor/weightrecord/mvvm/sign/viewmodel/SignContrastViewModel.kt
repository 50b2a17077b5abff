/*
 * Reads and deletes body-girth rows through the local BodyGirthDao, and deletes them through
 * BodyGirthApi on the server. Each call runs on the io scheduler and posts its result on the main
 * thread. Paired getters return the same two LiveData fields, so callers using either name see the
 * same values.
 */
package com.calmedor.weightrecord.mvvm.sign.viewmodel

import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvvm.KBaseViewModel
import com.calmedor.weightrecord.common.RetrofitManager
import com.calmedor.weightrecord.common.http.BodyGirthApi
import com.calmedor.weightrecord.db.BodyGirth
import com.calmedor.weightrecord.db.BodyGirthDao
import com.calmedor.weightrecord.util.ColorUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The body-girth table (BodyExcelFragment, BodyChartActivity): the user's records by date, and
 * deleting one. A delete removes the row locally and then reports (createTime, datenum) through
 * the delete data; the screen then calls removeBodyGirth to delete it on the server.
 */
class SignContrastViewModel : KBaseViewModel() {

    /**
     * Set to null when the query fails, so observers must treat null as a load error and not as an
     * empty list.
     */
    private val girthList = MutableLiveData<List<BodyGirth>?>()
    /**
     * Holds (createTime, datenum) of the row the last successful local delete removed; a failed
     * delete leaves it unchanged.
     */
    private val deleteData = MutableLiveData<Pair<Int, Int>>()

    private fun dao() = RetrofitManager.getInstance().getDao(MainApplication.mContext, BodyGirthDao::class.java)

    /**
     * Both getters return girthList itself.
     */
    fun getSignApiWPList(): LiveData<List<BodyGirth>?> = girthList

    fun bodyGirthList(): LiveData<List<BodyGirth>?> = girthList

    fun getDeleteLiveData(): LiveData<Pair<Int, Int>> = deleteData

    fun deleteResult(): LiveData<Pair<Int, Int>> = deleteData

    /**
     * Each call queries the user's rows again and replaces the whole list value.
     */
    fun loadBodyGirthList(userId: Int) {
        dao().queryByUser(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ girthList.value = it }, { girthList.value = null })
    }

    fun loadBodyGirths(userId: Int) = loadBodyGirthList(userId)

    /**
     * A failure only posts the error message to the shared toast, so deleteData does not fire and
     * the screen gets no pair to pass to removeBodyGirth.
     */
    fun deleteBodyGirth(bodyGirth: BodyGirth) {
        dao().deleteGirth(bodyGirth)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ deleteData.value = Pair(bodyGirth.createTime, bodyGirth.datenum) },
                        { uiChange.toastEvent.value = it.message })
    }

    /**
     * Deletes the record on the server; user id 1 (guest) keeps its records only locally.
     */
    fun removeBodyGirth(createTime: Long, userId: Int, datenum: Int, versionCode: Int) {
        // Example: userId 1 returns here with no request, so only the local delete applies.
        if (userId == 1) {
            return
        }
        RetrofitManager.getInstance().getService(BodyGirthApi::class.java)
                .deleteGirthRecord(userId, createTime, datenum, versionCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {
                    // The local row is already gone when this runs; a server failure only shows a
                    // toast.
                    Toast.makeText(MainApplication.mContext, ColorUtil.getString(R.string.something_wrong), Toast.LENGTH_LONG).show()
                })
    }

    fun onBodyGirthDeleted(createTime: Long, userId: Int, datenum: Int, versionCode: Int) =
            removeBodyGirth(createTime, userId, datenum, versionCode)
}
