/*
 * Starts ExerciseCustomUnitActivity with a serialized ExerciseDetail and checks the text of its
 * tip view in two cases. The first is a MET-based estimate with weight records on both sides of
 * the present. The second is a calorie field edited down to a lone decimal point. weigh writes
 * WeightChart rows straight through the ORMLite DAO for the current user id before the activity is
 * built. SkinManager is created with the application before each activity starts.
 */
package com.calmedor.weightrecord.ui.exercise

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.ExerciseDetail
import com.calmedor.weightrecord.db.DatabaseHelper
import com.calmedor.weightrecord.db.UserPrefs
import com.calmedor.weightrecord.db.WeightChart
import com.calmedor.weightrecord.ui.skin.SkinManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/**
 * A custom exercise's calorie parameter estimates kcal per hour from its MET and
 * the weight in effect now (the last record up to now, not a later one).
 */
@RunWith(RobolectricTestRunner::class)
class ExerciseCustomUnitActivityTest {

    private fun weigh(weight: Float, time: Long) {
        val chart = WeightChart()
        chart.userId = UserPrefs.getUserId()
        chart.weight = weight
        chart.time = Date(time)
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDao(WeightChart::class.java).create(chart)
    }

    @Test
    fun intensityTipUsesTheWeightInEffectNow() {
        SkinManager.getInstance(RuntimeEnvironment.getApplication())
        val now = System.currentTimeMillis()
        // One record 24 hours (86,400,000 ms) before now and one 24 hours after. The later 90 kg
        // record must be ignored, because at 90 kg the same 8 MET for an hour would give 720 kcal
        // instead of 480.
        weigh(60f, now - 86_400_000L)
        weigh(90f, now + 86_400_000L)
        // The estimate test uses unitType 2 with a met value, while the point-only test below uses
        // unitType 1 with no met.
        val detail = ExerciseDetail().apply { exerciseId = 3; exerciseType = 2; unitType = 2; met = 8f }
        val intent = Intent().putExtra("exercise_detail", detail).putExtra("exercise_id", 3)

        val activity = Robolectric.buildActivity(ExerciseCustomUnitActivity::class.java, intent).setup().get()

        // 8 MET x 60 kg x 60 minutes
        assertEquals("运动强度择,大约相当于480千卡/每小时", activity.findViewById<TextView>(R.id.tv_tip).text.toString())
    }

    /** A calorie field left holding only "." (type "1.", delete the "1") shows the unsure tip instead of crashing. */
    @Test
    fun calorieFieldLeftWithOnlyAPointShowsTheUnsureTip() {
        SkinManager.getInstance(RuntimeEnvironment.getApplication())
        val detail = ExerciseDetail().apply { exerciseId = 3; exerciseType = 2; unitType = 1 }
        val intent = Intent().putExtra("exercise_detail", detail).putExtra("exercise_id", 3)
        val activity = Robolectric.buildActivity(ExerciseCustomUnitActivity::class.java, intent).setup().get()
        val calories = activity.findViewById<EditText>(R.id.edt_exercise_level)

        calories.setText("1.")
        // Deleting the first character through the Editable leaves "." and fires the field's text
        // watchers. The tip is read with no further call, so it must be updated by that edit
        // alone.
        calories.text.delete(0, 1)

        assertEquals(".", calories.text.toString())
        assertEquals("对热量数据不确定时，可以尝试切换至“估算”模式", activity.findViewById<TextView>(R.id.tv_tip).text.toString())
    }
}
