/*
 * Shows the five-emoji popup from pop_danmu_emoji and sends a tap on an emoji to whichever
 * listener interface the caller passed. Each constructor wraps its listener in a lambda and hands
 * it to bind. bind attaches one click handler per emoji id; the handler passes on the tapped view
 * and its position, then dismisses the popup.
 */
package com.calmedor.weightrecord.ui.danmu

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.calmedor.weightrecord.R
import razerdp.basepopup.BasePopupWindow

/**
 * The emoji picker of a long press on the like icon: each emoji is a like type (1 to 5, the
 * position the listener gets); picking one closes the popup.
 */
class EmojiPop : BasePopupWindow {

    interface OnEmojiClickListener {
        fun onEmojiClick(view: View, i: Int)
    }

    interface EmojiSelectListener {
        fun onEmojiSelected(emojiView: View, type: Int)
    }

    interface OnPopItemClickListener {
        fun onItemClick(view: View, pos: Int)
    }

    constructor(context: Context, listener: OnEmojiClickListener) : super(context) {
        bind { view, type -> listener.onEmojiClick(view, type) }
    }

    constructor(context: Context, listener: EmojiSelectListener) : super(context) {
        bind { view, type -> listener.onEmojiSelected(view, type) }
    }

    constructor(fragment: Fragment, listener: EmojiSelectListener) : super(fragment) {
        bind { view, type -> listener.onEmojiSelected(view, type) }
    }

    constructor(context: Context, listener: OnPopItemClickListener) : super(context) {
        bind { view, type -> listener.onItemClick(view, type) }
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.pop_danmu_emoji)

    /**
     * The order of EMOJI_IDS fixes the numbers a listener receives: emoji_1 gives 1 and emoji_5
     * gives 5, because each handler reports index + 1.
     */
    private fun bind(onPick: (View, Int) -> Unit) {
        EMOJI_IDS.forEachIndexed { index, id ->
            findViewById<View>(id).setOnClickListener {
                onPick(it, index + 1)
                // Dismissing after the callback means a pick always closes the popup, whatever the
                // listener does.
                dismiss()
            }
        }
    }

    companion object {
        private val EMOJI_IDS = intArrayOf(R.id.emoji_1, R.id.emoji_2, R.id.emoji_3, R.id.emoji_4, R.id.emoji_5)
    }
}
