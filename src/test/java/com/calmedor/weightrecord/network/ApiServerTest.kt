/*
 * Calls the app's two network layers against the shared local server. One layer is the Retrofit
 * services from RetrofitManager, read with blockingFirst; the other is the coroutine repositories
 * Repository and FoodRepository, run inside runBlocking. Each test checks that a request reaches
 * the server and that its reply comes back mapped, including the error paths that throw
 * HttpResultError or ApiException. startServer runs before every test, so the base URL property is
 * set again before a client reads it.
 */
package com.calmedor.weightrecord.network

import com.calmedor.weightrecord.common.RetrofitManager
import com.calmedor.weightrecord.common.http.DietApi
import com.calmedor.weightrecord.common.http.ApiService
import com.calmedor.weightrecord.common.http.HttpResultError
import com.calmedor.weightrecord.mvvm.logic.network.ApiException
import com.calmedor.weightrecord.common.bean.UnitDto
import com.calmedor.weightrecord.mvvm.logic.repository.FoodRepository
import com.calmedor.weightrecord.mvvm.logic.repository.Repository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiServerTest {

    @Before
    fun startServer() {
        StandInApi.server
    }

    @Test
    fun foodSearchReturnsTheFoodsWhoseNamesMatch() {
        val dietApi = RetrofitManager.getInstance().getService(DietApi::class.java)

        // A one-character search is expected to return two foods in this order, the first with 144
        // calories. A name with no match gives an empty list rather than an error.
        val eggs = dietApi.getFood(1001, 1, "蛋").blockingFirst()
        assertEquals(0, eggs.result.code)
        assertEquals(listOf("鸡蛋", "茶叶蛋"), eggs.data.items.map { it.name })
        assertEquals(144f, eggs.data.items[0].calory)

        val rice = dietApi.searchDiet(1002, null, 1, "米饭").blockingFirst()
        assertEquals(listOf("米饭", "糙米饭"), rice.data.items.map { it.name })

        assertTrue(dietApi.getFood(1001, 1, "披萨").blockingFirst().data.items.isEmpty())
    }

    @Test
    fun unknownLoginTokenEndsTheCallWithAResultError() {
        val users = RetrofitManager.getInstance().getService(ApiService::class.java)
        try {
            // The failure surfaces as an HttpResultError thrown out of blockingFirst, and it
            // carries the token-invalid code.
            users.getUserByToken("no-such-token").blockingFirst()
            fail("expected HttpResultError")
        } catch (e: HttpResultError) {
            assertEquals(HttpResultError.CODE_TOKEN_INVALID, e.code)
        }
    }

    @Test
    fun phoneLoginThroughTheCoroutineRepository() = runBlocking {
        assertEquals(0, Repository.sendSmsCode("13800001234", "2", null).result.code)

        // A wrong code still returns a reply, with result code 1. Only apiData() turns that reply
        // into an ApiException carrying the server's message.
        val wrong = Repository.loginByCode("0000", "13800001234", null, 2, null, null)
        assertEquals(1, wrong.result.code)
        try {
            wrong.apiData()
            fail("expected ApiException")
        } catch (e: ApiException) {
            assertEquals("wrong verification code", e.message)
        }

        val user = Repository.loginByCode("1234", "13800001234", null, 2, null, null).apiData()
        assertEquals("13800001234", user.phoneNo)
    }

    @Test
    fun postedDanmuIsListedWithItsLikes() = runBlocking {
        // The id returned for this post ties the like, listing and liked-list checks below to this
        // one post.
        val posted = Repository.addWeightRecord(null, null, 12, "瘦了两斤", 1, 501, 60.5f, -1f, 2, "0", 4).apiData()

        // Id 502 likes the post once. The listing for 502 should then show one like and a set like
        // status, and only 502's liked list should hold the post.
        Repository.updateDanmuLike(502, 0, 3, posted.id)

        val listed = Repository.getDanmuListNew("imei", 0, 1, 20, 0, 502, 4).first { it.id == posted.id }
        assertEquals("瘦了两斤", listed.text)
        assertEquals(1, listed.likeCount)
        assertEquals(1, listed.likeStatus)
        assertEquals(listOf(posted.id), Repository.listLikeDanmu(1, 20, 502, "4").map { it.id })
        assertTrue(Repository.listLikeDanmu(1, 20, 501, "4").isEmpty())
    }

    @Test
    fun customFoodUnitIsSavedListedAndRemoved() = runBlocking {
        val unit = UnitDto().apply { unitText = "一大碗"; quantity = 300f }
        // The non-null assertion fails the test with a NullPointerException if the save returns no
        // data. The list and delete checks look for the unit id the save returned.
        val saved = FoodRepository.updateUnit(601, unit, 2).data!!

        assertTrue(FoodRepository.getUnit(601, 2).data.foodUnitList.any { it.unitId == saved.unitId && it.unit == "一大碗" })
        assertEquals(0, FoodRepository.deleteUnit(601, saved.unitId, 1).result.code)
        assertTrue(FoodRepository.getUnit(601, 2).data.foodUnitList.none { it.unitId == saved.unitId })
    }
}
