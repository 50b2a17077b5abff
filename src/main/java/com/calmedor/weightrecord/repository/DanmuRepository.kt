package com.calmedor.weightrecord.repository

import com.calmedor.weightrecord.common.http.ApiService
import com.calmedor.weightrecord.common.http.HttpResultError
import com.calmedor.weightrecord.diet.BaseRepository
import com.calmedor.weightrecord.diet.UserRepository
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.util.StringUtils
import io.reactivex.Observable

/**
 * The community-name check the danmu screens run before a like or a post. A user without a social
 * name has the nickname taken over as one (the server checks it); a name the server refuses
 * reaches onError as an [HttpResultError], so the caller can ask for another name.
 */
class DanmuRepository : BaseRepository() {

    /**
     * True when the user already has a social name or the nickname was accepted as one; false with
     * no session user.
     */
    fun checkNickname(): Observable<Boolean> {
        val user = UserSession.getInstance().user ?: return Observable.just(false)
        if (StringUtils.isNotEmpty(user.socialName)) return Observable.just(true)
        return getService(ApiService::class.java).checkSocialName(user.nickName, user.userId, 1)
            .flatMap { response ->
                val result = response.result
                if (result == null || result.code != 0) {
                    throw HttpResultError(result?.code ?: -1, result?.msg)
                }
                user.socialName = user.nickName
                UserSession.getInstance().setUser(user)
                UserRepository().saveUserToDb(user)
            }
    }

    /** The same check under the name the old danmu list uses. */
    fun checkName(): Observable<Boolean> = checkNickname()
}
