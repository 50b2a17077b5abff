/*
 * Robolectric tests for posting danmu text through SendDanmuFragment and for two opt-in dialogs,
 * OpenPlayDanmuDialog and OpenDanmuSyncDialog. The user session and SkinManager.instance are
 * process-wide singletons, so logout resets both after each test. OpenPlayDanmuDialog writes its
 * auto-play choice to SettingManager's local setting, and a later dialog reads that choice back.
 * The play test therefore depends on the order of its three dialogs.
 */
package com.calmedor.weightrecord.ui.dialog

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.ui.me.SettingManager
import com.calmedor.weightrecord.ui.skin.SkinManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Posting a danmu (SendDanmuFragment) and the playback opt-in (OpenPlayDanmuDialog). */
@RunWith(RobolectricTestRunner::class)
class DanmuPostDialogsTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @After
    fun logout() {
        UserSession.getInstance().setUser(null)
        SkinManager.instance = null // a chosen skin stays in memory otherwise
    }

    @Test
    fun postSendsTheTrimmedTextOnlyWhenNotEmptyAndClearsTheField() {
        // The fragment is shown with a user who has a phone number, nickname and social name in
        // the session.
        UserSession.getInstance().setUser(UserBaseModel().apply {
            userId = 901; phoneNo = "13800000901"; nickName = "星星"; socialName = "星星"
        })
        val sent = mutableListOf<String>()
        val dialog = SendDanmuFragment()
        dialog.setOnSendListener(object : SendDanmuFragment.OnSendListener {
            override fun onSend(view: View?, content: String, isShare: Boolean, isShareWeight: Boolean, isShareFood: Boolean) {
                sent.add(content)
            }
        })
        dialog.show(activity.supportFragmentManager, "send")
        shadowOf(Looper.getMainLooper()).idle()
        val root = dialog.requireView()
        val input = root.findViewById<EditText>(R.id.edt_danmu_dialog_input)

        // Whitespace alone counts as empty, so post sends nothing.
        input.setText("   ")
        root.findViewById<View>(R.id.tv_danmu_post).performClick()
        assertTrue(sent.isEmpty())

        // Leading and trailing spaces are trimmed before onSend; after a send the field is cleared
        // and the counter reads 0 of 140.
        input.setText("  今天少吃了一碗饭 ")
        root.findViewById<View>(R.id.tv_danmu_post).performClick()
        assertEquals(listOf("今天少吃了一碗饭"), sent)
        assertEquals("", input.text.toString())
        assertEquals("0/140", root.findViewById<TextView>(R.id.tv_content_num).text.toString())
    }

    @Test
    fun playOptInResumesAndStoresAutoPlay() {
        var result: Boolean? = null
        // The lambda receives the dialog's Boolean result; tapping next_ll gives true.
        val dialog = OpenPlayDanmuDialog(activity, 1) { result = it }
        dialog.show()
        assertEquals("继续播放", dialog.findViewById<TextView>(R.id.next_tv).text.toString())
        dialog.findViewById<View>(R.id.next_ll).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, result)
        // Continuing with auto play on stores isOpenDanmu as 1.
        assertEquals(1, SettingManager.getInstance().localSetting.isOpenDanmu)

        // auto play turned off is stored, and the next opt-in starts with it off
        val again = OpenPlayDanmuDialog(activity, 1) { result = it }
        again.show()
        // private_iv switches auto play off in this dialog.
        again.findViewById<View>(R.id.private_iv).performClick()
        shadowOf(Looper.getMainLooper()).idle() // taps are debounced until the main thread runs
        again.findViewById<View>(R.id.next_ll).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // With auto play off, next stores 2 instead of 1.
        assertEquals(2, SettingManager.getInstance().localSetting.isOpenDanmu)
        val third = OpenPlayDanmuDialog(activity, 1) { result = it }
        third.show()
        // The third dialog reads the stored 2 and shows the off icon, ic_danmu_open_auto_n.
        assertEquals(R.drawable.ic_danmu_open_auto_n,
            shadowOf(third.findViewById<ImageView>(R.id.private_iv).drawable).createdFromResId)
    }

    /** The danmu preview of the opt-in dialog shows the chosen skin's theme picture. */
    @Test
    fun danmuPreviewShowsTheChosenSkin() {
        // Clears the cached singleton so getInstance builds a fresh manager for this activity.
        SkinManager.instance = null
        // createSkin(3) builds a skin, and saveSkin makes it the chosen one that
        // OpenDanmuSyncDialog reads.
        val skin = SkinManager.getInstance(activity).createSkin(3)
        SkinManager.getInstance(activity).saveSkin(skin)
        val dialog = OpenDanmuSyncDialog(activity) {}
        dialog.show()
        val theme = dialog.findViewById<ImageView>(R.id.img_theme_bg).drawable
        // The preview image was made from the skin's own theme drawable resource.
        assertEquals(skin.skinThemeDrawable, shadowOf(theme).createdFromResId)
    }

    @Test
    fun syncOptInReportsOnlyOnNext() {
        val results = mutableListOf<Boolean>()
        val dialog = OpenDanmuSyncDialog(activity) { results.add(it) }
        // A title set before show still reaches title_tv.
        dialog.setTitle("同步弹幕")
        dialog.show()
        assertEquals("同步弹幕", dialog.findViewById<TextView>(R.id.title_tv).text.toString())
        // Closing does not call the callback; only next_ll reports, and it reports true.
        dialog.findViewById<View>(R.id.img_close).performClick()
        assertTrue(results.isEmpty())
        shadowOf(Looper.getMainLooper()).idle() // ButterKnife takes the next click after a frame
        // The same dialog instance is shown again after closing.
        dialog.show()
        dialog.findViewById<View>(R.id.next_ll).performClick()
        assertEquals(listOf(true), results)
    }
}
