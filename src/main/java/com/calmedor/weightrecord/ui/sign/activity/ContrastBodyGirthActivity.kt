package com.calmedor.weightrecord.ui.sign.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvvm.KBaseActivity
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.sign.viewmodel.ContrastFragmentViewModel
import com.calmedor.weightrecord.ui.adapter.ContrastAdapter
import com.calmedor.weightrecord.util.StatusBarUtils

/**
 * The body entry of the personal centre: the user's body photos by day (with the day's weight,
 * lightest and heaviest day marked); a photo opens the gallery (BodyPicActivity) with it picked for
 * a comparison, the girth tab the body-girth table with its landscape view (BodyGirthActivity).
 */
class ContrastBodyGirthActivity : KBaseActivity<ContrastFragmentViewModel, ViewDataBinding>() {

    private val adapter by lazy { ContrastAdapter() }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ContrastBodyGirthActivity::class.java))
        }
    }

    override fun isLightStatusBar(): Triple<Boolean, Boolean, Int> = Triple(true, false, R.color.white)

    override fun layoutId(): Int = R.layout.activity_contrast_body_girth

    override fun onInit(savedInstanceState: Bundle?) {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true)
        findViewById<AppCompatImageView>(R.id.id_left).run {
            setColorFilter(themeFormId.skinColor)
            setOnClickListener { finish() }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.rv_contrast)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(recyclerView)
        adapter.itemClickListener = { _, _, _, photo -> BodyPicActivity.toActivity(this, false, photo.dateNum, photo.bodyType) }
        viewModel.getContrastPhotoData().observe(this) {
            adapter.setNewData(it.second)
            showPhotoEmpty()
        }
        findViewById<TextView>(R.id.tv_tab_photo).setTextColor(themeFormId.skinColor)
        findViewById<TextView>(R.id.tv_tab_girth).setOnClickListener { BodyGirthActivity.toActivity(this) }
        viewModel.fetchContrastPhotos(UserSession.getInstance().userId)
    }

    /** The empty hint shows once the photos were read and there are none. */
    private fun showPhotoEmpty() {
        val empty = viewModel.getContrastPhotoData().value?.second?.isEmpty() == true
        findViewById<View>(R.id.tv_photo_empty).visibility = if (empty) View.VISIBLE else View.GONE
    }
}
