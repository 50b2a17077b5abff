/*
 * Posts one barrage text through Repository, opens StarSkyActivity and waits until its barrage
 * list has loaded. It then checks that the posted text is among the adapter's items. Finally it
 * taps the send button and expects a WarmTipDialog whose type argument is 23.
 */
package com.calmedor.weightrecord.ui.star

import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.DialogFragment
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.mvvm.logic.repository.Repository
import com.calmedor.weightrecord.network.StandInApi
import com.calmedor.weightrecord.ui.adapter.BarrageAdapter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The star sky: posted danmu fill the barrage wall; sending while logged out asks to log in. */
@RunWith(RobolectricTestRunner::class)
class StarSkyActivityTest {

    @Test
    fun wallShowsPostedDanmuAndSendAsksForLoginWhenLoggedOut() {
        // Puts a fixed ANDROID_ID into Robolectric's secure settings so the value read during the
        // test is the same on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5a5b5c")
        StandInApi.server
        // runBlocking waits for the suspending post to finish, so the record exists before the
        // activity starts loading.
        runBlocking { Repository.addWeightRecord(null, null, 3, "星空第一条", 1, 951, 60f, -1f, 2, "0", 4) }

        val activity = Robolectric.buildActivity(StarSkyActivity::class.java).setup().get()
        val wall = activity.findViewById<BarrageRecyclerView>(R.id.rv_barrage)
        // Loading is asynchronous: each round idles the main looper and sleeps 5 ms, until the
        // adapter has items or five seconds have passed.
        val end = System.currentTimeMillis() + 5000
        while ((wall.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val texts = (wall.adapter as BarrageAdapter).data.map { it.text }
        // The message prints every loaded text when the posted one is missing.
        assertTrue(texts.toString(), texts.contains("星空第一条"))

        activity.findViewById<android.view.View>(R.id.rl_send_barrage).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The cast throws if no fragment was added under this tag, rather than letting a null
        // through.
        val tip = activity.supportFragmentManager.findFragmentByTag("WarmTipDialog") as DialogFragment
        assertEquals(23, tip.requireArguments().getInt("type"))
    }
}
