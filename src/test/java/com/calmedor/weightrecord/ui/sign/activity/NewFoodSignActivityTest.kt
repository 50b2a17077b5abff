/*
 * Covers the food sign screen. Its tabs load from the food library, a category tab lists foods and
 * a tap opens the amount dialog, and a name with no match in search leads to the custom-food page
 * and back to the amount dialog. Work started by coroutines reaches the main looper later, so
 * waitFor polls for each expected state. Rx runs inline and a user is logged in for each test, and
 * both are cleared afterwards.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.UnitDto
import com.calmedor.weightrecord.db.SignCard
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.network.StandInApi
import com.calmedor.weightrecord.ui.adapter.NewSearchFoodAdapter
import com.calmedor.weightrecord.ui.dialog.AddFoodDialogFragment
import com.calmedor.weightrecord.ui.view.VerticalCommonNavigator
import com.calmedor.weightrecord.ui.view.wheelpicker.UnitPicker
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * On the lunch screen the category tabs come from the stand-in's food library; a
 * category lists its foods (green light first on the balanced plan) and a tap opens the amount
 * dialog.
 */
@RunWith(RobolectricTestRunner::class)
class NewFoodSignActivityTest {

    @Before
    fun setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        StandInApi.server
        // The food list and plan depend on the logged-in user, so a full profile is set before
        // each screen is built.
        UserSession.getInstance().setUser(UserBaseModel().apply {
            userId = 5301; year = 1990; sex = 1; height = 170; initialWeight = 65f
        })
    }

    @After
    fun tearDown() {
        UserSession.getInstance().setUser(null)
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    /** Coroutine work lands on the main looper later: idle it until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        // There are at most 200 rounds of idle, check and a 20 ms sleep, so about 4 s in all. On
        // timeout it returns without failing, and the assert that follows reports the problem.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun categoryTabListsItsFoodsAndATapOpensTheAmountDialog() {
        val card = SignCard().apply {
            cardType = 1002
            cardName = "午餐"
            // eventTime is in seconds since the epoch.
            eventTime = (System.currentTimeMillis() / 1000).toInt()
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), NewFoodSignActivity::class.java)
            .putExtra("signCard", card).putExtra("fromHomeAdd", true).putExtra("needReset", true)
        val activity = Robolectric.buildActivity(NewFoodSignActivity::class.java, intent).setup().get()
        val indicator = activity.findViewById<MagicIndicator>(R.id.magic_indicator)
        // The navigator is only set once the tabs have loaded, so its presence marks the end of
        // loading.
        waitFor { indicator.navigator != null }
        // search + 主食, 蛋肉, 水果, 奶类, 蔬菜
        val tabs = (indicator.navigator as VerticalCommonNavigator).adapter
        // The count includes the search tab at index 0, so index 1 is the first category.
        assertEquals(6, tabs.count)

        (tabs.getTitleView(activity, 1) as View).performClick()
        // Idling lets the tap's fragment switch run before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // Tab fragments are tagged with their tab index as a string, so "1" is the first
        // category's page.
        val list = activity.supportFragmentManager.findFragmentByTag("1")!!.requireView()
            .findViewById<RecyclerView>(R.id.rv_category_food)
        // The foods load asynchronously, so this waits for the first non-empty adapter.
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // A RecyclerView creates no child views until it is measured and laid out. The 1080×1920
        // bounds leave room for all three rows, so getChildAt matches adapter positions.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals(3, list.adapter!!.itemCount)
        // Row 0 must be the green-light food that the balanced plan puts first.
        assertEquals("糙米饭", list.getChildAt(0).findViewById<TextView>(R.id.tv_food_name).text.toString())

        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The amount dialog is found under the tag SearchFoodFragment, which is the same tag the
        // second test waits for.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("SearchFoodFragment") is AddFoodDialogFragment)
    }

    @Test
    fun anUnlistedNameFromTheSearchTabOpensTheCustomFoodPage() {
        // A breakfast card with none of the home extras.
        val card = SignCard().apply { cardType = 1001; cardName = "早餐"; eventTime = (System.currentTimeMillis() / 1000).toInt() }
        val intent = Intent(RuntimeEnvironment.getApplication(), NewFoodSignActivity::class.java).putExtra("signCard", card)
        val activity = Robolectric.buildActivity(NewFoodSignActivity::class.java, intent).setup().get()
        // Tag "0" is the search tab. Waiting for its view means the page has been created.
        waitFor { activity.supportFragmentManager.findFragmentByTag("0")?.view != null }
        // The EditText is expected to be child 1 of topSearchView. The cast fails if the search
        // view's children change order.
        val search = activity.supportFragmentManager.findFragmentByTag("0")!!.requireView()
        (search.findViewById<ViewGroup>(R.id.topSearchView).getChildAt(1) as EditText).setText("火星菜")
        val list = search.findViewById<RecyclerView>(R.id.rv_search_food)
        // The search is done once it shows exactly one row, and that row is the typed name itself.
        waitFor { list.adapter!!.itemCount == 1 && (list.adapter as NewSearchFoodAdapter).data[0].name == "火星菜" }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // the name-only row: no foodId, so the custom-food page (it used to crash on a null foodType)
        list.getChildAt(0).performClick()
        // The custom-food page is started on the application, so its intent is taken from there.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CustomFoodDataActivity::class.java.name, next.component!!.className)
        assertEquals("火星菜", next.getStringExtra("foodName"))

        // saved there with a unit 个 = 350 克, the search finds the custom food and the screen opens its amount dialog, which offers 个
        val custom = Robolectric.buildActivity(CustomFoodDataActivity::class.java, next).setup().get()
        // The unit event is posted while the custom page is live and before its save is tapped, so
        // the page can save the food with 1 个 = 350 g.
        EventBus.getDefault().post(EventModels.FoodUnitEvent(2, false, UnitDto().apply { unitText = "个"; count = 1f; quantity = 350f }, null))
        // The right-hand title button saves the custom food.
        custom.findViewById<View>(R.id.right).performClick()
        // After the save, the first screen has to find the new food and open its amount dialog,
        // which happens asynchronously.
        waitFor { activity.supportFragmentManager.findFragmentByTag("SearchFoodFragment") != null }
        val amount = activity.supportFragmentManager.findFragmentByTag("SearchFoodFragment") as AddFoodDialogFragment
        assertTrue(amount.requireView().findViewById<UnitPicker>(R.id.np_add_diet_dialog).displayedValues.contains("个"))
    }
}
