/*
 * Logs a user into the UserSession singleton, opens BusinessCardActivity and checks its name
 * field. The field is prefilled from the nickname, a blank entry is refused with a tip, and a new
 * name is saved as the session user's socialName before the activity finishes. The logout after
 * each test clears the session, so the next test starts with no user.
 */
package com.calmedor.weightrecord.ui.danmu

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.network.StandInApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BusinessCardActivityTest {

    @After
    fun logout() {
        UserSession.getInstance().setUser(null)
    }

    @Test
    fun savingANameMakesItTheSocialNameAndAnEmptyNameIsRefused() {
        // Evaluated only for its side effect; the value is discarded.
        StandInApi.server
        UserSession.getInstance().setUser(UserBaseModel().apply { userId = 780; nickName = "小明" })
        val activity = Robolectric.buildActivity(BusinessCardActivity::class.java).setup().get()
        val name = activity.findViewById<EditText>(R.id.business_name_et)
        assertEquals("小明", name.text.toString())

        // A single space counts as no name, so blank input is refused like empty input.
        name.setText(" ")
        activity.findViewById<TextView>(R.id.business_save_tv).performClick()
        assertEquals("请输入昵称", activity.findViewById<TextView>(R.id.business_tip_tv).text.toString())

        name.setText("瘦身达人")
        activity.findViewById<TextView>(R.id.business_save_tv).performClick()
        // Polls for up to 5 s of wall time, idling the main looper every 5 ms, because the save
        // completes asynchronously.
        val end = System.currentTimeMillis() + 5000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(activity.isFinishing)
        // The saved name ends up in socialName, while the field was prefilled from nickName.
        assertEquals("瘦身达人", UserSession.getInstance().user.socialName)
    }
}
