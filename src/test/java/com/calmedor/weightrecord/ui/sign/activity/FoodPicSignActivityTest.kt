/*
 * Drives the dinner photo-sign screen under Robolectric. setUp makes Rx run inline and logs in a
 * user. The test opens the screen with a dinner card holding one food, types a note and taps next,
 * then reads the card back through SignFoodViewModel to check that both the note and the food were
 * stored. tearDown clears the user and the Rx hooks so that later tests start from defaults.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.alibaba.fastjson.JSON
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.db.SignCard
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.sign.viewmodel.SignFoodViewModel
import com.calmedor.weightrecord.network.StandInApi
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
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
 * A note on a dinner (at most 140 characters) is saved with the card on the
 * stand-in server and in the local store, and the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class FoodPicSignActivityTest {

    @Before
    fun setUp() {
        // With trampoline schedulers, main-thread and io work runs synchronously on the calling
        // thread, so the save has finished before the asserts read the store.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Reading the property forces the StandInApi object to initialise before the screen sends
        // any request.
        StandInApi.server
        UserSession.getInstance().setUser(UserBaseModel().apply {
            userId = 5302; year = 1990; sex = 2; height = 160; initialWeight = 55f
        })
    }

    @After
    fun tearDown() {
        UserSession.getInstance().setUser(null)
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    @Test
    fun noteIsCutAt140AndSavedWithTheMeal() {
        // eventTime is in seconds. The same value is used later to look the saved card up again.
        val now = (System.currentTimeMillis() / 1000).toInt()
        // The food list travels as a JSON string inside the card, so fastjson serialises a
        // one-element list here and parses it back at the end.
        val rice = SignCard.UserSignCardFood().apply { foodId = 101; foodName = "米饭"; count = 1f; unit = "碗"; calory = 174 }
        val card = SignCard().apply { cardType = 1003; cardName = "晚餐"; eventTime = now; foods = JSON.toJSONString(listOf(rice)) }
        val intent = Intent(RuntimeEnvironment.getApplication(), FoodPicSignActivity::class.java)
            .putExtra("signType", 1003).putExtra("signCard", card)
        val activity = Robolectric.buildActivity(FoodPicSignActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val note = activity.findViewById<View>(R.id.text_input_et) as EditText
        note.setText("少油".repeat(80))
        // Eighty repeats of a two-character string make 160 characters, and the field keeps only
        // the first 140.
        assertEquals(140, note.text.length)
        note.setText("清淡少油")
        // The note is replaced with a short text before saving, so the stored text checks the save
        // path and not the cut.
        activity.findViewById<View>(R.id.next_ll).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)

        val viewModel = SignFoodViewModel()
        // Querying by the same seconds and card type 1003 finds the card that the screen just
        // saved.
        viewModel.reloadSignData(now, 1003)
        val stored = viewModel.signLiveData.value!!
        assertEquals("清淡少油", stored.text)
        assertEquals("米饭", JSON.parseArray(stored.foods, SignCard.UserSignCardFood::class.java)[0].foodName)
    }
}
