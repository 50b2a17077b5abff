/*
 * Robolectric tests for two danmu popups: DanmuEditMorePop, whose two menu labels depend on the
 * setupMenu arguments and whose taps reach the listener with the item's position, and EmojiPop,
 * whose emoji views report a number to the select listener. Each listener is an anonymous object
 * that overrides a single callback method, onMenuItemClick in one popup and onItemClick in the
 * other, and each of the two still receives its click.
 */
package com.calmedor.weightrecord.ui.danmu

import android.view.View
import android.widget.TextView
import com.calmedor.weightrecord.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DanmuPopsTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun commentMenuOffersDeleteAndReportOnOwnDanmuAndReachesEitherListenerName() {
        // Collects the positions from both popups in click order; the second popup adds 10, so its
        // first item is recorded as 10 and the two popups can be told apart.
        val picked = mutableListOf<Int>()
        val pop = DanmuEditMorePop(context, object : DanmuEditMorePop.OnPopItemClickListener {
            override fun onMenuItemClick(view: View, position: Int) {
                picked.add(position)
            }
        }).setupMenu(1, true)
        assertEquals("删除", pop.findViewById<TextView>(R.id.tv_menu_first).text)
        assertEquals("举报", pop.findViewById<TextView>(R.id.tv_menu_second).text)
        // The second menu item is position 1, so exactly one entry, 1, is recorded.
        pop.findViewById<View>(R.id.tv_menu_second).performClick()
        assertEquals(listOf(1), picked)

        // With setupMenu(2, false) the labels become 举报 then 复制, and this listener overrides only
        // onItemClick; tapping the first item gives index 0, stored as 10.
        val other = DanmuEditMorePop(context, object : DanmuEditMorePop.OnPopItemClickListener {
            override fun onItemClick(view: View, index: Int) {
                picked.add(10 + index)
            }
        }).setupMenu(2, false)
        assertEquals("举报", other.findViewById<TextView>(R.id.tv_menu_first).text)
        assertEquals("复制", other.findViewById<TextView>(R.id.tv_menu_second).text)
        other.findViewById<View>(R.id.tv_menu_first).performClick()
        assertEquals(listOf(1, 10), picked)
    }

    @Test
    fun emojiPickGivesItsLikeType() {
        var type = 0
        val pop = EmojiPop(context, object : EmojiPop.EmojiSelectListener {
            override fun onEmojiSelected(emojiView: View, picked: Int) {
                type = picked
            }
        })
        // Tapping emoji_3 hands 3 to onEmojiSelected.
        pop.findViewById<View>(R.id.emoji_3).performClick()
        assertEquals(3, type)
    }
}
