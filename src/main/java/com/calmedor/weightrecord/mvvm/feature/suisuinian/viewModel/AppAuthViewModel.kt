/*
 * Requests an auth token for a user and splits the outcome into two LiveData streams: the token on
 * success, a message otherwise. authMessageLive carries both server-side rejections and the
 * message of any exception passed to launchGo's error callback.
 */
package com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calmedor.weightrecord.basemvvm.KBaseViewModel
import com.calmedor.weightrecord.common.bean.AuthToken
import com.calmedor.weightrecord.mvvm.logic.repository.Repository

class AppAuthViewModel : KBaseViewModel() {

    private val mutableAuthToken = MutableLiveData<AuthToken>()
    val authTokenLive: LiveData<AuthToken> = mutableAuthToken
    private val mutableAuthMessage = MutableLiveData<String>()
    val authMessageLive: LiveData<String> = mutableAuthMessage

    fun getAppAuth(userId: Int) {
        launchGo(block = {
            val it = Repository.getAuthToken(userId)
            if (it.result.code == 0) {
                // Reached only when result.code is 0; any other code, such as 1, sends result.msg
                // to the message stream instead.
                mutableAuthToken.value = it.data
            } else {
                mutableAuthMessage.value = it.result.msg
            }
        }, error = {
            mutableAuthMessage.value = it.message
        })
    }
}
