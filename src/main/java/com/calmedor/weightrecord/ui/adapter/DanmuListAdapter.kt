package com.calmedor.weightrecord.ui.adapter

import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.extensions.loadUserAvatar
import com.calmedor.weightrecord.util.DateUtils
import com.calmedor.weightrecord.util.LikeIconHelper

/**
 * A danmu feed row (feed, my posted, my liked): avatar and name (anonymous posts show no name),
 * time, text, like icon with count, comment count. Taps on the avatar, name, like icon, comment
 * button and the comments block go to the item-child listener, a long press on the like icon to
 * the item-child long-click listener. The row of setAnimDanmuId (the
 * danmu just posted) fades in once.
 */
class DanmuListAdapter : BaseQuickAdapter<DanmuResponse, BaseViewHolder>(R.layout.item_danmu_list) {

    private var animDanmuId: Long? = null

    fun setAnimDanmuId(danmuId: Long) {
        animDanmuId = danmuId
    }

    override fun convert(helper: BaseViewHolder, item: DanmuResponse?) {
        item ?: return
        val anonymous = item.anonymous == 1
        helper.getView<ImageView>(R.id.imageView).loadUserAvatar(if (anonymous) null else item.avatar, item.userid)
        helper.setText(R.id.tv_name, if (anonymous || item.nickName.isNullOrEmpty()) "匿名用户" else item.nickName)
        helper.setText(R.id.tv_time, item.createTime?.let { DateUtils.formatRelativeTime(it) })
        helper.setText(R.id.tv_danmu_text, item.text)
        val liked = item.likeStatus == 1
        val likeIcon = if (liked) LikeIconHelper.getLikeDrawable(mContext, item.likeType ?: 1) else null
        if (likeIcon != null) helper.setImageDrawable(R.id.iv_like, likeIcon) else helper.setImageResource(R.id.iv_like, R.drawable.ic_danmu_unlike)
        helper.setText(R.id.tv_like, if ((item.likeCount ?: 0) > 0) item.likeCount.toString() else "")
        val commentCount = item.commentCount ?: item.comments?.size ?: 0
        helper.setText(R.id.tv_comment_count, if (commentCount > 0) commentCount.toString() else "")
        helper.setGone(R.id.linearLayout, !item.comments.isNullOrEmpty())
        helper.addOnClickListener(R.id.imageView, R.id.tv_name, R.id.iv_like, R.id.iv_danmu_list_edit, R.id.linearLayout)
        helper.getView<View>(R.id.iv_like).setOnLongClickListener {
            onItemChildLongClickListener?.onItemChildLongClick(this, it, helper.adapterPosition - headerLayoutCount) ?: false
        }
        if (item.id != null && item.id == animDanmuId) {
            animDanmuId = null
            helper.itemView.startAnimation(AlphaAnimation(0f, 1f).apply { duration = 600 })
        }
    }
}
