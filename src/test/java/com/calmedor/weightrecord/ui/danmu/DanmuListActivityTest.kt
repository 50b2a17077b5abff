package com.calmedor.weightrecord.ui.danmu

import android.os.Looper
import android.provider.Settings
import androidx.recyclerview.widget.RecyclerView
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.mvvm.logic.repository.Repository
import com.calmedor.weightrecord.network.StandInApi
import com.calmedor.weightrecord.ui.adapter.DanmuListAdapter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The old danmu feed: opened fresh, it lists what was posted (hot feed, first page). */
@RunWith(RobolectricTestRunner::class)
class DanmuListActivityTest {

    @Test
    fun freshListShowsPostedDanmu() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "6a6b6c")
        StandInApi.server
        runBlocking {
            Repository.addWeightRecord(null, null, 3, "旧版列表一", 1, 961, 60f, -1f, 2, "0", 4)
            Repository.addWeightRecord(null, null, 3, "旧版列表二", 1, 962, 61f, 1f, 2, "0", 4)
        }

        val activity = Robolectric.buildActivity(DanmuListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.danmu_rv)
        val adapter = list.adapter as DanmuListAdapter
        val end = System.currentTimeMillis() + 5000
        while (adapter.data.none { it.text == "旧版列表二" } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val texts = adapter.data.map { it.text }
        assertTrue(texts.toString(), texts.containsAll(listOf("旧版列表一", "旧版列表二")))
    }
}
