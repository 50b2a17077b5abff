package com.calmedor.weightrecord.basemvvm

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calmedor.weightrecord.common.http.HttpMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Base of the view models of KBaseActivity/KBaseFragment (built by ReflectViewModelFactory, so a
 * public no-argument constructor). launchGo runs a request on the main thread (results may be set
 * with value), launchRequest on the IO pool (results are posted). A failure goes to the error
 * block, or without one to uiChange.httpMessageEvent (code -1, the failure's message), which the
 * screen's handleEvent receives; every request ends with uiChange.finishLoadingEvent.
 */
open class KBaseViewModel : ViewModel(), LifecycleObserver {

    val uiChange = UIChange()

    protected val mutableResultMessage = MutableLiveData<Pair<Int, String>>()
    val resultMessage: LiveData<Pair<Int, String>> = mutableResultMessage

    class UIChange {
        val titleEvent = MutableLiveData<String>()
        val finishLoadingEvent = MutableLiveData<Void>()
        val toastEvent = MutableLiveData<String>()
        val httpMessageEvent = MutableLiveData<HttpMessage>()
    }

    fun launchGo(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend CoroutineScope.(Throwable) -> Unit = { uiChange.httpMessageEvent.postValue(HttpMessage(-1, it.message)) }
    ): Job = viewModelScope.launch { runRequest(block, error) }

    fun launchRequest(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend CoroutineScope.(Throwable) -> Unit = { uiChange.httpMessageEvent.postValue(HttpMessage(-1, it.message)) }
    ): Job = viewModelScope.launch(Dispatchers.IO) { runRequest(block, error) }

    private suspend fun CoroutineScope.runRequest(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend CoroutineScope.(Throwable) -> Unit
    ) {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            error(e)
        } finally {
            uiChange.finishLoadingEvent.postValue(null)
        }
    }
}
