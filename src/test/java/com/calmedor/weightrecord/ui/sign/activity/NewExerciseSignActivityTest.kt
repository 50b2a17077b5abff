/*
 * Tests the exercise sign screen started the way the app starts it. toActivity is called on a
 * plain host activity, and openStarted builds the screen from the intent the host recorded. One
 * test adds an exercise through the amount dialog and saves it. The other removes the only
 * exercise from a prefilled card and checks that the empty card is refused. Rx runs inline during
 * each test and is reset afterwards.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.ExerciseDetail
import com.calmedor.weightrecord.db.SignCard
import com.calmedor.weightrecord.mvvm.sign.viewmodel.SignExerciseViewModel
import com.calmedor.weightrecord.network.StandInApi
import com.calmedor.weightrecord.ui.dialog.AddExerciseDialogFragment
import com.calmedor.weightrecord.ui.skin.SkinManager
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewExerciseSignActivityTest {
    /**
     * This is the Robolectric application that the screens and SkinManager are built on.
     */
    private val app = RuntimeEnvironment.getApplication()
    // the screens are started from another screen (home)
    private val home by lazy { Robolectric.setupActivity(android.app.Activity::class.java) }
    /**
     * Seconds since the epoch, the unit SignCard.eventTime uses.
     */
    private val now = (System.currentTimeMillis() / 1000).toInt()

    @Before
    fun setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        StandInApi.server
        // The SkinManager singleton is created for this application before any screen is built.
        SkinManager.getInstance(app)
    }

    @After
    fun tearDown() {
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    private fun openStarted(): NewExerciseSignActivity {
        // nextStartedActivity returns the intent recorded on the host and removes it, so each
        // toActivity call can be opened only once. It returns null if nothing was started.
        val intent: Intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(NewExerciseSignActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** A picked run is added at the dialog's default 10 minutes (MET 7 x weight x 10/60 kcal) and saved. */
    @Test
    fun pickedRunIsAddedWithItsCaloriesAndSaved() {
        // 2003 is the card type here and again when the saved card is queried.
        NewExerciseSignActivity.toActivity(home, now, 2003)
        val activity = openStarted()
        val run = ExerciseDetail().apply { exerciseId = 201; exerciseType = 1; name = "慢跑"; met = 7f; unit = "分钟" }
        activity.showEditExerciseDialog(run, false)
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is found by the fragment tag the screen gives it. The cast fails if another
        // fragment type holds that tag.
        val dialog = activity.supportFragmentManager.findFragmentByTag("SearchExerciseFragment") as AddExerciseDialogFragment
        dialog.requireView().findViewById<View>(R.id.ll_add).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // single() fails if the add produced no entry or more than one.
        val added = JSON.parseArray(activity.signCard.exercises, SignCard.UserSignCardExercise::class.java).single()
        assertEquals("慢跑", added.exerciseName)
        assertEquals(10f, added.minute!!, 0.001f)
        // The expected calories come from the activity's own weight, so the check holds for any
        // user weight. At 60 kg, for example, 7 × 60 × 10 / 60 = 70 kcal.
        assertEquals((7f * activity.weight * 10f / 60f).roundToInt(), added.calory)

        activity.findViewById<View>(R.id.rl_finish_sign).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        // The card is looked up by its own eventTime and type 2003. value!! assumes the query has
        // filled the live data by the time it returns.
        val stored = SignExerciseViewModel().apply { querySignCard(activity.signCard.eventTime, 2003) }.getQuerySignLiveData().value!!
        assertEquals("慢跑", JSON.parseArray(stored.exercises, SignCard.UserSignCardExercise::class.java)[0].exerciseName)
    }

    /** Removing the only chosen exercise empties the card and the chosen list; a new empty card is not saved. */
    @Test
    fun removingTheOnlyExerciseEmptiesTheCard() {
        val run = SignCard.UserSignCardExercise().apply { exerciseId = 201; exerciseName = "慢跑"; count = 30f; minute = 30f; unit = "分钟"; calory = 210 }
        val card = SignCard().apply { cardType = 2003; cardName = "上午运动"; eventTime = now; exercises = JSON.toJSONString(listOf(run)) }
        NewExerciseSignActivity.toActivity(home, card, true, false)
        val activity = openStarted()
        val title = activity.findViewById<TextView>(R.id.tv_exercise_num)
        // The title counts the chosen exercises, which is one here from the prefilled card.
        assertEquals("已添加运动(1)", title.text.toString())

        // The listener is called directly with position 0, so a plain view carrying the delete id
        // is enough to reach its delete branch.
        val delete = View(activity).apply { id = R.id.iv_del }
        activity.adapter.onItemChildClickListener.onItemChildClick(activity.adapter, delete, 0)

        // With no exercises left, the card's exercises field becomes null, not an empty JSON list.
        assertNull(activity.signCard.exercises)
        assertEquals("还未添加运动", title.text.toString())
        assertEquals(0, activity.adapter.data.size)
        activity.findViewById<View>(R.id.rl_finish_sign).performClick()
        // An empty card is not saved. A toast is shown and the screen stays open.
        assertEquals("请添加记录后再保存。", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }
}
