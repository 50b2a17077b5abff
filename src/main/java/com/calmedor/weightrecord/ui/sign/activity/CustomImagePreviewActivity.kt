/*
 * Builds its whole screen in code: a black frame holding a ViewPager2 of full-screen images, with
 * a text button laid over it. The image list and the start page both come from the ImagePreview
 * singleton, so it must be filled before this screen opens. Each page loads its image's originUrl
 * with Glide. The button reads the current page's ImageInfo, parses its data as a
 * ContrastPhotoBean and reopens the gallery for that day and pose.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.calmedor.weightrecord.db.ContrastPhotoBean
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo

/**
 * Full-screen body photos (BodyPicActivity's preview): the pictures of ImagePreview, paged from its
 * index. "制作对比照" goes back to the gallery in selection mode with the shown photo preselected
 * (its day from the record JSON in data, its pose from bodyType).
 */
class CustomImagePreviewActivity : AppCompatActivity() {

    lateinit var viewPager: ViewPager2
    lateinit var makeCompare: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val images = ImagePreview.getInstance().imageInfoList
        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        viewPager = ViewPager2(this)
        viewPager.adapter = PreviewAdapter(images)
        // -1 is MATCH_PARENT for both sides, so the pager fills the frame.
        root.addView(viewPager, FrameLayout.LayoutParams(-1, -1))
        makeCompare = TextView(this)
        makeCompare.text = "制作对比照"
        makeCompare.setTextColor(Color.WHITE)
        makeCompare.setPadding(40, 40, 40, 40)
        // -2 is WRAP_CONTENT; the button is added after the pager, so it draws on top of it,
        // pinned to the bottom end corner.
        root.addView(makeCompare, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END))
        setContentView(root)
        // Runs after the adapter is set, so the index has pages to land on; false jumps straight
        // there instead of scrolling through the earlier pages.
        viewPager.setCurrentItem(ImagePreview.getInstance().index, false)
        makeCompare.setOnClickListener {
            // currentItem indexes the same list the adapter shows, so the info matches the visible
            // photo.
            val info = images[viewPager.currentItem]
            val bean = JSON.parseObject(info.data, ContrastPhotoBean::class.java)
            // Only dateNum is taken from the parsed record; the pose comes from the ImageInfo's
            // bodyType.
            BodyPicActivity.toActivity(this, false, bean.dateNum, info.bodyType)
            finish()
        }
    }

    private class PreviewAdapter(val images: List<ImageInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val imageView = ImageView(parent.context)
            imageView.layoutParams = ViewGroup.LayoutParams(-1, -1)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            // The ImageView is the whole item view, so an anonymous holder is enough and binding
            // casts itemView back.
            return object : RecyclerView.ViewHolder(imageView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Glide.with(view) ties the load to that view, and into() replaces any earlier load
            // when the holder is reused.
            Glide.with(holder.itemView).load(images[position].originUrl).into(holder.itemView as ImageView)
        }

        override fun getItemCount() = images.size
    }
}
