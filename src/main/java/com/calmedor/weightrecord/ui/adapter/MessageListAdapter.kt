/*
 * Binds a list of danmu notifications with two row types. Tip rows use a fixed layout and receive
 * no data. Normal rows show the relative time, the danmu text, the sender's avatar and name, and a
 * one-line summary of what the sender did. The summary is a reply, a comment or a like, chosen by
 * which of commentText and replyUserId are set, and its leading action words are greyed with a
 * span. Tapping the avatar downloads it; tapping the grey area opens a comment sheet for that
 * danmu over the current top activity.
 */
package com.calmedor.weightrecord.ui.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.DanmuMessageResponse
import com.calmedor.weightrecord.extensions.loadImageWithFallback
import com.calmedor.weightrecord.ui.base.ActivityStack
import com.calmedor.weightrecord.ui.dialog.CommentBottomDialogFragment
import com.calmedor.weightrecord.util.DateUtils
import com.calmedor.weightrecord.util.GlideUtils
import com.calmedor.weightrecord.util.LikeIconHelper
import com.calmedor.weightrecord.util.StringUtils

class MessageListAdapter(data: List<DanmuMessageResponse>?) :
    BaseMultiItemQuickAdapter<DanmuMessageResponse, BaseViewHolder>(data) {
    init {
        addItemType(DanmuMessageResponse.NORMAL_TYPE, R.layout.item_message)
        addItemType(DanmuMessageResponse.SPECIAL_TYPE, R.layout.item_new_message_tip)
    }

    override fun convert(helper: BaseViewHolder, item: DanmuMessageResponse?) {
        if (helper.itemViewType == DanmuMessageResponse.SPECIAL_TYPE) {
            return
        }
        // createTime is narrowed to Int before formatting; a null item or time leaves the text
        // null.
        helper.setText(R.id.textView21, item?.createTime?.let { DateUtils.formatRelativeTime(it.toInt()) })
        helper.setText(R.id.danmu_text_view, item?.danmuText)
        val imageView8 = helper.getView<ImageView>(R.id.imageView8)
        imageView8.loadImageWithFallback(item?.avatar)
        if (StringUtils.isNotEmpty(item?.userName)) {
            helper.setText(R.id.textView8, item?.userName)
        } else {
            helper.setText(R.id.textView8, "匿名用户")
        }
        val sb = StringBuilder()
        var colorLength: Int
        val emojiIv = helper.getView<ImageView>(R.id.emoji_iv)
        // A non-null commentText means a comment or a reply; otherwise the row is treated as a
        // like, and the like icon is shown after the text.
        if (item?.commentText != null) {
            if (item?.replyUserId != null) {
                sb.append("回复了你：")
                sb.append(item?.commentText)
                sb.append("//@" + item?.replyUserName)
                sb.append("：")
                sb.append(item?.replyText)
            } else {
                sb.append("评论了你的碎碎念：")
                sb.append(item?.commentText)
            }
            // colorLength equals the character count of the leading action phrase: 9 for the
            // comment prefix and 5 for the reply prefix. Only those words are greyed, and the
            // quoted text keeps the default color.
            colorLength = 9
            if (item?.replyUserId != null) {
                colorLength = 5
            }
            emojiIv.visibility = View.GONE
        } else {
            sb.append("送了你一个")
            emojiIv.setImageDrawable(
                LikeIconHelper.getLikeDrawable(
                    MainApplication.mContext,
                    item?.likeType
                )
            )
            emojiIv.visibility = View.VISIBLE
            // Five matches the length of the like phrase, so the whole text before the icon is
            // greyed.
            colorLength = 5
        }
        val s = SpannableString(sb)
        // The span covers indexes 0 to colorLength, exclusive at both ends for later insertions;
        // every branch sets a positive value, so the check always passes here.
        if (colorLength > 0) {
            s.setSpan(
                ForegroundColorSpan(Color.parseColor("#969899")),
                0,
                colorLength,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        helper.getView<TextView>(R.id.textView22).text = s
        helper.setOnClickListener(R.id.imageView8) {
            GlideUtils.downLoadImage(mContext, item?.avatar)
        }
        helper.setOnClickListener(
            R.id.gray_rl
        ) {
            // The top activity must be a FragmentActivity for the cast to succeed, since the
            // dialog is shown through its support fragment manager.
            val activity = ActivityStack.getInstance().topActivity
            val supportFragmentManager =
                (activity as FragmentActivity).supportFragmentManager
            val dialog: CommentBottomDialogFragment = CommentBottomDialogFragment()
            // danmuId must be non-null here; the dialog is tagged DanmuListActivity when shown.
            dialog.danmuId = item!!.danmuId!!
            dialog.isShowSquare=true
            dialog.show(supportFragmentManager, "DanmuListActivity")
        }
    }
}
