package com.calmedor.weightrecord.ui.contrast

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.db.ContrastPhotoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job J18: the camera opens on the first pose the day still lacks; the shutter saves the frame and
 * returns its path with that pose.
 */
@RunWith(RobolectricTestRunner::class)
class AddContrastPhotoActivity3Test {

    @Test
    fun opensOnMissingPoseAndReturnsTheShot() {
        val day = ContrastPhotoBean().apply { dateNum = 20260101; imgUrl = "w"; bodyType = "wholeBody" }
        val intent = Intent(RuntimeEnvironment.getApplication(), AddContrastPhotoActivity3::class.java)
            .putExtra("contrastPhotoBean", day)
        val activity = Robolectric.buildActivity(AddContrastPhotoActivity3::class.java, intent).setup().get()
        assertEquals(1, activity.findViewById<ViewPager>(R.id.view_pager).currentItem)

        activity.findViewById<View>(R.id.take_photo_ll).performClick()
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.isFinishing) return@repeat
            Thread.sleep(20)
        }
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("sideBody", shadowOf(activity).resultIntent.getStringExtra("type"))
        assertTrue(shadowOf(activity).resultIntent.getStringExtra("pic")!!.endsWith(".jpg"))
    }
}
