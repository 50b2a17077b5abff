/*
 * Binds the user's own danmu posts with a relative time, the text, a like control and an optional
 * delete icon. Like state is read from likeStatus and likeCount on each item. Tapping the icon or
 * the count asks DanmuManager to like the post and rebinds all rows in its callback, so the shown
 * state is whatever the item holds afterwards. The delete icon shows only while deleteVisible is
 * set, and confirming its dialog has DanmuManager remove the post before it is dropped from the
 * adapter data.
 */
package com.calmedor.weightrecord.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bytedance.applog.tracker.Tracker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.component.CommonDialog
import com.calmedor.weightrecord.ui.sign.DanmuManager
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.util.ColorUtil
import com.calmedor.weightrecord.util.DateUtils

class MyDanmuListAdapter(data: MutableList<DanmuResponse>?) : BaseQuickAdapter<DanmuResponse,
    BaseViewHolder>(R.layout.item_my_danmu_list, data) {

    private var refreshing: Boolean = false

    override fun convert(helper: BaseViewHolder, item: DanmuResponse?) {
        val createTime = item?.createTime
        var time: String? = null
        if (item != null && item.createTime != null) {
            // Here createTime goes to formatRelativeTime as a plain Int with no scaling; a null
            // item or null time leaves the date text empty.
            time = DateUtils.formatRelativeTime(createTime!!.toInt())
        }
        helper.setText(R.id.date_tv, time)
        helper.setText(R.id.text_detail_tv, item?.text)
        val likeCountTv = helper.getView<TextView>(R.id.like_count_tv)
        val likeImageView = helper.getView<ImageView>(R.id.like_iv)
        val skinColorId = SkinManager.getInstance(MainApplication.mContext).currentSkin.skinColor
        // The count shows only when likeCount is present and above zero. Example: 3 shows "3",
        // while 0 or null hides the view.
        if (item?.likeCount != null) {
            if (item.likeCount!! > 0) {
                likeCountTv?.visibility = View.VISIBLE
                likeCountTv?.text = item.likeCount.toString()
            } else {
                likeCountTv?.visibility = View.GONE
            }
        } else {
            likeCountTv?.visibility = View.GONE
        }
        // Any likeStatus other than 2 draws the like icon, tinted together with the count in the
        // current skin color. Both 2 and null draw the unlike icon with the count in the fixed
        // color and a color filter of 0.
        if (item?.likeStatus != null) {
            if (item.likeStatus != 2) {
                likeCountTv?.setTextColor(skinColorId)
                likeImageView!!.setImageResource(R.drawable.ic_danmu_like)
                likeImageView.setColorFilter(skinColorId)
            } else {
                likeImageView!!.setImageResource(R.drawable.ic_danmu_unlike)
                likeCountTv?.setTextColor(Color.parseColor("#666666"))
                likeImageView.setColorFilter(0)
            }
        } else {
            likeImageView!!.setImageResource(R.drawable.ic_danmu_unlike)
            likeCountTv?.setTextColor(Color.parseColor("#666666"))
            likeImageView.setColorFilter(0)
        }
        // The icon and the count start the same like request; item must be non-null at tap time.
        likeImageView?.setOnClickListener(View.OnClickListener { it ->
            Tracker.onClick(it)
            val context = it.context
            toggleLike(item!!, context)
        })
        likeCountTv?.setOnClickListener(View.OnClickListener { it ->
            Tracker.onClick(it)
            val context = it.context
            toggleLike(item!!, context)
        })
        var deleteIv = helper.getView<AppCompatImageView>(R.id.delete_iv)
        // deleteVisible is read at bind time, so changing it affects only rows bound afterwards.
        if (deleteVisible){
            deleteIv?.visibility = View.VISIBLE
        } else{
            deleteIv?.visibility = View.GONE
        }
        deleteIv?.setOnClickListener(View.OnClickListener { it ->
            Tracker.onClick(it)
            val context = it.context
            showDeleteDialog(context, item)
        })
    }

    private var deleteVisible = false

    /**
     * Only stores the flag; the caller must refresh the list for rows already on screen to show or
     * hide the delete icon.
     */
    fun setDeleteVisible(deleteVisible: Boolean) {
        this.deleteVisible = deleteVisible
    }

    private fun deleteDanmu(danmuResponse: DanmuResponse?, context: Context) {
        // The removal callback drops the item from data without checking any result, then rebinds
        // all rows.
        DanmuManager.getInstance(context).removeDanmu(danmuResponse) {
            data.remove(danmuResponse)
            notifyDataSetChanged()
        }
    }

    private fun toggleLike(danmuResponse: DanmuResponse, context: Context) {
        // Nothing here changes likeStatus or likeCount, so the rebind shows new values only if
        // likeDanmu updated the item before calling back.
        DanmuManager.getInstance(context).likeDanmu(danmuResponse) {
            notifyDataSetChanged()
        }
    }

    private fun showDeleteDialog(adapterContext: Context, item: DanmuResponse?) {
        CommonDialog.Builder(adapterContext, "是否删除此条碎碎念")
                .setNegativeButton(ColorUtil.getString(R.string.cancel)) { dialog, which ->
                    Tracker.onClick(dialog, which)
                    dialog.dismiss()
                }
                .setPositiveButton(ColorUtil.getString(R.string.sure)) { dialog, which ->
                    Tracker.onClick(dialog, which)
                    deleteDanmu(item, adapterContext)
                    dialog.dismiss()
                }.setCancelable(false).create().show()
    }
}
