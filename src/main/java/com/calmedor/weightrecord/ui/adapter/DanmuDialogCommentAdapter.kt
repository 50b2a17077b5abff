/*
 * Shows the comments on one danmu as list rows, with relative time, avatar, name, content and a
 * badge when the commenter also posted the danmu. The shared danmu field supplies the author id
 * for those badges and the id and counters used when deleting, so updateDanmu must be called
 * before any delete. Tapping a row's more icon opens DanmuEditMorePop only for a logged-in user,
 * otherwise a login tip dialog. Delete passes through a confirmation dialog to DanmuManager, whose
 * callback removes the row and lowers the danmu's comment count.
 */
package com.calmedor.weightrecord.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.component.CommonDialog
import com.calmedor.weightrecord.extensions.getColor
import com.calmedor.weightrecord.extensions.loadUserAvatar
import com.calmedor.weightrecord.extensions.showToast
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.ui.base.ActivityStack
import com.calmedor.weightrecord.ui.danmu.DanmuEditMorePop
import com.calmedor.weightrecord.ui.danmu.ReportDanmuActivity
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog
import com.calmedor.weightrecord.ui.sign.DanmuManager
import com.calmedor.weightrecord.util.ClipboardUtils
import com.calmedor.weightrecord.util.ColorUtil
import com.calmedor.weightrecord.util.DateUtils
import com.calmedor.weightrecord.util.GlideUtils

