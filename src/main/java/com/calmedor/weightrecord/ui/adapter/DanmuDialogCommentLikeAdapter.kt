package com.calmedor.weightrecord.ui.adapter

import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.DanmuLikeResponse
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.util.GlideUtils
import com.calmedor.weightrecord.util.LikeIconHelper

import library.image.glide.ImageUrlModel

class DanmuDialogCommentLikeAdapter(val fragment: Fragment) : BaseQuickAdapter<DanmuLikeResponse, BaseViewHolder>(R.layout.item_danmu_dialog_comment_like) {

    val skinColor5 = SkinManager
        .getInstance(mContext)
        .currentSkin.skinColor

    override fun convert(helper: BaseViewHolder, item: DanmuLikeResponse?) {
        helper.setImageDrawable(R.id.iv_like,LikeIconHelper.getLikeDrawable(MainApplication.mContext,item?.likeType))

        val ivFace = helper.getView<ImageView>(R.id.iv_avatar)
        // item must not be null here, because the avatar and name are read without a check. A liker
        // without an avatar gets no URL model (an empty URL throws).
        Glide.with(this.mContext).load(item!!.avatar?.let { ImageUrlModel(it) }).apply(
            RequestOptions.bitmapTransform(CircleCrop())).into(ivFace)

        helper.setText(R.id.tv_name,item.userName)

        // Tapping the avatar and tapping the name both download the same avatar image.
        helper.setOnClickListener(R.id.iv_avatar){
            GlideUtils.downLoadImage(fragment, item.avatar)
        }
        helper.setOnClickListener(R.id.tv_name){
            GlideUtils.downLoadImage(fragment, item.avatar)
        }
    }
}
