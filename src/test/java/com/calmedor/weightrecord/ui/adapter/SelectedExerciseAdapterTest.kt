/*
 * Binds two exercises to SelectedExerciseAdapter in a laid-out RecyclerView and reads each row's
 * amount, calorie text and delete icon, covering a whole and a fractional count and an exercise
 * with and without calories.
 */
package com.calmedor.weightrecord.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.db.SignCard
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The chosen exercises are listed with amount and calories (whole amounts without
 * ".0", no calories as a note) and a delete button.
 */
@RunWith(RobolectricTestRunner::class)
class SelectedExerciseAdapterTest {

    @Test
    fun chosenExercisesShowAmountAndCalories() {
        // A count of 5f shows as "5公里", without ".0", and a calory of 300 shows as "300千卡".
        val run = SignCard.UserSignCardExercise().apply { exerciseName = "慢跑"; count = 5f; unit = "公里"; calory = 300 }
        // No calory is set here, so its row shows the note text; 2.5 keeps its fraction.
        val rope = SignCard.UserSignCardExercise().apply { exerciseName = "跳绳"; count = 2.5f; unit = "组" }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = SelectedExerciseAdapter(listOf(run, rope))
        // measure(0, 0) is UNSPECIFIED in both directions; layout then creates and binds the
        // holders that row reads.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1000)

        // Local helper; the !! throws if the position has no laid-out holder.
        fun row(i: Int, id: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(id)
        assertEquals("5公里", row(0, R.id.tv_exercise_num).text.toString())
        assertEquals("300千卡", row(0, R.id.tv_calorie).text.toString())
        assertEquals("2.5组", row(1, R.id.tv_exercise_num).text.toString())
        assertEquals("暂无热量信息", row(1, R.id.tv_calorie).text.toString())
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_del).visibility)
    }
}
