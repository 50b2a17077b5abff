/*
 * Opens the photo-comparison screen with a photo list built by start, then reads its text views,
 * layouts and switches. Each test logs in a user of height 170 cm, whom the BMI figures depend on,
 * and logs out afterwards. The third test also grants storage permissions and goes through the
 * share dialog so that the composed card is written to a file.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.db.ContrastPhotoBean
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.login.UserSession
import com.kyleduo.switchbutton.SwitchButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.Manifest
import android.os.Looper
import com.calmedor.weightrecord.common.AppConstants
import java.io.File

/**
 * Job J17: the comparison card puts the earlier photo first with its date, weight and BMI, counts
 * the days between, and switches layout; without both weights the weight and BMI switches lock off.
 */
@RunWith(RobolectricTestRunner::class)
class MakeBodyPhotoCompareActivityTest {

    @Before
    fun setUp() = UserSession.getInstance().setUser(UserBaseModel().apply { userId = 7302; height = 170; nickName = "Ann" })

    @After
    fun tearDown() = UserSession.getInstance().setUser(null)

    /**
     * Each pair is a date number and a weight in kg, or null for no weight. imgUrl gets a name
     * unique to each day. The photos go into the intent in the order given, so the screen's own
     * ordering is what the asserts see.
     */
    private fun start(vararg photos: Pair<Int, Float?>): MakeBodyPhotoCompareActivity {
        val list = ArrayList(photos.map { (day, kg) -> ContrastPhotoBean().apply { dateNum = day; weight = kg; imgUrl = "p$day" } })
        val intent = Intent(RuntimeEnvironment.getApplication(), MakeBodyPhotoCompareActivity::class.java)
            .putExtra(MakeBodyPhotoCompareActivity.COMPARETAG, list)
        return Robolectric.buildActivity(MakeBodyPhotoCompareActivity::class.java, intent).setup().get()
    }

    private fun text(a: MakeBodyPhotoCompareActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun earlierPhotoFirstWithWeightBmiAndDays() {
        // The later photo is passed first, and the screen must swap them. BMI for the earlier
        // photo is 60 / (1.70 × 1.70) = 60 / 2.89 ≈ 20.76, shown as 20.8. The two dates are ten
        // days apart.
        val a = start(20260111 to 58f, 20260101 to 60f)
        assertEquals("2026.01.01", text(a, R.id.tv_photo_type_one_before_time))
        assertEquals("2026.01.11", text(a, R.id.tv_photo_type_one_after_time))
        assertTrue(text(a, R.id.tv_type_one_before_weight).startsWith("60"))
        assertEquals("BMI 20.8", text(a, R.id.tv_photo_type_one_before_bmi))
        assertTrue(text(a, R.id.tv_compare_days).contains("10天对比"))
        assertEquals("Ann", text(a, R.id.iv_compare_nickname))

        // Choosing the second layout must show layout two and remove layout one entirely, not just
        // hide it.
        a.findViewById<View>(R.id.iv_compare_type_two).performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_photo_type_two).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_photo_type_one).visibility)
    }

    @Test
    fun missingWeightLocksWeightAndBmiSwitches() {
        // The second photo has no weight, so neither a weight change nor a BMI pair can be shown.
        val a = start(20260101 to 60f, 20260105 to null)
        val bmi = a.findViewById<SwitchButton>(R.id.sb_compare_bmi)
        assertFalse(bmi.isEnabled)
        assertFalse(bmi.isChecked)
        // INVISIBLE rather than GONE, so the weight label still takes up its space in the card.
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.tv_type_one_before_weight).visibility)
    }

    /** With the days line switched off, "save" in the share sheet writes the composed card. */
    @Test
    fun daysToggleAndSaveFromTheShareSheet() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val a = start(20260101 to 60f, 20260111 to 58f)
        // A single click turns the days switch off, and the days line is then removed from the
        // layout (GONE).
        a.findViewById<SwitchButton>(R.id.sb_compare_days).performClick()
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_compare_days).visibility)

        // Save opens the share dialog. Idling the looper lets the dialog be shown before the test
        // looks for it.
        a.findViewById<View>(R.id.tv_compare_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The share dialog's layout belongs to another module, hence the other R class. The latest
        // dialog is the one opened by the save tap.
        ShadowDialog.getLatestDialog().findViewById<View>(com.xindear.lite.R.id.layout_download).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The composed card must reach IMAGE_DIR as a non-empty file, even though the later
        // gallery step fails.
        assertTrue(File(AppConstants.IMAGE_DIR + "shareComparePhoto.jpg").length() > 0)
        // The sandbox's media store throws on the gallery insert, so the failure is told.
        assertEquals("照片保存失败", ShadowToast.getTextOfLatestToast())
    }
}
