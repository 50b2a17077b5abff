/*
 * Covers the two failure paths of KBaseViewModel.launchGo. Without an error block, the thrown
 * exception reaches httpMessageEvent as an HttpMessage with code -1 and the exception's message,
 * and finishLoadingEvent fires once. With an error block, that block receives the throwable
 * instead and no HttpMessage is sent. observeForever is used because no lifecycle owner exists
 * here.
 */
package com.calmedor.weightrecord.basemvvm

import com.calmedor.weightrecord.common.http.HttpMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class KBaseViewModelTest {

    @Test
    fun failedRequestWithoutErrorBlockReachesTheScreenAsHttpMessageAndLoadingEnds() {
        val model = KBaseViewModel()
        val messages = mutableListOf<HttpMessage>()
        var finished = 0
        model.uiChange.httpMessageEvent.observeForever { messages.add(it) }
        model.uiChange.finishLoadingEvent.observeForever { finished++ }

        model.launchGo({ throw IllegalStateException("network down") })
        // Runs the work queued on the main looper, so the launched block and the LiveData posts
        // are done before the assertions.
        ShadowLooper.idleMainLooper()

        assertEquals(1, messages.size)
        assertEquals(-1, messages[0].code)
        assertEquals("network down", messages[0].msg)
        assertEquals(1, finished)
    }

    @Test
    fun givenErrorBlockGetsTheFailureInstead() {
        val model = KBaseViewModel()
        val messages = mutableListOf<HttpMessage>()
        var caught: Throwable? = null
        model.uiChange.httpMessageEvent.observeForever { messages.add(it) }

        model.launchGo(block = { error("bad") }, error = { caught = it })
        // Idled the same way as the first test, so the error block has run before caught is read.
        ShadowLooper.idleMainLooper()

        assertEquals("bad", caught?.message)
        assertEquals(0, messages.size)
    }
}
