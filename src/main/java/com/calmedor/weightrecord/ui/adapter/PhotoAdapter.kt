/*
 * Binds contrast photos and shows their selection state. In select mode, unselected photos show
 * top_view, while a selected photo hides it and shows a frame and the rimg_photo_select view, both
 * tinted with the current skin color. Each image loads through Glide from the URL ImageUploader
 * builds from imgUrl.
 */
package com.calmedor.weightrecord.ui.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.upload.ImageUploader
import com.calmedor.weightrecord.db.ContrastPhotoBean
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.ui.view.RoundImageView
import com.calmedor.weightrecord.ui.view.RoundRelativeLayout
import com.calmedor.weightrecord.util.DensityUtil

class PhotoAdapter :
    BaseQuickAdapter<ContrastPhotoBean, BaseViewHolder>(R.layout.item_photo_layput) {
    private var selectMode = false


    /**
     * Affects only rows bound afterwards, so the caller must refresh the list for the change to
     * show.
     */
    fun setSelectMode(enable: Boolean) {
        this.selectMode = enable
    }

    override fun convert(helper: BaseViewHolder, item: ContrastPhotoBean) {
        val ivPhoto = helper.getView<ImageView>(R.id.iv_photo)
        val topView = helper.getView<View>(R.id.top_view)
        if (selectMode) {
            topView.visibility = View.VISIBLE
        } else {
            topView.visibility = View.GONE
        }
        val rlPhotoBg = helper.getView<RoundRelativeLayout>(R.id.rl_photo_bg)
        // Selection overrides select mode and hides top_view even if it was just shown; setBgColor
        // receives the skin color and 3dp converted to pixels.
        if (item.isSelected) {
            topView.visibility = View.GONE
            rlPhotoBg.visibility = View.VISIBLE
            rlPhotoBg.setBgColor(
                SkinManager.getInstance(mContext).currentSkin.skinColor,
                DensityUtil.dpToPx(3F)
            )
            helper.getView<RoundImageView>(R.id.rimg_photo_select)
                .setBackgroundColor(SkinManager.getInstance(mContext).currentSkin.skinColor)
        } else {
            rlPhotoBg.visibility = View.GONE
        }
        Glide.with(mContext).load(ImageUploader.getInstance(mContext).getImageUrl(item.imgUrl))
            .into(ivPhoto)
    }
}
