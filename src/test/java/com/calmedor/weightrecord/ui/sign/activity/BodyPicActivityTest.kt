/*
 * Puts three body photos for user 7301 on two days into the database, then drives the photo
 * gallery. A tap on a photo starts the preview at that photo's index in the whole list. Compare
 * mode collects two photos from two days and then starts the comparison screen. Weights on the two
 * days badge the lighter and the heavier day. setUp sets the session user before writing photos
 * and tearDown clears it, so later tests don't inherit it. The gallery loads asynchronously, so
 * each test waits for two day rows first.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.db.ContrastPhotoBean
import com.calmedor.weightrecord.db.DatabaseHelper
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.db.WeightChart
import java.util.Date
import com.calmedor.weightrecord.login.UserSession
import cc.shinichi.library.ImagePreview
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
 * Job J16: the body photo gallery lists the user's photos by day (newest first); a tap previews
 * the photo at its place in the whole list; in compare mode two photos of two days open the
 * comparison screen.
 */
@RunWith(RobolectricTestRunner::class)
class BodyPicActivityTest {

    @Before
    fun setUp() {
        // The id 7301 here is the same userId given to every photo and weight written in this
        // class.
        UserSession.getInstance().setUser(UserBaseModel().apply { userId = 7301; height = 170 })
        photo(20260101, "a", "wholeBody")
        photo(20260101, "b", "sideBody")
        photo(20260111, "c", "wholeBody")
    }

    @After
    fun tearDown() = UserSession.getInstance().setUser(null)

    private fun photo(dateNum: Int, url: String, type: String) {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDao(ContrastPhotoBean::class.java)
            .create(ContrastPhotoBean().apply { userId = 7301; this.dateNum = dateNum; imgUrl = url; bodyType = type })
    }

    /**
     * Idles the looper and checks the condition up to 200 times, sleeping 20 ms between tries; it
     * returns as soon as the condition holds, and otherwise the final assert fails.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /**
     * Lays the list out at 1000 by 3000 so the holder at that position is bound; the !! fails at
     * once if none was bound.
     */
    private fun laidOut(rv: RecyclerView, position: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 3000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Lays out the day row, then the grid inside it, and clicks the photo at that index in the
     * grid.
     */
    private fun tapPhoto(days: RecyclerView, day: Int, photo: Int) {
        laidOut(laidOut(days, day).findViewById(R.id.rv_month_photo), photo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun previewsATappedPhotoAndComparesTwoPickedDays() {
        val activity = Robolectric.buildActivity(BodyPicActivity::class.java).setup().get()
        val days = activity.findViewById<RecyclerView>(R.id.rv_contrast)
        waitFor { days.adapter!!.itemCount == 2 }

        // Day 20260111 (one photo) comes first, so the second photo of 20260101 is the third picture.
        tapPhoto(days, 1, 1)
        assertEquals(CustomImagePreviewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(2, ImagePreview.getInstance().index)
        // The info at index 2 has the sideBody type written in setUp, which confirms the order of
        // the whole list.
        assertEquals("sideBody", ImagePreview.getInstance().imageInfoList[2].bodyType)

        // Compare mode starts with the prompt asking for two photos, and each pick lowers the
        // count until the prompt shows it is ready.
        activity.findViewById<View>(R.id.rl_make_photo).performClick()
        val prompt = activity.findViewById<TextView>(R.id.textView68)
        assertEquals("请选择2张照片", prompt.text.toString())
        tapPhoto(days, 0, 0)
        assertEquals("请再选择1张照片", prompt.text.toString())
        tapPhoto(days, 1, 0)
        assertEquals("开始制作", prompt.text.toString())
        // The bottom bar starts the comparison screen with the two picked photos as a serializable
        // list.
        activity.findViewById<View>(R.id.ll_bottom2).performClick()
        val compare = shadowOf(activity).nextStartedActivity
        assertEquals(MakeBodyPhotoCompareActivity::class.java.name, compare.component!!.className)
        assertEquals(2, (compare.getSerializableExtra(MakeBodyPhotoCompareActivity.COMPARETAG) as List<*>).size)
    }

    /** The lightest and the heaviest weighed day carry their badges. */
    @Test
    fun lightestAndHeaviestDaysAreBadged() {
        // Worked: 20260101 weighs 62 and 20260111 weighs 60; the newer day comes first, so row 0
        // is the lightest and row 1 the heaviest.
        for ((day, kg) in listOf(20260101 to 62f, 20260111 to 60f)) {
            DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDao(WeightChart::class.java)
                .create(WeightChart().apply { userId = 7301; dateNum = day; weight = kg; time = Date() })
        }
        val activity = Robolectric.buildActivity(BodyPicActivity::class.java).setup().get()
        val days = activity.findViewById<RecyclerView>(R.id.rv_contrast)
        waitFor { days.adapter!!.itemCount == 2 }
        assertEquals("最轻", laidOut(days, 0).findViewById<TextView>(R.id.tv_min_or_max).text.toString())
        assertEquals("最重", laidOut(days, 1).findViewById<TextView>(R.id.tv_min_or_max).text.toString())
    }
}
