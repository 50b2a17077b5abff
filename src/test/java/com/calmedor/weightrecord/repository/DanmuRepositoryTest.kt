/*
 * Logs two users in through UserRepository against the shared server, gives both the same
 * nickname, and checks that only the first one gets it as a social name. The session user is
 * global state, so the login helper replaces it and logout clears it after each test.
 */
package com.calmedor.weightrecord.repository

import com.calmedor.weightrecord.common.http.HttpResultError
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.diet.UserRepository
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.network.StandInApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The social-name check run before a like or a post, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DanmuRepositoryTest {

    @After
    fun logout() {
        UserSession.getInstance().setUser(null)
    }

    /**
     * Starts the server first, then logs in with a token built from the phone number. The nickname
     * is changed only on the local copy that is placed in the session.
     */
    private fun login(phone: String, nick: String): UserBaseModel {
        StandInApi.server
        val user = UserRepository().phoneLogin(phone, null, "token-$phone").blockingFirst().data
        user.nickName = nick
        UserSession.getInstance().setUser(user)
        return user
    }

    @Test
    fun nicknameBecomesTheSocialNameUnlessAnotherUserHoldsIt() {
        login("13800000911", "星空漫步")
        assertTrue(DanmuRepository().checkNickname().blockingFirst())
        assertEquals("星空漫步", UserSession.getInstance().user.socialName)

        login("13800000912", "星空漫步")
        try {
            DanmuRepository().checkName().blockingFirst()
            fail("expected HttpResultError")
        } catch (e: HttpResultError) {
            assertNull(UserSession.getInstance().user.socialName)
        }
    }
}
