/*
 * Fetches image verification data for a user and publishes it on mutableImageVerify. It then
 * stores the same data as a JSON string on the session user, saves that user to the database and
 * assigns it back to the session.
 */
package com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.calmedor.weightrecord.common.bean.ImageVerify
import com.calmedor.weightrecord.diet.UserRepository
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.logic.BaseViewModel
import com.calmedor.weightrecord.mvvm.logic.repository.Repository

class ImageCheckViewModel : BaseViewModel() {

    /**
     * Public and mutable, so code outside this class can also set values.
     */
    val mutableImageVerify = MutableLiveData<ImageVerify>()

    fun getSocialAvatarInfo(userId: Int) {
        launchGo {
            Repository.getImageVerify(userId).also {
                mutableImageVerify.value = it.data
                it.data.let { it1 ->
                    var user = UserSession.getInstance().user
                    user.imageVerify = JSON.toJSONString(it1)
                    UserRepository().saveUserToDb(user)
                        .subscribe()
                    UserSession.getInstance().user = user
                }
            }
        }
    }
}
