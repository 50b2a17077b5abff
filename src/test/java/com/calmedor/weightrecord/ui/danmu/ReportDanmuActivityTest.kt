/*
 * Runs the danmu report screen end to end under Robolectric. A danmu is created through
 * Repository, a user is logged in, and ReportDanmuActivity is started with that danmu as the
 * danmuResponse extra. The test taps a reason, the privacy toggle and the submit button, then
 * waits for the activity to finish. It then reads the report list back over HTTP and checks the
 * stored content, privacy flag and user id. The logged-in user lives in the UserSession singleton,
 * so logout clears it after each test.
 */
package com.calmedor.weightrecord.ui.danmu

import android.content.Intent
import android.os.Looper
import android.view.View
import com.alibaba.fastjson.JSON
import com.calmedor.weightrecord.R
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Report job: pick a reason, mark it private, submit; the stand-in server lists the report. */
@RunWith(RobolectricTestRunner::class)
class ReportDanmuActivityTest {

    @After
    fun logout() {
        UserSession.getInstance().setUser(null)
    }

    @Test
    fun submittingAReasonReachesTheServersReportList() {
        // StandInApi.server is read before the first repository call; its value is not used here.
        StandInApi.server
        // Creates the danmu to be reported; runBlocking waits for the suspend call, and its
        // apiData() result becomes the intent extra.
        val danmu = runBlocking { Repository.addWeightRecord(null, null, 1, "卖药", 1, 791, 60f, 0f, 1, "0", 4).apiData() }
        // The reporter's id, 790, is the value the report list is filtered by below.
        UserSession.getInstance().setUser(UserBaseModel().apply { userId = 790 })
        val intent = Intent(RuntimeEnvironment.getApplication(), ReportDanmuActivity::class.java).putExtra("danmuResponse", danmu)
        val activity = Robolectric.buildActivity(ReportDanmuActivity::class.java, intent).setup().get()

        // no reason picked yet: the button takes no touch (performClick would bypass that)
        assertEquals(false, activity.findViewById<View>(R.id.next_ll).isClickable)
        // Taps rl3, private_ll and next_ll in that order, draining the main looper after each so
        // the work each tap posts runs before the next tap.
        for (id in intArrayOf(R.id.rl3, R.id.private_ll, R.id.next_ll)) {
            activity.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Submitting finishes the activity only after posted work runs, so the looper is pumped
        // for up to 5 seconds until isFinishing turns true.
        val end = System.currentTimeMillis() + 5000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(activity.isFinishing)

        val body = OkHttpClient().newCall(Request.Builder()
            .url(System.getProperty(RetrofitClient.BASE_URL_PROPERTY) + "android/danmu/listReport.json").build())
            .execute().body!!.string()
        // other tests report on the same server: take this user's report
        val report = JSON.parseObject(body).getJSONArray("data").let { all ->
            (0 until all.size).map { all.getJSONObject(it) }.last { it.getString("userId") == "790" }
        }
        // content holds the picked reasons as a JSON array string, and isPrivate is "1" after one
        // tap on private_ll.
        assertEquals("[\"垃圾广告\"]", report.getString("content"))
        assertEquals("1", report.getString("isPrivate"))
        assertEquals("790", report.getString("userId"))
    }
}
