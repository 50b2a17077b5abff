/*
 * Seeds danmu through Repository.addWeightRecord and drives DanmuListActivity's list: the first
 * page, a refresh capped at 40 rows, liking with an emoji and revoking the like, and comment
 * drafts kept per danmu. post creates a danmu and returns its id, and open waits until the given
 * texts are listed. tapRow lays out a tall list, taps a view inside one danmu's row and returns
 * the popup it opened. Adapter positions are the data index plus one, since the banner header sits
 * at position 0. Each test posts with its own user ids and texts and looks for those, not for the
 * list's exact contents.
 */
package com.calmedor.weightrecord.ui.danmu

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.logic.repository.Repository
import com.calmedor.weightrecord.network.StandInApi
import com.calmedor.weightrecord.ui.adapter.DanmuDialogCommentLikeAdapter
import com.calmedor.weightrecord.ui.adapter.DanmuListAdapter
import com.calmedor.weightrecord.ui.dialog.CommentBottomDialogFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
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
import java.time.Duration

/**
 * The old danmu feed against the stand-in server: the hot feed's first page, pull to refresh, liking a row
 * with an emoji type and revoking it, and the comment input's per-danmu draft.
 */
@RunWith(RobolectricTestRunner::class)
class DanmuListActivityTest {

    @Before
    fun startServer() {
        // Sets a fixed Android ID in secure settings before the server starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "6a6b6c")
        StandInApi.server
    }

    /**
     * Clears the session user so a login does not carry over to the next test.
     */
    @After
    fun logout() = UserSession.getInstance().setUser(null)

    /**
     * Blocks on the suspend call and returns the new danmu's id; the other arguments are passed as
     * they stand.
     */
    private fun post(userId: Int, text: String): Long = runBlocking {
        Repository.addWeightRecord(null, null, 3, text, 1, userId, 60f, -1f, 2, "0", 4).apiData().id
    }

