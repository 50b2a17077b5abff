/*
 * Shows the signed-in user's body photos grouped by date, and lets the user either open them full
 * screen or pick two of them to build a comparison. Photos are requested through
 * ContrastFragmentViewModel. Its observed pair sends the grouped rows to ContrastAdapter and the
 * flat photo list to buildPreviewImages, which keeps previewImages for the full-screen viewer.
 * Three intent extras set the starting mode. Make-photo opens selection mode with nothing chosen.
 * A date number other than -1 opens selection mode with that date's photo of the requested body
 * type preselected. Anything else gives plain browsing with the cancel button hidden. The bottom
 * bars and the cancel button switch between the two modes, and a ContrastPhotoEvent reloads the
 * list.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.oss.ClientException
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvvm.KBaseActivity
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.ResolvedImageUrl
import com.calmedor.weightrecord.common.upload.ImageUploader
import com.calmedor.weightrecord.db.ContrastPhotoBean
import com.calmedor.weightrecord.db.ContrastPhotoTransformBean
import com.calmedor.weightrecord.extensions.gone
import com.calmedor.weightrecord.extensions.visible
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.sign.viewmodel.ContrastFragmentViewModel
import com.calmedor.weightrecord.mvvm.sign.viewmodel.SignFoodViewModel
import com.calmedor.weightrecord.ui.adapter.ContrastAdapter
import com.calmedor.weightrecord.ui.main.AddContrastPhotoActivity
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.ui.view.RoundLinearLayout
import com.calmedor.weightrecord.util.ColorAlphaUtil
import com.calmedor.weightrecord.util.DateUtils
import com.calmedor.weightrecord.util.DensityUtil
import com.calmedor.weightrecord.util.StatusBarUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo

/**
 * Uses SignFoodViewModel as its base view model type, while the photo data comes from the separate
 * contrastViewModel.
 */
class BodyPicActivity : KBaseActivity<SignFoodViewModel, ViewDataBinding>() {
    /**
     * Activity-scoped view model that loads the contrast photos; the rest of the class reaches it
     * only through getContrastViewModel().
     */
    @get:JvmName("contrastViewModelDelegate") private val contrastViewModel: ContrastFragmentViewModel by viewModels()
    /**
     * Created on first use in initView, where it is bound to rv_contrast; it carries the grouped
     * rows, the selectMode flag and the selected beans that the click handlers read.
     */
    private val adapter by lazy { ContrastAdapter() }

    /**
     * Set from the ISMAKEPHOTO extra; true opens the screen directly in two-photo selection mode.
     */
    private var makePhoto = false
    /**
     * Flat photo list taken from the first element of the view model pair; it is rebuilt into
     * previewImages on every update.
     */
    private var contrastPhotos: List<ContrastPhotoBean> = ArrayList()
    /**
     * 用于大图浏览的数据
     */
    private var previewImages = ArrayList<ImageInfo>()
    /**
     * 当前选中的日期
     */
    private var selectDateNum = -1
    /**
    当前选中类型
     */
    private var photoType: String? = null

    override fun layoutId(): Int {
        return R.layout.activity_body_pic
    }

