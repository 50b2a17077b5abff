package com.calmedor.weightrecord.login.loginbyphone.ui

import androidx.annotation.StringRes

/**
 * State of the login button: whether it can be pressed, and a message (string resource) to toast
 * with it. showMessage is false when the same message was already given with the previous state,
 * so typing on does not repeat the toast.
 */
data class LoginButtonState(
    val isEnabled: Boolean,
    @StringRes private val successMessage: Int? = null,
    @StringRes private val errorMessage: Int? = null,
    private val showMessage: Boolean = true
) {
    fun successMessageRes(): Int? = successMessage

    fun errorMessageRes(): Int? = errorMessage

    fun shouldShowMessage(): Boolean = showMessage
}
