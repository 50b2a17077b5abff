package com.calmedor.weightrecord.login.loginbyphone.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.http.HttpResponse
import com.calmedor.weightrecord.mvvm.logic.repository.Repository
import com.calmedor.weightrecord.util.ValidationUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Phone + SMS code login: keeps the login button's state from the two fields, sends the code and
 * logs in through the coroutine Repository. Requests run in viewModelScope on the main thread, so
 * the results are set with value.
 */
class LoginViewModel(private val repository: Repository) : ViewModel() {

    private val buttonState = MutableLiveData<LoginButtonState>()
    private val loginResult = MutableLiveData<LoginResult>()
    private val smsResult = MutableLiveData<HttpResponse.Result>()

    fun buttonState(): LiveData<LoginButtonState> = buttonState

    fun loginResult(): LiveData<LoginResult> = loginResult

    fun smsResult(): LiveData<HttpResponse.Result> = smsResult

    /**
     * The button is enabled for a valid phone number and a typed code. A full-length (11 digit)
     * number that is not valid brings the phone error, toasted only when it was not the previous
     * state's message.
     */
    fun refreshLoginState(phone: String, code: String) {
        val phoneValid = ValidationUtils.isPhoneNumber(phone)
        val error = if (!phoneValid && phone.trim().length >= 11) R.string.login_phone_error else null
        val shown = buttonState.value?.errorMessageRes() == error
        buttonState.value = LoginButtonState(phoneValid && code.isNotBlank(), null, error, !shown)
    }

    /**
     * Logs in with the code sent to the phone. The button is disabled while the request runs;
     * a refusal gives the server's message and enables the button again.
     */
    fun login(
        code: String?,
        phone: String?,
        phoneToken: String?,
        platform: Int?,
        qqUnionId: String?,
        unionId: String?
    ) {
        buttonState.value = LoginButtonState(false, showMessage = false)
        viewModelScope.launch {
            try {
                val response = repository.loginByCode(code, phone, phoneToken, platform, qqUnionId, unionId)
                val result = response.result
                if (result != null && result.code == 0 && response.data != null) {
                    buttonState.value = LoginButtonState(true, successMessage = R.string.login_success)
                    loginResult.value = LoginResult(user = response.data)
                } else {
                    buttonState.value = LoginButtonState(true, showMessage = false)
                    loginResult.value = LoginResult(error = result?.msg ?: "登录失败")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                buttonState.value = LoginButtonState(true, showMessage = false)
                loginResult.value = LoginResult(error = e.message ?: "登录失败")
            }
        }
    }

    /**
     * Asks the server to send a code to the phone; the reply's result (code 0 = sent) goes to
     * smsResult, a failed request as code -1 with its message.
     */
    fun sendSmsCode(phone: String, type: String) {
        viewModelScope.launch {
            smsResult.value = try {
                repository.sendSmsCode(phone, type, null).result
                    ?: HttpResponse.Result().apply { code = -1; msg = "发送失败" }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                HttpResponse.Result().apply { code = -1; msg = e.message ?: "发送失败" }
            }
        }
    }
}