    /**
     * Order matters here: the extras are read before initView so it can choose the starting mode,
     * and observeViewModel registers before loadContrastPhotos requests data.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true)
        intent?.run {
            makePhoto = getBooleanExtra(ISMAKEPHOTO, false)
            selectDateNum = getIntExtra(CURRENT_SELECT_DATENUM, -1)
            photoType = getStringExtra(PHOTOTYPE)
        }
        initView()
        observeViewModel()
        loadContrastPhotos()
    }

    override fun isLightStatusBar(): Triple<Boolean, Boolean, Int> {
        return Triple(true,false, R.color.white)
    }

    /**
     * Applies the current skin colour to the toolbar and buttons, wires every click handler, and
     * sets up the bottom bars for the starting mode chosen by makePhoto and selectDateNum.
     */
    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "形体照片"
        findViewById<TextView>(R.id.tv_right).text = "取消"
        findViewById<AppCompatImageView>(R.id.iv_left).setColorFilter(SkinManager.getInstance(this@BodyPicActivity).currentSkin.skinColor)
        findViewById<RelativeLayout>(R.id.left).setOnClickListener {
            finish()
        }
        findViewById<RoundLinearLayout>(R.id.rl_add_body_photo).setSolidColor(SkinManager.getInstance(this@BodyPicActivity).currentSkin.skinColor)
        findViewById<ImageView>(R.id.iv_make_photo).setColorFilter(SkinManager.getInstance(this@BodyPicActivity).currentSkin.skinColor)
        findViewById<ImageView>(R.id.iv_photo_add).setColorFilter(Color.WHITE)
        findViewById<TextView>(R.id.tv_make_photo).setTextColor(SkinManager.getInstance(this@BodyPicActivity).currentSkin.skinColor)
        findViewById<RoundLinearLayout>(R.id.rl_make_photo).run {
            setSolidAndStroke(Color.parseColor("#ffffff"), SkinManager.getInstance(this@BodyPicActivity).currentSkin.skinColor, DensityUtil.dp2px(1F), false)
        }
        adapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_contrast))
        // Outside selection mode, a tap opens the tapped photo full screen. In selection mode, it
        // refreshes the bottom bar from the adapter's selection count, so the bar stays disabled
        // and dimmed to 40% alpha until two photos are chosen.
        adapter.itemClickListener = { outPosition, inPosition, _, _ ->
            if (!adapter.selectMode) {
                previewImage(outPosition!!, inPosition!!)
            } else {
                // With two or more selected, the bar gets the full skin colour and is enabled, so
                // its click handler below can start the comparison.
                if (adapter.selectedBeans.size >= 2) {
                    findViewById<ConstraintLayout>(R.id.ll_bottom2).run {
                        setBackgroundColor(SkinManager.getInstance(this@BodyPicActivity).currentSkin.skinColor)
                        isEnabled = true
                    }
                    findViewById<TextView>(R.id.textView68).text = "开始制作"
                } else if (adapter.selectedBeans.size == 0) {
                    findViewById<ConstraintLayout>(R.id.ll_bottom2).run {
                        isEnabled = false
                        this@BodyPicActivity.findViewById<TextView>(R.id.textView68).text = "请选择2张照片"
                        setBackgroundColor(ColorAlphaUtil.alphaColor(0.4f, SkinManager.getInstance(this@BodyPicActivity).currentSkin.skinColor))
                    }
                } else if (adapter.selectedBeans.size == 1) {
                    findViewById<ConstraintLayout>(R.id.ll_bottom2).run {
                        isEnabled = false
                        this@BodyPicActivity.findViewById<TextView>(R.id.textView68).text = "请再选择1张照片"
                        setBackgroundColor(ColorAlphaUtil.alphaColor(0.4f, SkinManager.getInstance(this@BodyPicActivity).currentSkin.skinColor))
                    }
                }
            }
        }
        // Make-photo mode hides the normal bottom bar, shows the selection bar disabled and
        // dimmed, disables the make-photo button and shows the cancel button.
        if (makePhoto) {
            findViewById<ConstraintLayout>(R.id.ll_bottom).gone()
            findViewById<ConstraintLayout>(R.id.ll_bottom2).run {
                visible()
                adapter.selectMode = true
                setBackgroundColor(ColorAlphaUtil.alphaColor(0.4f, SkinManager.getInstance(this@BodyPicActivity).currentSkin.skinColor))
                this@BodyPicActivity.findViewById<RoundLinearLayout>(R.id.rl_make_photo).isEnabled = false
                this@BodyPicActivity.findViewById<TextView>(R.id.textView68).text = "请选择2张照片"
                this@BodyPicActivity.findViewById<RelativeLayout>(R.id.right).visible()
            }
        } else if (selectDateNum != -1) {
            findViewById<ConstraintLayout>(R.id.ll_bottom).gone()
            findViewById<ConstraintLayout>(R.id.ll_bottom2).run {
                visible()
                adapter.selectMode = true
                setBackgroundColor(ColorAlphaUtil.alphaColor(0.4f, SkinManager.getInstance(this@BodyPicActivity).currentSkin.skinColor))
                this@BodyPicActivity.findViewById<RoundLinearLayout>(R.id.rl_make_photo).isEnabled = false
                this@BodyPicActivity.findViewById<TextView>(R.id.textView68).text = "请再选择1张照片"
                this@BodyPicActivity.findViewById<RelativeLayout>(R.id.right).visible()
                // onInit runs initView before loadContrastPhotos, so the adapter is normally still
                // empty here; the preselection is then done by the observer in observeViewModel
                // once the photos arrive.
                if (adapter.data?.isNotEmpty() == true) {
                    adapter.data?.let {
                        selectCurrentPhoto(it)
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        } else {
            // Plain browsing has no selection to cancel, so the cancel button is hidden.
            findViewById<RelativeLayout>(R.id.right).gone()
        }
        // The click is checked again here, so the comparison screen only receives a selection of
        // at least two beans.
        findViewById<ConstraintLayout>(R.id.ll_bottom2).setOnClickListener {
            if (adapter.selectMode && adapter.selectedBeans.size >= 2) {
                MakeBodyPhotoCompareActivity.start(this, adapter.selectedBeans)
            }
        }

        // Enters selection mode from browsing, with an empty selection and the same disabled,
        // dimmed bar as make-photo mode.
        findViewById<RoundLinearLayout>(R.id.rl_make_photo).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.ll_bottom).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.ll_bottom2).visibility = View.VISIBLE
            adapter.selectMode = true
            findViewById<ConstraintLayout>(R.id.ll_bottom2).setBackgroundColor(ColorAlphaUtil.alphaColor(0.4f, SkinManager.getInstance(this@BodyPicActivity).currentSkin.skinColor))
            findViewById<RoundLinearLayout>(R.id.rl_make_photo).isEnabled = false
            findViewById<TextView>(R.id.textView68).text = "请选择2张照片"
            findViewById<RelativeLayout>(R.id.right).visibility = View.VISIBLE
        }
        // Cancel returns to browsing: the normal bar comes back, the make-photo button is
        // re-enabled, the cancel button hides itself and the adapter's selection is cleared.
        findViewById<RelativeLayout>(R.id.right).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.ll_bottom).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.ll_bottom2).visibility = View.GONE
            adapter.selectMode = false
            findViewById<RoundLinearLayout>(R.id.rl_make_photo).isEnabled = true
            it.visibility = View.GONE
            adapter.clearSelected()
        }
        // Opens the add-photo screen with today's date number.
        findViewById<RoundLinearLayout>(R.id.rl_add_body_photo).setOnClickListener {
            AddContrastPhotoActivity.to(this,DateUtils.toDateNum( Date()))
        }
    }

    /**
     * Finds the first row whose dateNum equals selectDateNum, then the first photo in that row's
     * dateList whose bodyType equals photoType. That photo is marked selected and added to the
     * adapter's selection. If no row or no photo matches, or the row's dateList is null, the
     * selection is left unchanged.
     */
    private fun selectCurrentPhoto(list:List<ContrastPhotoTransformBean>) {
        list.filter { it.dateNum == selectDateNum }.run {
            if (isNotEmpty()) {
                get(0).dateList?.filter { it.bodyType == photoType }?.run {
                    if (isNotEmpty()) {
                        get(0).isSelected = true
                    }
                    if (isNotEmpty()) {
                        adapter.addSelected(get(0))
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no user is signed in, so the list stays empty; results arrive through the
     * observer set up in observeViewModel.
     */
    private fun loadContrastPhotos() {
        UserSession.getInstance().user?.run {
            getContrastViewModel().fetchContrastPhotos(userId)
        }
    }


    /**
     * The pair's second element holds the grouped rows for the adapter, and the first holds the
     * flat photo list for previews. Preselection runs before setNewData, so the selected flag is
     * already on the bean when the rows are bound.
     */
    private fun observeViewModel() {
        getContrastViewModel().getContrastPhotoData().observe(this) {
            if (selectDateNum != -1) {
                selectCurrentPhoto(it.second)
            }
            adapter.setNewData(it.second)
            contrastPhotos = it.first
            buildPreviewImages(contrastPhotos)
        }
    }

    /**
     * Runs on the main thread for each ContrastPhotoEvent and reloads the whole list through the
     * view model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContrastPhoto(event: EventModels.ContrastPhotoEvent) {
       loadContrastPhotos()
    }
    private fun getContrastViewModel(): ContrastFragmentViewModel {
        return contrastViewModel
    }

    /**
     * Converts the tapped row and in-row position into an index in the flat previewImages list. It
     * sums the dateList sizes of all earlier rows, adds inPosition + 1, then subtracts 1 at the
     * end. With rows of 3 and 2 photos, tapping outPosition 1, inPosition 0 gives 3 + 1 = 4, so
     * index 3, the fourth image. This relies on previewImages listing the photos in the same order
     * as the rows and their dateList.
     */
    private fun previewImage(outPosition: Int, inPosition: Int) {
        var previewIndex = 0
        adapter.data.forEachIndexed { index, contrastItem ->
            if (index < outPosition) {
                previewIndex += contrastItem.dateList.size
            } else if (index == outPosition) {
                previewIndex += (inPosition + 1)
            }
        }

        // Opens the viewer in CustomImagePreviewActivity with the download button shown. Dragging
        // up or down closes it, while a tap does not.
        ImagePreview
            .getInstance()
            .setContext(this)
            .setImageInfoList(previewImages)
            .setShowDownButton(true)
            .setEnableDragClose(true)
            .setEnableUpDragClose(true)
            .setEnableClickClose(false)
            .setShowErrorToast(false)
            .setShowCloseButton(false)
            .setShowIndicator(false)
            .setIndex(previewIndex - 1)
            .start(CustomImagePreviewActivity::class.java)
    }

    /**
     * For each bean, adds one ImageInfo per non-null body field in the fixed order whole, side,
     * half, free. Each entry is tagged with its bodyType and carries the whole bean, serialized as
     * JSON, in data. A bean with only wholeBody and halfBody set adds two entries. A null or empty
     * list leaves previewImages empty, and the list is replaced rather than appended to.
     */
    private fun buildPreviewImages(images: List<ContrastPhotoBean>?) {
        val result = ArrayList<ImageInfo>()
        images?.forEachIndexed { index, it ->
            it.wholeBody?.run {
                val imageInfo = ImageInfo()
                imageInfo.bodyType = "wholeBody"
                resolveImageUrl(imageInfo, it.wholeBody)
                imageInfo.data = JSON.toJSONString(images[index])
                result.add(imageInfo)
            }
            it.sideBody?.run {
                val imageInfo = ImageInfo()
                imageInfo.bodyType = "sideBody"
                resolveImageUrl(imageInfo, it.sideBody)
                imageInfo.data = JSON.toJSONString(images[index])
                result.add(imageInfo)
            }
            it.halfBody?.run {
                val imageInfo = ImageInfo()
                imageInfo.bodyType = "halfBody"
                resolveImageUrl(imageInfo, it.halfBody)
                imageInfo.data = JSON.toJSONString(images[index])
                result.add(imageInfo)
            }
            it.freeBody?.run {
                val imageInfo = ImageInfo()
                imageInfo.bodyType = "freeBody"
                resolveImageUrl(imageInfo, it.freeBody)
                imageInfo.data = JSON.toJSONString(images[index])
                result.add(imageInfo)
            }
        }
        previewImages = result
    }

    /**
     * When resolveUrl returns a ResolvedImageUrl, its url is used; any other result is converted
     * to its string form, and thumbnail and original get the same value. A ClientException is only
     * printed, so that ImageInfo has no URLs but is still added by buildPreviewImages, which keeps
     * the preview indices in step with the rows.
     */
    private fun resolveImageUrl(imageInfo: ImageInfo, imageUrl: String) {
        try {
            val resolvedImageUrl = ImageUploader.getInstance(this).resolveUrl(imageUrl)
            if (resolvedImageUrl is ResolvedImageUrl) {
                imageInfo.thumbnailUrl = resolvedImageUrl.url
                imageInfo.originUrl = resolvedImageUrl.url
            } else {
                imageInfo.thumbnailUrl = "$resolvedImageUrl"
                imageInfo.originUrl = "$resolvedImageUrl"
            }
        } catch (e: ClientException) {
            e.printStackTrace()
        }
    }

    companion object {

        /**
         * Extra keys shared by start and by both places that read the intent, onInit and
         * onNewIntent.
         */
        const val ISMAKEPHOTO = "isMakePhoto"
        const val CURRENT_SELECT_DATENUM = "current_select_datenum"
        const val PHOTOTYPE = "photoType"

        /**
         * Java-callable entry point that forwards all its arguments to start.
         */
        @JvmStatic
        fun toActivity(context: Context, isMakePhoto:Boolean,selectDateNum:Int?,photoType:String?) {
            start(context,isMakePhoto,selectDateNum,photoType)
        }

        /**
         * Builds the intent with the three extras that onInit and onNewIntent read back; the
         * defaults ask for plain browsing.
         */
        @JvmStatic
        fun start(
            context: Context,
            isMakePhoto: Boolean = false,
            selectDateNum:Int? = null,
            photoType:String? = null
        ) {
            val intent = Intent(context, BodyPicActivity::class.java)
            intent.putExtra(ISMAKEPHOTO, isMakePhoto)
            intent.putExtra(CURRENT_SELECT_DATENUM, selectDateNum)
            intent.putExtra(PHOTOTYPE, photoType)
            context.startActivity(intent)
        }
    }

    /**
     * Applies the new starting mode to the screen that is already showing, without requesting the
     * photos again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A reused instance re-reads all three extras. Without make-photo mode, a -1 date hides the
        // cancel button, and the bottom bars are left as they are.
        intent?.run {
            makePhoto = getBooleanExtra(ISMAKEPHOTO, false)
            selectDateNum = getIntExtra(CURRENT_SELECT_DATENUM, -1)
            photoType = getStringExtra(PHOTOTYPE)
        }
        if (makePhoto) {
            findViewById<ConstraintLayout>(R.id.ll_bottom).gone()
            findViewById<ConstraintLayout>(R.id.ll_bottom2).run {
                visible()
                adapter.selectMode = true
                setBackgroundColor(ColorAlphaUtil.alphaColor(0.4f, SkinManager.getInstance(this@BodyPicActivity).currentSkin.skinColor))
                this@BodyPicActivity.findViewById<RoundLinearLayout>(R.id.rl_make_photo).isEnabled = false
                this@BodyPicActivity.findViewById<TextView>(R.id.textView68).text = "请选择2张照片"
                this@BodyPicActivity.findViewById<RelativeLayout>(R.id.right).visible()
            }
        } else if (selectDateNum != -1) {
            findViewById<ConstraintLayout>(R.id.ll_bottom).gone()
            findViewById<ConstraintLayout>(R.id.ll_bottom2).run {
                visible()
                adapter.selectMode = true
                setBackgroundColor(ColorAlphaUtil.alphaColor(0.4f, SkinManager.getInstance(this@BodyPicActivity).currentSkin.skinColor))
                this@BodyPicActivity.findViewById<RoundLinearLayout>(R.id.rl_make_photo).isEnabled = false
                this@BodyPicActivity.findViewById<TextView>(R.id.textView68).text = "请再选择1张照片"
                this@BodyPicActivity.findViewById<RelativeLayout>(R.id.right).visible()
                // Here the adapter usually already holds loaded rows, so the requested photo is
                // preselected at once and the list is redrawn.
                if (adapter.data?.isNotEmpty() == true) {
                    adapter.data?.let {
                        selectCurrentPhoto(it)
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        } else {
            findViewById<RelativeLayout>(R.id.right).gone()
        }

    }


}
