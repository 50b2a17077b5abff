/*
 * Starts AddContrastPhotoActivity3 with a ContrastPhotoBean extra and checks which pose page
 * opens, what the shutter and the album return, and how the flash follows the lens. Results are
 * read from the Robolectric shadow: whether the activity is finishing, the result code, the "type"
 * extra naming the pose and the "pic" extra holding the file path. The shutter result arrives
 * asynchronously, so that test polls the main looper with short sleeps instead of idling once.
 */
package com.calmedor.weightrecord.ui.contrast

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.db.ContrastPhotoBean
import io.fotoapparat.parameter.Flash
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Job J18: the camera opens on the first pose the day still lacks; the shutter saves the frame and
 * returns its path with that pose.
 */
@RunWith(RobolectricTestRunner::class)
class AddContrastPhotoActivity3Test {

    @Test
    fun opensOnMissingPoseAndReturnsTheShot() {
        // The day already has a wholeBody photo, so the pager opens on page 1, whose pose the
        // result later names sideBody.
        val day = ContrastPhotoBean().apply { dateNum = 20260101; imgUrl = "w"; bodyType = "wholeBody" }
        val intent = Intent(RuntimeEnvironment.getApplication(), AddContrastPhotoActivity3::class.java)
            .putExtra("contrastPhotoBean", day)
        val activity = Robolectric.buildActivity(AddContrastPhotoActivity3::class.java, intent).setup().get()
        assertEquals(1, activity.findViewById<ViewPager>(R.id.view_pager).currentItem)

        activity.findViewById<View>(R.id.take_photo_ll).performClick()
        // Polls at most 200 times, 20 ms apart, about 4 s in all. return@repeat only ends one
        // pass, so once the activity finishes, the remaining passes idle without sleeping.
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

    /**
     * Defaults to an empty bean, a day with no photos.
     */
    private fun open(day: ContrastPhotoBean = ContrastPhotoBean()): AddContrastPhotoActivity3 =
        Robolectric.buildActivity(AddContrastPhotoActivity3::class.java,
            Intent(RuntimeEnvironment.getApplication(), AddContrastPhotoActivity3::class.java)
                .putExtra("contrastPhotoBean", day)).setup().get()

    /**
     * Clicks the view, then runs what the click posted to the main looper.
     */
    private fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The flash lights the back lens; the front lens turns it off and locks it; back again unlocks it. */
    @Test
    fun flashIsOnlyForTheBackLens() {
        val activity = open()
        val flash = activity.findViewById<ImageView>(R.id.flash_iv)
        fun flashMode() = listOf(Flash.Off, Flash.On).(activity.cameraConfiguration.flashMode)()
        // One tap switches the back lens flash on; the icon is checked through the resource id its
        // drawable was created from.
        tap(activity, R.id.flash_iv)
        assertEquals(Flash.On, flashMode())
        assertEquals(R.drawable.ic_camera_flash_on, shadowOf(flash.drawable).createdFromResId)

        // Switching to the front lens turns the flash off, shows the off icon and makes the button
        // unclickable.
        tap(activity, R.id.toggle_camera_iv)
        assertEquals(Flash.Off, flashMode())
        assertEquals(R.drawable.ic_camera_flash_off, shadowOf(flash.drawable).createdFromResId)
        assertFalse(flash.isClickable)

        // Advances the main looper clock by one second, so any delayed task posted within that
        // second runs before switching back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(activity, R.id.toggle_camera_iv)
        // Back on the rear lens, the button is clickable again.
        assertTrue(flash.isClickable)
    }

    /** An album picture returns its file with the pose in view. */
    @Test
    fun anAlbumPictureIsReturnedForThePoseInView() {
        val activity = open()
        tap(activity, R.id.album_iv)
        // The album button starts a picker for a result with ACTION_GET_CONTENT.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Writes a 61440-byte file of zeros to the cache dir and hands back its file Uri as the
        // picker's result data.
        val picture = File(activity.cacheDir, "album.jpg").apply { writeBytes(ByteArray(60 * 1024)) }
        // receiveResult delivers the picker's answer to the activity as an activity result.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent
        // With the empty bean, the pose in view is wholeBody.
        assertEquals("wholeBody", result.getStringExtra("type"))
        // The returned path names a file of the same 61440 bytes.
        assertEquals(60 * 1024L, File(result.getStringExtra("pic")!!).length())
    }
}
