/*
 * Seeds danmu, comments and likes through Repository and logs a user in. It then opens the message
 * centre, the user's posted, liked or commented list, or DanmuListFragment in a bare
 * FragmentActivity, and reads what their RecyclerView adapters hold. listed casts a list's adapter
 * to BaseQuickAdapter and waits until it has at least a given number of items, so each screen's
 * asynchronous load is awaited before checking. The server keeps data between tests, so each test
 * uses its own user ids and looks for its own texts and ids. The setup sets an Android ID, touches
 * StandInApi.server and creates SkinManager before any screen opens.
 */
package com.calmedor.weightrecord.ui.danmu

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.DanmuMessageResponse
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.diet.UserRepository
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.logic.model.CommentBean
import com.calmedor.weightrecord.mvvm.logic.repository.Repository
import com.calmedor.weightrecord.network.StandInApi
import com.calmedor.weightrecord.ui.danmu.activity.MyBarrageActivity
import com.calmedor.weightrecord.ui.danmu.fragment.DanmuListFragment
import com.calmedor.weightrecord.ui.danmu.activity.MyCommentedActivity
import com.calmedor.weightrecord.ui.danmu.activity.MyLikeActivity
import com.calmedor.weightrecord.ui.dialog.CommentBottomDialogFragment
import com.calmedor.weightrecord.ui.skin.SkinManager
import kotlinx.coroutines.runBlocking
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