// 弹幕评论列表 Adapter
class DanmuDialogCommentAdapter(
    val fragment: Fragment,
) : BaseQuickAdapter<DanmuResponse.Comment, BaseViewHolder>(R.layout.item_danmu_dialog_comment) {
    /**
     * The danmu these comments belong to: isLandlord reads its author id, deleteComment reads its
     * id and updates its status and count, and the more popup receives it.
     */
    var danmu: DanmuResponse? = null
    var isEnabled: Boolean = false

    /**
     * Only stores the reference without a refresh, so rows already bound keep their landlord
     * badges until they are bound again.
     */
    fun updateDanmu(danmu: DanmuResponse) {
        this.danmu = danmu
    }

    /**
     * 检查用户是否登录
     */
    private fun checkLoggedIn(): Boolean {
        // Returns the current login state and, when logged out, shows the tip dialog as a side
        // effect.
        val isLoggedIn = UserSession.getInstance().isLoggedIn
        if (!isLoggedIn) {
            val warmTipDialog = WarmTipDialog()
            // The type argument picks the login variant of WarmTipDialog.
            val args = Bundle().apply { putInt("type", WarmTipDialog.TYPE_MORE_FEATURES_LOGIN) }
            warmTipDialog.arguments = args
            // The dialog is shown through the fragment manager of whatever activity ActivityStack
            // reports on top, cast to AppCompatActivity.
            val activity = ActivityStack.getInstance().topActivity as AppCompatActivity
            warmTipDialog.show(activity.supportFragmentManager, "WarmTipDialog")
        }
        return isLoggedIn
    }

    /**
     * 显示弹幕编辑弹出窗口
     */
    private fun showMorePop(
        fragment: Fragment,
        item: DanmuResponse?,
        danmuComment: DanmuResponse.Comment?,
        view: View,
        isMe: Boolean,
        text: String,
    ) {
        // 检查用户是否登录
        if (!checkLoggedIn()) {
            // Logged out: the popup never opens and only the tip dialog shows.
            return
        }

        // 1: 可删除, 2: 举报
        var editType = 2
        // 1: 自己的评论, 2: 他人的评论
        var commentType = 2
        var isMyDanmu = false
        // Example with current user 7: on user 7's own danmu with a comment by user 9, commentType
        // is 2, isMyDanmu is true and editType is 1, so item 0 deletes and item 1 reports. On user
        // 9's danmu with a comment by 7, item 0 deletes and item 1 copies. When neither is 7, item
        // 0 reports and item 1 copies.
        commentType = if (danmuComment!!.userId == UserSession.getInstance().userId) 1 else 2
        isMyDanmu = UserSession.getInstance().userId == item!!.userid
        editType = if (isMyDanmu || commentType == 1) 1 else 2

        // The listener captures editType, isMyDanmu and commentType, so each menu tap acts on the
        // values computed for this popup.
        val pop = DanmuEditMorePop(fragment, object : DanmuEditMorePop.OnPopItemClickListener {
            override fun onMenuItemClick(view: View, position: Int) {
                when (position) {
                    0 -> if (editType == 1) {
                        showDeleteDialog(mContext, danmuComment)
                    } else {
                        ReportDanmuActivity.start(ActivityStack.getInstance().topActivity, item, danmuComment)
                    }
                    // Report sits in slot 1 only when the danmu author looks at someone else's
                    // comment; every other case copies the comment text.
                    1 -> if (isMyDanmu && commentType == 2) {
                        ReportDanmuActivity.start(ActivityStack.getInstance().topActivity, item, danmuComment)
                    } else {
                        ClipboardUtils.copy(mContext, text)
                        mContext.showToast("已复制到剪切板")
                    }
                }
            }
        })

        // Passes the same editType and report flag that the click handler above branches on, so
        // the menu and its actions depend on one ownership check.
        pop.setupMenu(editType, isMyDanmu && commentType == 2)
            .showPopupWindow(view)
    }

    /**
     * 显示删除确认弹窗
     */
    private fun showDeleteDialog(context: Context, item: DanmuResponse.Comment) {
        // The dialog cannot be cancelled from outside, so it closes only through Cancel or
        // Confirm.
        val builder = CommonDialog.Builder(context, "是否删除此条评论")
            .setNegativeButton(ColorUtil.getString(R.string.cancel)) { dialog, which ->
                dialog.dismiss()
            }
            .setPositiveButton(ColorUtil.getString(R.string.sure)) { dialog, which ->
                deleteComment(item, context)
                // Deletion runs in DanmuManager's callback, so the dialog closes before the row
                // disappears.
                dialog.dismiss()
            }
            .setCancelable(false)
        builder.create().show()
    }

    /**
     * 删除评论
     */
    private fun deleteComment(comment: DanmuResponse.Comment, context: Context) {
        // Precondition: danmu must be set, because the non-null assertion on its id throws
        // otherwise.
        DanmuManager.getInstance(context).deleteComment(
            danmu?.id!!,
            comment,
        ) { status ->
            data.remove(comment)
            // The comment has already left the adapter data. The count is then lowered but never
            // below zero: 3 becomes 2, while null or 0 becomes 0.
            if (danmu != null) {
                danmu?.commentStatus = status
                if (danmu!!.commentCount != null && danmu!!.commentCount!! > 0) {
                    danmu!!.commentCount = danmu!!.commentCount?.minus(1)
                } else {
                    danmu!!.commentCount = 0
                }
                // A full refresh redraws the list without the removed comment.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * False until updateDanmu has supplied a danmu; otherwise compares the given id with the
     * danmu's author id.
     */
    fun isLandlord(userId: Int): Boolean {
        if (danmu == null) {
            return false
        }
        return danmu!!.userid == userId
    }

    /**
     * Each bind resets every view and listener, because holders are recycled between comments.
     */
    override fun convert(helper: BaseViewHolder, item: DanmuResponse.Comment?) {
        // 设置时间为相对时间格式
        val createTime = if (item?.createTime != null) DateUtils.formatRelativeTime(item.createTime!!.toInt()) else null
        // Without a createTime the time text is set to null.
        helper.setText(R.id.textView18, createTime)

        // 设置点击事件，传递当前项
        val deleteIv = helper.getView<AppCompatImageView>(R.id.imageView5)
        // The listener rebinds to this row's comment, so the popup opens for the comment shown.
        // The comment's text must be non-null when tapped.
        deleteIv.setOnClickListener {
            showMorePop(
                fragment,
                danmu,
                item,
                deleteIv,
                item?.userId == UserSession.getInstance().userId,
                item?.text!!,
            )
        }

        val imageView = helper.getView<ImageView>(R.id.imageView2)
        // Avatar loading receives both the URL and the user id.
        imageView.loadUserAvatar(item?.avatar, item?.userId)

        // 设置用户名
        helper.setText(R.id.textView15, item?.userName)

        // 设置评论内容
        if (item != null) {
            // The tag is added only when the replied-to user posted the danmu.
            val landlordTag = if (item.replyUserId?.let { isLandlord(it.toInt()) } == true) "(楼主)" else ""

            // Example: replying to "Tom", the danmu author, with "hi" gives "回复@Tom(楼主)：hi".
            // Characters 0–1 are "回复" and "@" is at 2, so the span end 3 + 3 = 6 covers exactly
            // "@Tom" and leaves out the tag.
            if (item.replyUserId != null) {
                // 如果是回复评论，使用特定格式
                val replyText = StringBuilder()
                    .append("回复")
                    .append("@" + item.replyUserName)
                    .append(landlordTag)
                    .append("：")
                    .append(item.text)

                // 获取TextView
                val tvContent = helper.getView<TextView>(R.id.textView17)

                // 创建自定义富文本
                val spannable = SpannableString(replyText)

                // 设置用户名@部分为强调颜色
                if (item.replyUserName != null) {
                    // Black colour covers the "@" and the replied-to name.
                    spannable.setSpan(
                        ForegroundColorSpan(Color.BLACK),
                        2,
                        3 + item.replyUserName!!.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // 设置用户名@部分为粗体
                if (item.replyUserName != null) {
                    // Bold covers the same range as the colour span.
                    spannable.setSpan(
                        StyleSpan(Typeface.BOLD),
                        2,
                        3 + item.replyUserName!!.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // 设置"回复"文本的默认颜色
                spannable.setSpan(
                    ForegroundColorSpan(
                        mContext.getColor(R.color.gray_text)
                    ),
                    0,
                    2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // 设置文本
                tvContent.text = spannable
            } else {
                // 非回复评论直接显示内容
                val tvContent = helper.getView<TextView>(R.id.textView17)
                // Plain comments get no spans.
                tvContent.text = StringBuilder().append(item.text)
            }
        }

        // 点击头像显示大图
        helper.setOnClickListener(R.id.imageView2) {
            // Tapping the avatar or the user name makes the same GlideUtils call with the
            // commenter's avatar.
            GlideUtils.downLoadImage(fragment, item?.avatar)
        }
        // 点击用户名显示大头像
        helper.setOnClickListener(R.id.textView15) {
            GlideUtils.downLoadImage(fragment, item?.avatar)
        }

        // 楼主标识
        val llLandLord = helper.getView<View>(R.id.landlord_ll)
        // The badge marks comments written by the danmu's author. It is set to both VISIBLE and
        // GONE because holders are reused, and the comment must have a non-null userId.
        if (isLandlord(item?.userId!!)) {
            llLandLord.visibility = View.VISIBLE
        } else {
            llLandLord.visibility = View.GONE
        }
    }
}
