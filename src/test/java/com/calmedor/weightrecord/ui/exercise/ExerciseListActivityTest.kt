package com.calmedor.weightrecord.ui.exercise

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.ExerciseSectionBean
import com.calmedor.weightrecord.db.UserPreferences
import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient
import com.calmedor.weightrecord.mvvm.logic.network.api.AppConfigApi
import com.calmedor.weightrecord.network.StandInApi
import com.calmedor.weightrecord.ui.skin.SkinManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A custom exercise's MET intensity level is picked from the levels of the online
 * config (served by the stand-in), the earlier level shown as chosen.
 */
@RunWith(RobolectricTestRunner::class)
class ExerciseListActivityTest {

    @Test
    fun levelsOfTheOnlineConfigArePickedOneAtATime() {
        StandInApi.server
        // the skin is loaded at app start before any screen opens
        SkinManager.getInstance(RuntimeEnvironment.getApplication())
        val config = runBlocking { RetrofitClient.createService(AppConfigApi::class.java).getAppOnlineConfig(1) }
        UserPreferences.saveOnlineConfig(config.data)

        val intent = Intent().putExtra("exercise_metid", 4)
        val controller = Robolectric.buildActivity(ExerciseListActivity::class.java, intent).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_exercise_list)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        // 3 groups of 2 levels: [低强度, 散步, 拉伸, 中强度, 快走, 骑车, 高强度, 跑步, 跳绳]
        assertEquals(9, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<View>(R.id.iv_selected).visibility)

        list.findViewHolderForAdapterPosition(7)!!.itemView.performClick()
        activity.onBackPressed()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val level = shadowOf(activity).resultIntent.getSerializableExtra("exercise_level") as ExerciseSectionBean
        assertEquals(5, level.t.metId)
        assertEquals(8.0f, level.t.met, 0.001f)
    }
}
