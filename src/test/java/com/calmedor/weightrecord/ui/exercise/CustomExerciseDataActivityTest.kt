/*
 * Drives CustomExerciseDataActivity from start to save. It logs in a user and opens the activity
 * with an exercise name, then waits for the unit-tag row to fill. Next it posts an
 * ExerciseUnitEvent on the default EventBus and taps the save button. Finally it reads the
 * CustomExerciseDetail rows back through the ORMLite DAO. waitUntil polls because the tags and the
 * finish arrive asynchronously, so one idle of the main looper may come too early. The After
 * method clears the session user so later tests start logged out.
 */
package com.calmedor.weightrecord.ui.exercise

import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import com.alibaba.fastjson.JSON
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.ExerciseUnit
import com.calmedor.weightrecord.db.DatabaseHelper
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.db.table.CustomExerciseDetail
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.network.StandInApi
import com.calmedor.weightrecord.ui.skin.SkinManager
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job J17: a new custom exercise gets a unit added from the unit tags, leaves that tag out, and is
 * saved on the server and in table_13 with its unit.
 */
@RunWith(RobolectricTestRunner::class)
class CustomExerciseDataActivityTest {

    @After
    fun logout() {
        UserSession.getInstance().setUser(null)
    }

    /**
     * Idles the main looper and sleeps 5 ms between checks until done() is true or 5000 ms pass.
     * It never fails by itself, so each caller follows it with an assertion on the same condition.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun newExerciseIsSavedWithTheUnitAddedFromTheTags() {
        // Evaluated only for the initialization that reading the property triggers; the value is
        // discarded.
        StandInApi.server
        SkinManager.getInstance(RuntimeEnvironment.getApplication())
        UserSession.getInstance().setUser(UserBaseModel().apply { userId = 611 })
        val intent = Intent().putExtra("exercise_name", "花样跳绳")
        val activity = Robolectric.buildActivity(CustomExerciseDataActivity::class.java, intent).setup().get()
        val tags = activity.findViewById<LinearLayout>(R.id.ll_exercise_unit_room)
        // the exercise units of the unit config: 分钟, 小时
        waitUntil { tags.childCount == 2 }
        assertEquals(2, tags.childCount)

        // what AddCustomExerciseUnitActivity posts for an exercise not saved yet
        val unit = ExerciseUnit().apply { count = 1f; unitText = "小时"; minute = 60f; type = 2 }
        EventBus.getDefault().post(EventModels.ExerciseUnitEvent(2, false, null, unit))
        // The posted unit's text matches one of the two tags, so the row drops from 2 children to
        // 1. The count is checked right after post with no looper idling, so delivery has to
        // happen inside the post call.
        assertEquals(1, tags.childCount)

        activity.findViewById<android.view.View>(R.id.right).performClick()
        waitUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        val rows = DatabaseHelper.getInstance(activity).getDao(CustomExerciseDetail::class.java)
            .queryForEq(CustomExerciseDetail.C_NAME, "花样跳绳")
        assertEquals(1, rows.size)
        assertEquals(2, rows[0].exerciseType)
        val saved = JSON.parseArray(rows[0].customUnit, ExerciseUnit::class.java)
        assertEquals("小时", saved[0].unitText)
        // The stored unit carries the exerciseId of its row, so the id assigned on save is also
        // written into the customUnit JSON.
        assertEquals(rows[0].exerciseId, saved[0].exerciseId)
    }
}
