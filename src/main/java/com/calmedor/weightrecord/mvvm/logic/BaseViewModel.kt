package com.calmedor.weightrecord.mvvm.logic

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Base of the coroutine view models: requests run in viewModelScope on the main thread (the
 * suspend Retrofit calls switch threads themselves) and end with the view model. A failure of a
 * request (network, ApiException from apiData, ...) does not crash the screen: it is logged and
 * handed to the error block where one is given.
 */
open class BaseViewModel : ViewModel() {

    fun launchGo(block: suspend CoroutineScope.() -> Unit) = launch(block, {})

    fun launchRequest(block: suspend CoroutineScope.() -> Unit) = launch(block, {})

    fun launch(block: suspend CoroutineScope.() -> Unit) = launch(block, {})

    fun launch(block: suspend CoroutineScope.() -> Unit, error: suspend CoroutineScope.(Throwable) -> Unit) =
        viewModelScope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Log.w(TAG, "request failed", e)
                error(e)
            }
        }

    /**
     * Starts block beside the running request; its result is awaited where it is needed.
     */
    fun <T> asyncRequest(block: suspend CoroutineScope.() -> T): Deferred<T> = viewModelScope.async(block = block)

    private companion object {
        const val TAG = "BaseViewModel"
    }
}
