/*
 * Binds the current user's comment rows, each showing a relative time, the danmu text, the
 * commenter's avatar and name, and the comment body, which gets a reply header when it answers
 * another user. Tapping the gray area opens the comment sheet for that danmu on the top activity,
 * and tapping the avatar downloads it through the host fragment. The more icon opens a menu only
 * after the login check passes. Deleting goes from that menu through a confirm dialog to
 * DanmuManager, whose callback removes the row from the adapter data and rebinds the list.
 */
package com.calmedor.weightrecord.ui.adapter

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bytedance.applog.tracker.Tracker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.component.CommonDialog
import com.calmedor.weightrecord.extensions.loadUserAvatar
import com.calmedor.weightrecord.extensions.showToast
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.logic.model.CommentBean
import com.calmedor.weightrecord.ui.base.ActivityStack
import com.calmedor.weightrecord.ui.danmu.DanmuEditMorePop
import com.calmedor.weightrecord.ui.dialog.CommentBottomDialogFragment
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog
import com.calmedor.weightrecord.ui.sign.DanmuManager
import com.calmedor.weightrecord.util.ClipboardUtils
import com.calmedor.weightrecord.util.ColorUtil
import com.calmedor.weightrecord.util.DateUtils
import com.calmedor.weightrecord.util.GlideUtils

class MyCommentAdapter(val fragment: Fragment) : BaseQuickAdapter<CommentBean, BaseViewHolder>(
    R.layout.item_my_comment) {

    override fun convert(helper: BaseViewHolder, item: CommentBean?) {
        val createTime = item?.createTime
        var time: String? = null
        if (item != null && item.createTime != null) {
            // createTime is treated as seconds and scaled to milliseconds; a null item or null
            // createTime leaves time null, so the time text is empty.
            time = DateUtils.formatRelativeDateTime(createTime!!.toInt() * 1000L)
        }
        helper.setText(R.id.textView21, time)
        helper.setText(R.id.danmu_text_view, item?.danmuText)
        val imageView8 = helper.getView<ImageView>(R.id.imageView8)
        imageView8.loadUserAvatar(item?.avatar, item?.userId)
        helper.setText(R.id.textView8, item?.userName)
        val sb = StringBuilder()
        var blueLength = 0
        // A reply is recognized only when replyUserId is present and above zero; otherwise just
        // the comment text is shown. Example: replyUserName A, text x and replyText y give
        // 回复@A：x//@A：y, and blueLength 2 covers only the leading 回复.
        if (item?.replyUserId != null && item.replyUserId!! > 0) {
            sb.append("回复")
            sb.append("@" + item?.replyUserName)
            sb.append("：")
            sb.append(item?.text)
            sb.append("//@" + item?.replyUserName)
            sb.append("：")
            sb.append(item?.replyText)
            blueLength = "回复".length
        } else {
            sb.append(item?.text)
        }
        val mSpannableString = SpannableString(sb)
        // The span colors characters 0 until blueLength with the fixed color; plain comments have
        // blueLength 0 and get no span.
        if (blueLength > 0) { //字符颜色
            val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#969899"))
            mSpannableString.setSpan(foregroundColorSpan, 0, blueLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        helper.getView<TextView>(R.id.textView22).text = mSpannableString
        // Listeners are set again on every bind because rows are recycled, so each closure
        // captures the item the row currently shows.
        helper.setOnClickListener(R.id.gray_rl) { it -> showCommentDialog(item, it) }
        helper.setOnClickListener(R.id.imageView8) { it -> downloadAvatar(item, it) }
        helper.getView<ImageView>(R.id.imageView9).setOnClickListener { it -> onMoreClick(item, helper, it) }
    }

    /**
     * The fragment manager comes from the top activity in ActivityStack, which must be a
     * FragmentActivity, not from the adapter's context; item and its danmuId must be non-null.
     */
    private fun showCommentDialog(item: CommentBean?, it: View) {
        Tracker.onClick(it)
        val fragmentManager = ActivityStack.getInstance().topActivity.let {
            (it as FragmentActivity).supportFragmentManager
        }
        val commentBottomDialogFragment = CommentBottomDialogFragment()
        commentBottomDialogFragment.danmuId = item?.danmuId!!
        commentBottomDialogFragment.show(fragmentManager, "DanmuListActivity")
    }

    private fun downloadAvatar(item: CommentBean?, it: View) {
        Tracker.onClick(it)
        GlideUtils.downLoadImage(fragment, item?.avatar)
    }

    /**
     * A null item does nothing. A non-null item must have danmuText, and that text, not the
     * comment text, is what the copy action puts on the clipboard.
     */
    private fun onMoreClick(item: CommentBean?, helper: BaseViewHolder, view: View) {
        Tracker.onClick(view)
        item?.let {
            showMorePop(item, view, helper.adapterPosition, item.danmuText!!)
        }
    }

    private fun showMorePop(bean: CommentBean, view: View, position: Int, text: String) {
        if (!checkLoggedIn()) return
        // Menu index 0 asks to delete this comment, and index 1 copies the text and shows a toast;
        // any other index is ignored.
        val mPop = DanmuEditMorePop(mContext, object : DanmuEditMorePop.OnPopItemClickListener {
            override fun onItemClick(view: View, index: Int) {
                when (index) {
                    0 -> showDeleteDialog(mContext, bean)
                    1 -> {
                        ClipboardUtils.copyText(mContext, text)
                        mContext.showToast("已复制到剪切板")
                    }
                }
            }

        })
        mPop.initMenu(1).showPopupWindow(view)
    }

    /**
     * Returns true when a user is logged in. Otherwise it shows WarmTipDialog with the login type
     * argument on the top activity, which must be an AppCompatActivity, and returns false so no
     * menu appears.
     */
    private fun checkLoggedIn() =
        if (UserSession.getInstance().isLoggedIn) {
            true
        } else {
            WarmTipDialog().run {
                arguments = Bundle().apply { putInt("type", WarmTipDialog.TYPE_MORE_FEATURES_LOGIN) }
                show((ActivityStack.getInstance().topActivity as AppCompatActivity).supportFragmentManager,
                    "WarmTipDialog")
            }
            false
        }

    /**
     * The dialog is not cancelable, so only its buttons close it; only the positive button starts
     * deletion, and it dismisses right after starting the request.
     */
    private fun showDeleteDialog(adapterContext: Context, item: CommentBean?) {
        CommonDialog.Builder(adapterContext, "是否删除此条评论")
            .setNegativeButton(ColorUtil.getString(R.string.cancel)) { dialog, which ->
                Tracker.onClick(dialog, which)
                dialog.dismiss()
            }
            .setPositiveButton(ColorUtil.getString(R.string.sure)) { dialog, which ->
                Tracker.onClick(dialog, which)
                deleteComment(item, adapterContext)
                dialog.dismiss()
            }.setCancelable(false).create().show()
    }

    private fun deleteComment(item: CommentBean?, adapterContext: Context) {
        // Only a non-negative callback result removes the item. Removal edits the adapter's data
        // list and then rebinds every row, not just one position.
        DanmuManager.getInstance(adapterContext).deleteCommentBean(item?.danmuId!!, item) {
            if (it >= 0) {
                data.remove(item)
                notifyDataSetChanged()
            }
        }
    }
}
