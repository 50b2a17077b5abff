/*
 * Checks the unit chooser of a custom food. A fist unit is first stored for the user through
 * FoodRepository, then the screen lists it. Picking it and confirming starts another screen, whose
 * result carries an estimate category. That result is fed back by hand, and the fist row must then
 * show the category in its title. The user is logged out after the test.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.UnitBean
import com.calmedor.weightrecord.common.bean.UnitDto
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.logic.repository.FoodRepository
import com.calmedor.weightrecord.network.StandInApi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The unit chooser of a custom food: the fist unit asks for the food's estimate category. */
@RunWith(RobolectricTestRunner::class)
class UnitSelectListActivityTest {

    @After
    fun tearDown() {
        UserSession.getInstance().setUser(null)
    }

    @Test
    fun theFistUnitShowsTheEstimateCategoryPickedNext() {
        // Reading the property forces StandInApi to initialise before the repository call.
        StandInApi.server
        UserSession.getInstance().setUser(UserBaseModel().apply { userId = 5311; sex = 1; height = 170 })
        // updateUnit is a suspend call, so runBlocking waits for it to finish before the screen is
        // built.
        runBlocking { FoodRepository.updateUnit(5311, UnitDto().apply { unitText = "拳" }, 2) }
        val intent = Intent(RuntimeEnvironment.getApplication(), UnitSelectListActivity::class.java)
            .putExtra("foodname", "杂粮粥")
        val activity = Robolectric.buildActivity(UnitSelectListActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_unit)
        // Polls up to 200 times, 20 ms apart, until the loaded units include the fist. If it never
        // appears, fist below is -1 and the click fails.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.foodUnits.any { it.unit == "拳" }) break
            Thread.sleep(20)
        }
        // The index in foodUnits is also used as the child index. That holds only while the list
        // lays out every row from the top in data order.
        val fist = activity.foodUnits.indexOfFirst { it.unit == "拳" }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(fist).performClick()
        // Confirming with the fist selected starts the next screen, whose intent is read below.
        activity.findViewById<android.view.View>(R.id.right).performClick()

        val category = UnitBean.FoodUnit.EstimateUnit().apply { unitCategory = "米饭" }
        // receiveResult delivers RESULT_OK with the chosen category as if the started screen had
        // returned it.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK,
            Intent().putExtra(FoodTypeSelectListActivity.UNITCATEGORY, category))
        // Measuring and laying out again binds the row with its new text before it is read.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals("（按米饭估算）", list.getChildAt(fist).findViewById<TextView>(R.id.tv_food_type_title).text.toString())
    }
}