/** The message centre and the "my" lists (posted, liked, commented) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DanmuMessageScreensTest {

    @Before
    fun startServer() {
        // Sets a fixed Android ID in secure settings before the server starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        // Evaluated only for its side effect; the value is discarded.
        StandInApi.server
        // the launcher sets the skin up before any danmu screen opens
        SkinManager.getInstance(RuntimeEnvironment.getApplication())
    }

    /**
     * Clears the session user so logins do not carry into the next test.
     */
    @After
    fun logout() {
        UserSession.getInstance().setUser(null)
    }

    /**
     * Blocks on the suspend call and returns the new danmu's id; the other arguments are passed as
     * they stand.
     */
    private fun post(userId: Int, text: String): Long = runBlocking {
        Repository.addWeightRecord(null, null, 3, text, 1, userId, 60f, -1f, 2, "0", 4).apiData().id
    }

    /**
     * Logs in a user that carries only an id.
     */
    private fun login(userId: Int) = UserSession.getInstance().setUser(UserBaseModel().apply { this.userId = userId })

    /**
     * Waits up to 5 s of wall time. idle() runs only tasks already due, without moving the looper
     * clock, and the 5 ms sleep lets other threads deliver. On timeout it returns, and the
     * following assertion fails.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> listed(activity: Activity, rvId: Int, size: Int): List<T> {
        val adapter = activity.findViewById<RecyclerView>(rvId).adapter as BaseQuickAdapter<T, *>
        // At least, not exactly, since more items may be listed.
        waitFor { adapter.data.size >= size }
        return adapter.data
    }

    @Test
    fun feedFragmentShowsTheHotTabWithTheMostLikedFirst() {
        val plain = post(851, "普通的一条")
        val liked = post(851, "很多人点赞")
        // (kept under 3 likes: DanmuViewModelsTest, on the same server, wants its 3-like danmu hottest)
        runBlocking { for (u in 852..853) Repository.updateDanmuLike(u, 0, 1, liked) }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, DanmuListFragment.newInstance(0L, false, true)).commitNow()
        waitFor { listed<DanmuResponse>(host, R.id.danmu_rv, 2).map { it.id }.containsAll(listOf(plain, liked)) }
        val shown = listed<DanmuResponse>(host, R.id.danmu_rv, 2).map { it.id }
        // Passes only if liked sits before plain; if plain were missing, indexOf would give -1 and
        // the range would be empty.
        assertTrue("$shown", shown.indexOf(liked) in 0 until shown.indexOf(plain))
    }

    @Test
    fun messageCentreListsCommentsAndLikesWithADividerBeforeTheReadOnes() {
        val id = post(801, "今天轻了一斤")
        // User 802 comments on user 801's danmu; 801 then logs in as its author.
        runBlocking { Repository.postDanmuComment("802", id.toString(), "加油") }
        login(801)
        val first = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
        assertEquals(listOf("加油"), listed<DanmuMessageResponse>(first, R.id.rv_message_list, 1).map { it.commentText })
        // About 50 idle passes, 10 ms apart, let the first centre finish before the like is added.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

        // opening the centre marked it read; a new like comes before a divider
        runBlocking { Repository.updateDanmuLike(803, 0, 2, id) }
        val second = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
        val items = listed<DanmuMessageResponse>(second, R.id.rv_message_list, 3)
        // The new like is a normal item, and the divider is a special item after it.
        assertEquals(listOf(DanmuMessageResponse.NORMAL_TYPE, DanmuMessageResponse.SPECIAL_TYPE), items.take(2).map { it.itemType })
        // items[0] is the like with type 2; items[2], past the divider, is the earlier comment,
        // which has no like type.
        assertEquals(listOf(2, null), listOf(items[0].likeType, items[2].likeType))
    }

    @Test
    fun tappingAMessageOpensTheDetailSheetWhichFetchesTheDanmuById() {
        val id = post(811, "晚饭只吃了沙拉")
        runBlocking { Repository.postDanmuComment("812", id.toString(), "坚持") }
        login(811)
        val activity = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_message_list)
        listed<DanmuMessageResponse>(activity, R.id.rv_message_list, 1)
        // Layout creates the holders so position 1 can be tapped.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // position 0 is the header (notification prompt and the three "my" links)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.gray_rl).performClick()
        val fm = (activity as FragmentActivity).supportFragmentManager
        // The sheet is added under the tag "DanmuListActivity" and filled once its danmu is
        // fetched, so the wait is on danmuResponse.
        waitFor { (fm.findFragmentByTag("DanmuListActivity") as CommentBottomDialogFragment?)?.danmuResponse != null }
        val sheet = fm.findFragmentByTag("DanmuListActivity") as CommentBottomDialogFragment
        assertEquals("晚饭只吃了沙拉", sheet.requireView().findViewById<TextView>(R.id.tv_danmu_text).text.toString())
        // The comment tab shows the one comment.
        assertEquals("评论 1", sheet.requireView().findViewById<TextView>(R.id.tv_comment_tab).text.toString())
    }

    @Test
    fun myCommentsListOnlyTheUsersOwnComments() {
        val id = post(821, "跑了五公里")
        // Calls phoneLogin for a second account and blocks for its data, which supplies the id and
        // nickname replied to.
        val other = UserRepository().phoneLogin("13800000823", null, "token-823").blockingFirst().data
        runBlocking {
            val replied = Repository.postDanmuComment(other.userId.toString(), id.toString(), "别人的").apiData()
            // User 822 replies to that comment, passing the replied comment's id and its author's
            // id.
            Repository.postDanmuComment("822", id.toString(), "厉害", replied.id.toString(), other.userId.toString())
        }
        login(822)
        val activity = Robolectric.buildActivity(MyCommentedActivity::class.java).setup().get()
        // Only 822's reply is listed, not the other user's comment on the same danmu.
        assertEquals(listOf("厉害"), listed<CommentBean>(activity, R.id.rv_my_comment, 1).map { it.text })
        // a reply, loaded again, names whom it answered and what
        val rv = activity.findViewById<RecyclerView>(R.id.rv_my_comment)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // A reply reads "回复@name：reply//@name：original", with the other user's nickname as name.
        assertEquals("回复@${other.nickName}：厉害//@${other.nickName}：别人的",
            rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.textView22).text.toString())
    }

    @Test
    fun myPostedListsTheUsersDanmuNewestFirst() {
        post(831, "第一天")
        post(831, "第二天")
        // Another user's danmu, which must not appear.
        post(832, "别人的")
        login(831)
        val activity = Robolectric.buildActivity(MyBarrageActivity::class.java).setup().get()
        // Two items, newest first, and none from user 832.
        assertEquals(listOf("第二天", "第一天"), listed<DanmuResponse>(activity, R.id.rv_my_post, 2).map { it.text })
    }

    @Test
    fun commentingFromMyPostedListSavesTheComment() {
        post(871, "回复我")
        // The author logs in with a phone number and a social name and comments on their own
        // danmu.
        UserSession.getInstance().setUser(UserBaseModel().apply { userId = 871; phoneNo = "13800000000"; socialName = "小红" })
        val activity = Robolectric.buildActivity(MyBarrageActivity::class.java).setup().get()
        // The item is the adapter's own object; the later wait on its commentCount passes only if
        // the screen updates that object in place.
        val item = listed<DanmuResponse>(activity, R.id.rv_my_post, 1)[0]
        val rv = activity.findViewById<RecyclerView>(R.id.rv_my_post)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.iv_danmu_list_edit).performClick()
        // The popup is read without a null check, so the edit tap must open one.
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        pop.findViewById<android.widget.EditText>(R.id.input).setText("谢谢")
        pop.findViewById<android.view.View>(R.id.send_btn).performClick()
        waitFor { item.commentCount == 1 }
        assertEquals("谢谢", item.getComments()!![0].text)
    }

    @Test
    fun myLikedListsTheDanmuTheUserLiked() {
        val liked = post(841, "喜欢这条")
        post(841, "没点赞")
        // User 842 likes with type 3.
        runBlocking { Repository.updateDanmuLike(842, 0, 3, liked) }
        login(842)
        val activity = Robolectric.buildActivity(MyLikeActivity::class.java).setup().get()
        val items = listed<DanmuResponse>(activity, R.id.rv_my_like, 1)
        // Only the liked danmu is listed, not 841's other post.
        assertEquals(listOf("喜欢这条"), items.map { it.text })
        // likeStatus 1 marks the danmu as liked by the viewer.
        assertEquals(1, items[0].likeStatus)
    }
}
