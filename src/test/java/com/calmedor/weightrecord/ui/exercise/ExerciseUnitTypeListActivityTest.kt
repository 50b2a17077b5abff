/*
 * Opens ExerciseUnitTypeListActivity for an ExerciseDetail that already carries the "小时" unit. It
 * polls the main looper until the adapter holds at least two units or 5 seconds pass, then lays
 * out the list so view holders exist. It clicks rows while watching the enabled state of the right
 * toolbar button. Finally it inspects the Intent that Robolectric recorded for the next started
 * activity.
 */
package com.calmedor.weightrecord.ui.exercise

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.ExerciseDetail
import com.calmedor.weightrecord.common.bean.ExerciseUnit
import com.calmedor.weightrecord.network.StandInApi
import com.calmedor.weightrecord.ui.skin.SkinManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job J19: the unit list marks a unit the exercise already has as added and does not let it be
 * picked; a free unit is picked and Next opens the add-unit screen for it.
 */
@RunWith(RobolectricTestRunner::class)
class ExerciseUnitTypeListActivityTest {

    @Test
    fun addedUnitCannotBePickedAndAFreeOneGoesToTheAddUnitScreen() {
        // Evaluated only for the initialization that reading the property triggers; the value is
        // discarded.
        StandInApi.server
        SkinManager.getInstance(RuntimeEnvironment.getApplication())
        val detail = ExerciseDetail().apply {
            name = "花样跳绳"
            customUnit = arrayListOf(ExerciseUnit().apply { unitText = "小时"; count = 1f })
        }
        val intent = Intent().putExtra("exercise_detail", detail).putExtra("exercise_name", "花样跳绳")
        val activity = Robolectric.buildActivity(ExerciseUnitTypeListActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_exercise_unit_type)
        val end = System.currentTimeMillis() + 5000
        // The loop ends without failing on timeout. A short list then shows up as a null view
        // holder hitting !! below, not as an assertion message.
        while (list.adapter!!.itemCount < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        // [分钟, 小时]
        val added = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("已添加", added.findViewById<TextView>(R.id.tv_food_state).text.toString())
        added.performClick()
        // The right button stays disabled after tapping the already added unit, so that tap
        // selected nothing.
        assertFalse(activity.findViewById<View>(R.id.right).isEnabled)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(activity.findViewById<View>(R.id.right).isEnabled)
        // With the free unit at position 0 selected, the right button starts the add-unit screen.
        // The unit's text is passed as the "exercise_unit_name" extra.
        activity.findViewById<View>(R.id.right).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AddCustomExerciseUnitActivity::class.java.name, next.component!!.className)
        assertEquals("分钟", next.getStringExtra("exercise_unit_name"))
    }
}
