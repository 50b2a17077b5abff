/*
 * Exercises DanmuManager's report and delete calls end to end against the HTTP server that
 * StandInApi provides. Each test first creates a danmu record and its comments through Repository
 * under one user id, then logs in the acting user through UserSession before calling the manager.
 * awaitCallback collects each callback result by spinning the Robolectric main looper until a
 * value arrives. The logged-in user is cleared after every test.
 */
package com.calmedor.weightrecord.ui.sign

import android.os.Looper
import com.alibaba.fastjson.JSON
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient
import com.calmedor.weightrecord.mvvm.logic.repository.Repository
import com.calmedor.weightrecord.network.StandInApi
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Report and the comment menu's delete through DanmuManager (DanmuRequest2) on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DanmuManagerTest {

    /**
     * A getter rather than a stored val, so each use asks getInstance with the current test's
     * application.
     */
    private val manager get() = DanmuManager.getInstance(RuntimeEnvironment.getApplication())

    @Before
    fun startServer() {
        // Read only for its initialisation side effect; the value is discarded.
        StandInApi.server
    }

    @After
    fun logout() {
        UserSession.getInstance().setUser(null)
    }

    private fun login(id: Int) = UserSession.getInstance().setUser(UserBaseModel().apply { userId = id })

    /**
     * Starts the operation with a lambda that stores its result, then idles the main looper in 5
     * ms steps for at most 5 seconds. A null result counts as not yet delivered, so a callback
     * that passes null, or that never fires in time, ends in a NullPointerException from value!!.
     */
    private fun <T> awaitCallback(start: ((T) -> Unit) -> Unit): T {
        var value: T? = null
        start { value = it }
        val end = System.currentTimeMillis() + 5000
        while (value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return value!!
    }

    @Test
    fun reportSendsTheReasonsAndThePrivateFlag() {
        // The danmu and its comment both come from user 761, so the reporter logged in below, 760,
        // is a different user.
        val danmu = runBlocking { Repository.addWeightRecord(null, null, 1, "广告", 1, 761, 60f, 0f, 1, "0", 4).apiData() }
        val comment = runBlocking { Repository.postDanmuComment("761", danmu.id.toString(), "加微信").apiData() }
        login(760)

        assertEquals(true, awaitCallback<Boolean?> { done ->
            manager.reportComment(comment.id, 761, 1, "[\"垃圾广告\"]", danmu) { done(it) }
        })

        // Reads the server's report list over plain OkHttp at the base URL held in the system
        // property that RetrofitClient.BASE_URL_PROPERTY names. The last entry is taken as the
        // report just filed.
        val body = OkHttpClient().newCall(Request.Builder()
            .url(System.getProperty(RetrofitClient.BASE_URL_PROPERTY) + "android/danmu/listReport.json").build())
            .execute().body!!.string()
        val report = JSON.parseObject(body).getJSONArray("data").let { it.getJSONObject(it.size - 1) }
        assertEquals("[\"垃圾广告\"]", report.getString("content"))
        // The isPrivate argument 1 is passed through and comes back as the string "1".
        assertEquals("1", report.getString("isPrivate"))
        assertEquals(comment.id.toString(), report.getString("commentId"))
        assertEquals("760", report.getString("userId"))
    }

    @Test
    fun deletingOwnCommentsGivesBackTheCommentStatus() {
        val danmu = runBlocking { Repository.addWeightRecord(null, null, 1, "评论我", 1, 770, 60f, 0f, 1, "0", 4).apiData() }
        val first = runBlocking { Repository.postDanmuComment("771", danmu.id.toString(), "一").apiData() }
        val second = runBlocking { Repository.postDanmuComment("771", danmu.id.toString(), "二").apiData() }
        login(771)

        // The deletions run in this order: the callback yields 1 after the first comment and 2
        // after the second, and afterwards myCommentList for user 771 is empty.
        assertEquals(1, awaitCallback<Int> { done -> manager.deleteComment(danmu.id, first) { done(it) } })
        assertEquals(2, awaitCallback<Int> { done -> manager.deleteComment(danmu.id, second) { done(it) } })
        assertTrue(runBlocking { Repository.myCommentList(0, 20, 771, 4) }.isEmpty())
    }
}
