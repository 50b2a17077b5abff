/*
 * Runs the danmu features through the app's view models, MessageRepository and Repository: feed
 * paging and hot order, posting, emoji likes and revoking them, comments and replies, and the
 * message centre's unread counts. Setup calls Repository's suspend functions directly under
 * runBlocking. Each view model result is read with one of two await helpers, which drain the main
 * looper until a value arrives or five seconds pass. Each test works with its own range of user
 * ids, and @After clears the session user.
 */
package com.calmedor.weightrecord.mvvm.feature.suisuinian

import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.LiveData
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.diet.MessageRepository
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel.DanmuCommentViewModel
import com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel.DanmuListViewModel
import com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel.MyLikeDanmuViewModel
import com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel.MyPostDanmuViewModel
import com.calmedor.weightrecord.mvvm.logic.model.DietRecordState
import com.calmedor.weightrecord.mvvm.logic.model.LikeDto
import com.calmedor.weightrecord.mvvm.logic.repository.Repository
import com.calmedor.weightrecord.network.StandInApi
import io.reactivex.Observable
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The danmu jobs through the app's view models and repositories, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DanmuViewModelsTest {

    @Before
    fun startServer() {
        // a device has an ANDROID_ID; the feed sends its MD5 as the imei
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        StandInApi.server
    }

    @After
    fun logout() {
        UserSession.getInstance().setUser(null)
    }

    /**
     * The observer is never removed. On a timeout the value is still null, and the !! throws.
     */
    private fun <T> LiveData<T>.await(): T {
        var value: T? = null
        observeForever { value = it }
        val end = System.currentTimeMillis() + 5000
        while (value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return value!!
    }

    /**
     * The subscription is never disposed; it keeps the latest item and returns once one has
     * arrived, throwing through !! after five seconds.
     */
    private fun <T> Observable<T>.await(): T {
        var value: T? = null
        subscribe { value = it }
        val end = System.currentTimeMillis() + 5000
        while (value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return value!!
    }

    /**
     * Only the user id and text vary; apiData() unwraps the reply, and its id is the new danmu's
     * id.
     */
    private fun post(userId: Int, text: String): Long = runBlocking {
        Repository.addWeightRecord(null, null, 3, text, 1, userId, 60f, -1f, 2, "0", 4).apiData().id
    }

    @Test
    fun feedNewPagesBy40FromTheLastIdAndHotPutsTheMostLikedFirst() {
        val first = post(701, "第一条")
        // Forty-four fillers after the first post make 45 posts, more than one page of 40.
        for (i in 1..44) post(701, "填充$i")
        // Three different users like the first post, so it has the most likes.
        runBlocking { for (u in 710..712) Repository.updateDanmuLike(u, 0, 1, first) }

        val model = DanmuListViewModel()
        model.getDanmuListNew(true, 1, 40, 0L, 3)
        val page1 = model.danmuList.await()
        assertTrue(page1.first)
        assertEquals(40, page1.second.size)
        // The newest post leads page 1; the first post, being the oldest, does not fit among its
        // 40.
        assertEquals("填充44", page1.second[0].text)

        val more = DanmuListViewModel()
        // Page 2 is requested from the last id on page 1, and every id it returns is lower than
        // that id.
        more.getDanmuListNew(false, 2, 40, page1.second.last().id, 3)
        val page2 = more.danmuList.await().second
        assertTrue(page2.any { it.id == first })
        assertTrue(page2.all { it.id < page1.second.last().id })

        val hot = DanmuListViewModel()
        hot.getDanmuListNew(true, 1, 40, 0L, 2)
        // With 2 as the last argument, the most-liked post comes first instead of the newest.
        assertEquals(first, hot.danmuList.await().second[0].id)
    }

    @Test
    fun postedDanmuComesBackWithItsIdAndLeadsMyPostedList() {
        val dto = DietRecordState().apply {
            remark = "今天瘦了一斤"; activityLevel = 720; weightChange = 58.5f; weightGoal = -0.5f
            // The same 720 set on activityLevel is passed to loadDanmu below to find the post.
            pageIndex = 1; pageSize = 40; stepCount = 2; mealCount = 1990; sortOrder = 5
        }
        val model = DanmuListViewModel()
        model.saveDanmu(dto)
        val saved = model.savedDanmu.await()

        val mine = MyPostDanmuViewModel()
        mine.loadDanmu(true, 1, 20, 720, "2")
        val listed = mine.danmuList.await().second[0]
        // The saved reply's updateTime equals the listed id, and weightChange comes back as the
        // listed weight.
        assertEquals(saved.updateTime, listed.id)
        assertEquals("今天瘦了一斤", listed.text)
        assertEquals(58.5f, listed.weight)
    }

    @Test
    fun likeWithAnEmojiTypeIsCountedAndListedAndRevokeTakesItBack() {
        val id = post(730, "求赞")
        val model = MyLikeDanmuViewModel()
        // User 731 likes with type 4; the result pairs the danmu id with the outcome.
        model.like(731, 0, 4, id, LikeDto().apply { state = 0; type = 4; position = 0 })
        assertEquals(id, model.getLikeResultData().await().first)

        model.loadLikedList(true, 1, 20, 731, "2")
        val liked = model.getLikedListData().await().second.single()
        assertEquals(1, liked.likeStatus)
        assertEquals(4, liked.likeSummaries[0].likeType)
        model.requestLikeList(id.toString(), 0, 20, 731, 1)
        assertEquals(4, model.likeListLiveData.await().single().likeType)

        val revoke = MyLikeDanmuViewModel()
        // Passing 1 as the second argument with the same type revokes the like, so the owner's
        // listing shows a count of 0 and likeStatus 2.
        revoke.like(731, 1, 4, id, LikeDto())
        revoke.getLikeResultData().await()
        val after = runBlocking { Repository.listUserDanmu(1, 20, 730, "2") }.single()
        assertEquals(0, after.likeCount)
        assertEquals(2, after.likeStatus)
    }

    @Test
    fun commentAndReplyReachTheDanmuAndMyComments() {
        val id = post(740, "说点什么")
        val model = DanmuListViewModel()
        model.comment(3, "741", id.toString(), "加油")
        // The position passed in, 3, comes back with the reply, and the reply's data id becomes
        // the parent of the answer below.
        val (position, response) = model.commentResult.await()
        assertEquals(3, position)
        val reply = DanmuListViewModel()
        reply.comment(0, "740", id.toString(), "谢谢", response.data.id.toString(), "741")
        reply.commentResult.await()

        val mine = DanmuCommentViewModel()
        mine.myCommentList(true, 0, 20, 741, 4)
        // User 741's comment list holds only the comment, not the owner's reply.
        assertEquals(listOf("加油"), mine.commentLiveData.await().second.map { it.text })
        val listed = runBlocking { Repository.listUserDanmu(1, 20, 740, "2") }.single()
        // Both the comment and the reply count towards the danmu's commentCount of 2.
        assertEquals(2, listed.commentCount)
    }

    @Test
    fun messageCentreCountsWhatOthersDidAndReadAllClearsIt() {
        val id = post(750, "我的第一条")
        runBlocking {
            Repository.updateDanmuLike(751, 0, 2, id)
            Repository.postDanmuComment("752", id.toString(), "厉害")
            // The owner's own comment is added so the counts below can show it is excluded.
            Repository.postDanmuComment("750", id.toString(), "自己评论不算")
        }
        // MessageRepository is given no user id; the session user is set to the owner before it is
        // used.
        UserSession.getInstance().setUser(UserBaseModel().apply { userId = 750 })
        val messages = MessageRepository()

        val unread = messages.getUnreadCount().await().data
        // Of the three actions, only the like and the other user's comment count; likeCount picks
        // out the like.
        assertEquals(2, unread.count)
        assertEquals(1, unread.likeCount)
        // The comment's text comes first, then null for the like, which has no text.
        assertEquals(listOf("厉害", null), messages.getDanmuMessages(0).await().data.map { it.commentText })

        assertTrue(messages.markMessagesRead().await())
        // After markMessagesRead the unread count drops to 0.
        assertEquals(0, messages.getUnreadCount().await().data.count)
    }
}
