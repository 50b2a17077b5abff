package com.calmedor.weightrecord.login.loginbyphone.ui

import com.calmedor.weightrecord.db.UserBaseModel

/**
 * Outcome of a phone login: the user the server signed in, or the message why it refused.
 */
class LoginResult(private val error: String? = null, private val user: UserBaseModel? = null) {
    fun errorMessage(): String? = error

    fun loginUser(): UserBaseModel? = user
}
