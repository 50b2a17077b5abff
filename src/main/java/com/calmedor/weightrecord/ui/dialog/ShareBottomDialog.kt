/*
 * A bottom-anchored share sheet that turns a tap on one of five targets into an index from 0 to 4.
 * The dialog inflates its layout and sizes its window during construction. Callers then either
 * assign `listener` directly or pass a `ShareDialogListener` through `setListener`. Each tap is
 * reported to `Tracker`, then passed to the listener, and then closes the dialog.
 */
package com.calmedor.weightrecord.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bytedance.applog.tracker.Tracker
import com.calmedor.weightrecord.R

/**
 * 底部分享弹窗
 *
 * @param context 上下文
 * 触摸外部可关闭
 */
class ShareBottomDialog(context: Context) : Dialog(context) {
    
    /**
     * The layout is inflated with no parent, so its root layout params are ignored; the window
     * attributes set in `init` decide the sheet's size and position.
     */
    private val contentView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_main_share_bottom, null)
    }
    
    /**
     * 分享方式选择回调，参数为选中的分享方式索引和被点击的 View
     *  0: 微信好友
     *  1: 朋友圈
     *  2: QQ
     *  3: 微博
     *  4: 下载
     */
    var listener: ((Int, View) -> Unit)? = null

    /**
     * One callback per share target (MakeBodyPhotoCompareActivity). The Weibo entry (index 3) goes
     * to onClickQZone, the fourth social slot.
     */
    interface ShareDialogListener {
        fun onClickWeiChat(dialog: ShareBottomDialog)
        fun onClickWeChatMoment(dialog: ShareBottomDialog)
        fun onClickQZone(dialog: ShareBottomDialog)
        fun onClickQQ(dialog: ShareBottomDialog)
        fun onClickSaveToAlbum(dialog: ShareBottomDialog)
    }

    /**
     * This replaces whatever lambda `listener` held before, so only the most recent listener
     * receives clicks. Any index outside 0 to 4 matches no branch and is ignored.
     */
    fun setListener(shareListener: ShareDialogListener) {
        listener = { index, _ ->
            when (index) {
                0 -> shareListener.onClickWeiChat(this)
                1 -> shareListener.onClickWeChatMoment(this)
                2 -> shareListener.onClickQQ(this)
                3 -> shareListener.onClickQZone(this)
                4 -> shareListener.onClickSaveToAlbum(this)
            }
        }
    }
    
    init {
        window!!.let { window ->
            // 消除dialog自生默认样式
            window.decorView.setPadding(0, 0, 0, 0)
            // Full width and content height, pinned to the bottom edge. Assigning `params` back to
            // `window.attributes` is what makes the window apply these changes.
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            window.attributes = params
            // The decor background is transparent, so only the inflated layout's own background is
            // drawn.
            window.decorView.setBackgroundColor(Color.TRANSPARENT)
        }
        // The window is configured first and the content is set afterwards.
        setContentView(contentView)
        setCanceledOnTouchOutside(true) // 触摸外部可关闭
        
        // 设置点击事件
        bindClickListeners(contentView)
    }
    
    /**
     * 绑定点击事件
     */
    private fun bindClickListeners(view: View) {
        // Each handler follows the same order: track the click, call the listener with a fixed
        // index, then dismiss. The dialog closes even when no listener is set. The indices here
        // must stay in line with the mapping in `setListener`.
        view.findViewById<LinearLayout>(com.xindear.lite.R.id.layout_wechat).setOnClickListener { v ->
            Tracker.onClick(v)
            listener?.invoke(0, v)
            dismiss()
        }
        
        view.findViewById<LinearLayout>(com.xindear.lite.R.id.layout_wechat_circle).setOnClickListener { v ->
            Tracker.onClick(v)
            listener?.invoke(1, v)
            dismiss()
        }
        
        view.findViewById<LinearLayout>(com.xindear.lite.R.id.layout_qq).setOnClickListener { v ->
            Tracker.onClick(v)
            listener?.invoke(2, v)
            dismiss()
        }
        
        view.findViewById<LinearLayout>(com.xindear.lite.R.id.layout_sina).setOnClickListener { v ->
            Tracker.onClick(v)
            listener?.invoke(3, v)
            dismiss()
        }
        
        view.findViewById<LinearLayout>(com.xindear.lite.R.id.layout_download).setOnClickListener { v ->
            Tracker.onClick(v)
            listener?.invoke(4, v)
            dismiss()
        }
    }
}