    /**
     * Loops until done() holds or 5 s of wall time pass. Each pass advances the main looper clock
     * by 20 ms, so delayed tasks run, and sleeps 5 ms for work on other threads. On timeout it
     * just returns, and the next assertion fails.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    /** Opens the feed and waits until the danmu with these texts are listed. */
    private fun open(vararg texts: String): Pair<DanmuListActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(DanmuListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.danmu_rv)
        // containsAll tolerates other danmu already on the server.
        waitFor { (list.adapter as DanmuListAdapter).data.map { it.text }.containsAll(texts.toList()) }
        return activity to list
    }

    /** Taps a view of the row of danmu [id] and returns the popup window it opened, if any. */
    private fun tapRow(list: RecyclerView, id: Long, viewId: Int): View? {
        // A height of 20000 px lays out many rows, so the holder for the target row exists.
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        // If the id is missing, indexOfFirst gives -1 and the tap lands on the header at position
        // 0.
        val row = (list.adapter as DanmuListAdapter).data.indexOfFirst { it.id == id } + 1 // the banner header comes first
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(viewId).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Returns the latest popup only while it is showing, otherwise null.
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.contentView
    }

    @Test
    fun freshListShowsPostedDanmu() {
        post(961, "旧版列表一")
        post(962, "旧版列表二")
        // Opening waits for the later post only; the assertion then requires both.
        val texts = (open("旧版列表二").second.adapter as DanmuListAdapter).data.map { it.text }
        assertTrue(texts.toString(), texts.containsAll(listOf("旧版列表一", "旧版列表二")))
    }

    @Test
    fun pullToRefreshReloadsTheFirstPageOfForty() {
        post(963, "刷新前")
        post(963, "刷新前二")
        val (activity, list) = open("刷新前二")
        // 41 new posts, so the server holds more than 40 danmu.
        for (i in 1..41) post(964, "刷新后$i")
        activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        val adapter = list.adapter as DanmuListAdapter
        waitFor { adapter.data.any { it.text == "刷新后41" } }
        // more than 40 are on the server: the old feed has one page only (no load more)
        assertEquals(40, adapter.data.size)
        assertTrue(adapter.data.any { it.text == "刷新后41" })
    }

    @Test
    fun likeWithAnEmojiTypeFromARowThenRevokeIt() {
        val id = post(965, "求点赞")
        post(965, "求点赞二")
        UserSession.getInstance().setUser(UserBaseModel().apply { userId = 966 })
        val (activity, list) = open("求点赞")
        // Reads the like types the server stores for this danmu through Repository.listDanmuLikes.
        val likes = { runBlocking { Repository.listDanmuLikes(id.toString(), 0, 20, 966, 4).data.map { it.likeType } } }
        // the rows redrawn, by adapter position (the banner header is position 0)
        val redrawn = mutableListOf<Int>()
        // Records the start position of each item-range change, so the test can see which rows
        // were redrawn.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { redrawn.add(positionStart) }
        })
        // The like icon opens an emoji popup; emoji_3 likes with type 3.
        tapRow(list, id, R.id.iv_like)!!.findViewById<View>(R.id.emoji_3).performClick()
        // likeStatus is 1 after liking and 2 after revoking, as the two waits show.
        waitFor { (list.adapter as DanmuListAdapter).data.first { it.id == id }.likeStatus == 1 }
        assertEquals(listOf(3), likes())
        val position = (list.adapter as DanmuListAdapter).data.indexOfFirst { it.id == id } + 1
        // Only the liked row was redrawn, and only once.
        assertEquals(listOf(position), redrawn)

        // the row's likes link opens the detail sheet on its likes tab, which lists the like with its emoji type
        tapRow(list, id, R.id.linearLayout)
        // The sheet is found by its tag, "DanmuListActivity".
        val sheetOfLikes = activity.supportFragmentManager.findFragmentByTag("DanmuListActivity") as CommentBottomDialogFragment
        val likers = { sheetOfLikes.view?.findViewById<RecyclerView>(R.id.rv_comment_like)?.adapter as DanmuDialogCommentLikeAdapter? }
        // Waits until the sheet's likes list holds the one like.
        waitFor { likers()?.data?.size == 1 }
        assertEquals(listOf(3), likers()!!.data.map { it.likeType })
        // closing it redraws that row
        sheetOfLikes.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // Dismissing the sheet redraws the same row a second time.
        assertEquals(listOf(position, position), redrawn)

        // tapping a liked row asks to revoke the like
        tapRow(list, id, R.id.iv_like)
        // A liked row opens a dialog tagged "circleDialog" instead of the emoji popup; its
        // rl_revser view revokes the like.
        val sheet = activity.supportFragmentManager.findFragmentByTag("circleDialog") as DialogFragment
        sheet.requireView().findViewById<View>(R.id.rl_revser).performClick()
        waitFor { (list.adapter as DanmuListAdapter).data.first { it.id == id }.likeStatus == 2 }
        // The server no longer lists any like for the danmu.
        assertEquals(emptyList<Int>(), likes())
    }

    @Test
    fun commentDraftStaysWithItsDanmuUntilSent() {
        // Two danmu, so a draft on one can be checked against the other.
        val a = post(967, "草稿甲")
        val b = post(967, "草稿乙")
        // This commenter has a phone number and a social name set, which the other tests' users
        // lack.
        UserSession.getInstance().setUser(UserBaseModel().apply { userId = 968; phoneNo = "13800000000"; socialName = "小明" })
        val list = open("草稿甲", "草稿乙").second
        val input = { pop: View -> pop.findViewById<EditText>(R.id.input) }
        var pop = tapRow(list, a, R.id.iv_danmu_list_edit)!!
        input(pop).setText("写了一半")
        pop.performClick() // a tap outside the input box closes it
        pop = tapRow(list, a, R.id.iv_danmu_list_edit)!!
        // Reopening the input for danmu a restores the unsent text.
        assertEquals("写了一半", input(pop).text.toString())
        pop.performClick()
        pop = tapRow(list, b, R.id.iv_danmu_list_edit)!!
        // Danmu b's input starts empty, so the draft belongs to a only.
        assertEquals("", input(pop).text.toString())
        pop.performClick()

        pop = tapRow(list, a, R.id.iv_danmu_list_edit)!!
        pop.findViewById<View>(R.id.send_btn).performClick()
        // The popup detaches once the comment is sent.
        waitFor { !pop.isAttachedToWindow }
        val row = (list.adapter as DanmuListAdapter).data.first { it.id == a }
        // The row gains the comment: count 1, with text equal to the draft.
        assertEquals(1, row.commentCount)
        assertEquals("写了一半", row.getComments()!![0].text)
        // After sending, the draft for a is empty again.
        assertEquals("", input(tapRow(list, a, R.id.iv_danmu_list_edit)!!).text.toString())
    }
}
