/*
 * Shows two body photos side by side for comparison, lets the user pick one of three layouts and
 * toggle extra details, then shares or saves a snapshot of the finished card. The photo list
 * arrives as an intent extra, is sorted by dateNum, and its first two entries fill every layout's
 * before and after slots with image, weight, date and BMI. Switches show or hide the weight, BMI,
 * day-count and avatar rows, and the three type icons choose which layout is visible. Saving or
 * sharing goes through a bottom dialog and a storage-permission request; only then is cardview
 * drawn into a bitmap and passed to the share manager or the media store.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.media.UMImage
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.common.AppConstants
import com.calmedor.weightrecord.common.upload.ImageUploader
import com.calmedor.weightrecord.component.EnumWeightUnit
import com.calmedor.weightrecord.db.ContrastPhotoBean
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.db.UserPreferences
import com.calmedor.weightrecord.extensions.gone
import com.calmedor.weightrecord.extensions.invisible
import com.calmedor.weightrecord.extensions.loadUserAvatar
import com.calmedor.weightrecord.extensions.visible
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.login.share.MainShareManager
import com.calmedor.weightrecord.ui.base.ActivityStack
import com.calmedor.weightrecord.ui.dialog.ShareBottomDialog
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.ui.target.BodyMetrics
import com.calmedor.weightrecord.util.AppInstallUtils
import com.calmedor.weightrecord.util.BitmapUtil
import com.calmedor.weightrecord.util.ColorUtil
import com.calmedor.weightrecord.util.DateUtils
import com.calmedor.weightrecord.util.ImageFileUtil
import com.calmedor.weightrecord.util.WeightFormatter
import com.yunmai.library.util.NumberUtil
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.activity_make_body_photo_compare.*

import java.io.Serializable
import java.util.ArrayList

class MakeBodyPhotoCompareActivity : YmBasicActivity() {

    /**
     * Replaced by the intent extra in onCreate. loadData reads indices 0 and 1 directly, so the
     * list must hold at least two entries by the time it runs.
     */
    private var photoList = ArrayList<ContrastPhotoBean>()

    /**
     * Set from the session in loadData. updateBmi and the BMI switch read it for the height; while
     * it is null, updateBmi leaves its view untouched.
     */
    private var user: UserBaseModel? = null

    /**
     * Created in loadData. Every share path stores the latest snapshot into it before calling a
     * share method, and the safe calls make those steps do nothing if loadData has not run.
     */
    private var shareManager: MainShareManager? = null

    /**
     * The most recent snapshot of cardview. It is redrawn on every share or save, so it reflects
     * the switches and layout as they are at that moment.
     */
    private var shareBitmap: Bitmap? = null

    /**
     * Both permissions are requested together. RxPermissions emits a single true only when every
     * one of them is granted.
     */
    private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    private val shareFileName = "shareComparePhoto.jpg"
    /**
     * The share manager is built with this path and saveToAlbum writes to it, so each save
     * overwrites the file from the previous one.
     */
    private val sharePath = AppConstants.IMAGE_DIR + shareFileName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_body_photo_compare)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // The safe cast yields null when the extra is missing or is not an ArrayList, and in that
        // case the empty default list stays. The element type is not checked at runtime.
        val intent = intent
        if (intent != null) {
            val list = intent.getSerializableExtra(COMPARETAG) as? ArrayList<ContrastPhotoBean>
            if (list != null) {
                photoList = list
            }
        }
        // setContentView must run before both calls because they reach views through the synthetic
        // layout properties. initView only wires styling and listeners, and loadData fills in the
        // content.
        initView()
        loadData()
    }

    companion object {
        const val COMPARETAG = "COMPARETAG"
        /**
         * Boxes the list as Serializable so it travels through the intent. The receiving activity
         * sorts its own deserialized copy, not the caller's list.
         */
        fun start(context: Context, list: ArrayList<ContrastPhotoBean>) {
            val intent = Intent(context, MakeBodyPhotoCompareActivity::class.java)
            intent.putExtra(COMPARETAG, list as Serializable)
            context.startActivity(intent)
        }
    }

    /**
     * The stored value goes through ImageUploader to become a loadable URL first. Glide.with(this)
     * ties the request to this activity's lifecycle.
     */
    private fun loadPhoto(url: String, imgTarget: ImageView) {
        Glide.with(this).load(ImageUploader.getInstance(this).getImageUrl(url)).into(
                GlideImageTarget(
                        imgTarget
                )
        )
    }

    /**
     * With the no-argument CustomTarget constructor, Glide loads at the original size instead of
     * measuring the ImageView. onLoadCleared puts back the placeholder when the request is
     * cleared, so the view never keeps a drawable Glide may reuse.
     */
    private class GlideImageTarget(private val imageView: ImageView) : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            imageView.setImageDrawable(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            imageView.setImageDrawable(placeholder)
        }
    }

    // 请求图片分享的权限
    @SuppressLint("CheckResult")
    fun requestStoragePermission(position: Int) {
        // Permissions are requested on the activity at the top of ActivityStack, not necessarily
        // this instance. position is carried through unchanged to dispatchShare.
        val rxPermissions = RxPermissions(ActivityStack.getInstance().getCurrentActivity())
        rxPermissions
                .request(*storagePermissions)
                .subscribe(object : DisposableObserver<Boolean>() {
                    override fun onNext(aBoolean: Boolean) {
                        // false means at least one permission was refused. Only the toast is
                        // shown, and no snapshot is taken.
                        if (!aBoolean) {
                            Toast.makeText(this@MakeBodyPhotoCompareActivity, R.string.permissions_again_easy_photos, Toast.LENGTH_LONG).show()
                        } else {
                            dispatchShare(position)
                        }
                    }

                    override fun onComplete() {}
                    // Errors from the permission stream are swallowed, so neither a toast nor a
                    // share follows.
                    override fun onError(e: Throwable) {}
                })
    }

    /**
     * Writes "BMI x" into bmiView. x comes from BodyMetrics.calcBmi with the user's height and
     * passes through NumberUtil.round with one place. With no user, nothing changes.
     */
    private fun updateBmi(weight: Float?, bmiView: TextView) {
        val user = user
        var bmi = 0f
        if (user != null) {
            // Requires a non-null, nonzero height and a non-null, nonzero weight. If any of these
            // fails, the view is gone and bmi stays 0f.
            if (user.getHeight() != null && user.getHeight() != null && user.getHeight() != 0 && weight != null && weight != 0f) {
                bmiView.visible()
                bmi = BodyMetrics.calcBmi(weight, user.height.toFloat()).toFloat()
                bmi = NumberUtil.round(bmi, 1)
            } else {
                bmiView.gone()
            }
            // Set in both branches, so a hidden view still holds "BMI 0.0" if it is later made
            // visible by loadData or the BMI switch.
            bmiView.text = "BMI $bmi"
        }
    }

    private fun saveToAlbum() {
        // The snapshot is taken from cardview as currently displayed, so any hidden rows or
        // unselected layouts are missing from the saved image. The same bitmap is handed to the
        // share manager.
        val bitmap = BitmapUtil.createBitmapFromView(cardview)
        shareBitmap = bitmap
        shareManager?.shareBitmap = bitmap
        // Writes the file to sharePath first. insertImage then copies that path's file into the
        // gallery under shareFileName.
        val imageFilePath = ImageFileUtil.saveBitmap(bitmap, sharePath)
        //保存到相册
        try {
            // insertImage can throw when storage is unavailable. The exception is logged and a
            // failure toast is shown instead of the "saved" one.
            val url = MediaStore.Images.Media.insertImage(
                    contentResolver, imageFilePath, shareFileName, null
            )
            // Asks the media scanner to index the URI returned by insertImage, so gallery apps
            // list the new image.
            sendBroadcast(
                    Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse(url)
                    )
            )
            Toast.makeText(this, "照片已保存", Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 分享到微信好友
     */
    private fun shareToWechat() {
        // A new snapshot is taken and pushed to the share manager before the install check, so the
        // manager is updated even when WeChat is missing.
        shareBitmap = BitmapUtil.createBitmapFromView(cardview)
        shareManager?.shareBitmap = shareBitmap
        if (AppInstallUtils.isWeChatInstalled(this)) {
            shareManager?.shareWechat()
        } else {
            Toast.makeText(this, ColorUtil.getString(R.string.no_weixin_message_share), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 分享到微信朋友圈
     */
    private fun shareToWechatMoments() {
        // Same steps as shareToWechat, but it posts to Moments through shareWechatMoments.
        shareBitmap = BitmapUtil.createBitmapFromView(cardview)
        shareManager?.shareBitmap = shareBitmap
        if (AppInstallUtils.isWeChatInstalled(this)) {
            shareManager?.shareWechatMoments()
        } else {
            Toast.makeText(this, ColorUtil.getString(R.string.no_weixin_message_share), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 分享到QQ
     */
    private fun shareToQq() {
        // Takes a fresh snapshot, then checks that QQ is installed before calling shareQq. The
        // fallback toast uses the same message resource as the WeChat methods.
        shareBitmap = BitmapUtil.createBitmapFromView(cardview)
        shareManager?.shareBitmap = shareBitmap
        if (AppInstallUtils.isQqInstalled(this)) {
            shareManager?.shareQq()
        } else {
            Toast.makeText(this, ColorUtil.getString(R.string.no_weixin_message_share), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 分享到QQ空间
     */
    private fun shareToQzone() {
        // Same as shareToQq, but it ends in shareQzone.
        shareBitmap = BitmapUtil.createBitmapFromView(cardview)
        shareManager?.shareBitmap = shareBitmap
        if (AppInstallUtils.isQqInstalled(this)) {
            shareManager?.shareQzone()
        } else {
            Toast.makeText(this, ColorUtil.getString(R.string.no_weixin_message_share), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Codes come from the dialog listener in initView: 0 is QQ, 1 is Qzone, 2 is WeChat, 3 is
     * Moments and 4 is save to album. Any other value does nothing.
     */
    private fun dispatchShare(position: Int) {
        when (position) {
            0 -> //分享到QQ
                shareToQq()
            1 -> //分享到QQ空间
                shareToQzone()
            2 -> //分享到微信好友
                shareToWechat()
            3 -> //分享到微信朋友圈
                shareToWechatMoments()
            4 -> //保存到相册
                saveToAlbum()
        }
    }

    private fun loadData() {
        // The manager is given sharePath, the file saveToAlbum writes, along with the compression
        // style for the shared image.
        shareManager = MainShareManager(this, sharePath, "", null, UMImage.CompressStyle.QUALITY)
        // When there is no session user, the nickname and avatar keep their layout defaults and
        // user stays null for updateBmi.
        val model = UserSession.getInstance().user
        user = model
        if (model != null) {
            iv_compare_nickname.text = model.nickName
            iv_compare_head.loadUserAvatar(model.avatarUrl, model.userId)
        }
        // Ascending by dateNum, so index 0 is the earlier photo ("before") and index 1 the later
        // one ("after"). A list passed in as [later, earlier] is swapped here.
        if (photoList.size > 1) {
            photoList.sortWith(compareBy<ContrastPhotoBean> { it.dateNum })
        }


        // All three layouts show the same pair, so switching layouts never reloads data. A null
        // imgUrl skips the load and leaves that view empty.
        photoList[0].imgUrl?.apply {
            loadPhoto(this, pv_photo_type_one_left)
        }
        photoList[1].imgUrl?.apply {
            loadPhoto(this, pv_photo_type_one_right)
        }


        photoList[0].imgUrl?.apply {
            loadPhoto(this, pv_photo_type_two_left)
        }
        photoList[1].imgUrl?.apply {
            loadPhoto(this, pv_photo_type_two_right)
        }


        photoList[0].imgUrl?.apply {
            loadPhoto(this, pv_photo_type_three_left)
        }
        photoList[1].imgUrl?.apply {
            loadPhoto(this, pv_photo_type_three_right)
        }


        // Weight text is the formatted value plus the name of the cached unit. A null weight skips
        // this block, leaving the layout text, and the visibility step below hides it.
        photoList[0].weight?.apply {
            tv_type_one_before_weight.text = WeightFormatter.format(this) + EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName()
            tv_type_two_before_weight.text = WeightFormatter.format(this) + EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName()
            tv_type_three_before_weight.text = WeightFormatter.format(this) + EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName()
        }

        photoList[1].weight?.apply {
            tv_type_one_after_weight.text = WeightFormatter.format(this) + EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName()
            tv_type_two_after_weight.text = WeightFormatter.format(this) + EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName()
            tv_type_three_after_weight.text = WeightFormatter.format(this) + EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName()

        }

        // Dates come from the same sorted pair, so before and after match the photos above.
        tv_photo_type_one_before_time.text = DateUtils.formatDate(photoList[0].dateNum)
        tv_photo_type_one_after_time.text = DateUtils.formatDate(photoList[1].dateNum)

        tv_photo_type_two_before_time.text = DateUtils.formatDate(photoList[0].dateNum)
        tv_photo_type_two_after_time.text = DateUtils.formatDate(photoList[1].dateNum)

        tv_photo_type_three_before_time.text = DateUtils.formatDate(photoList[0].dateNum)
        tv_photo_type_three_after_time.text = DateUtils.formatDate(photoList[1].dateNum)

        //获取体重  没有则不显示BMI
        updateBmi(photoList[0].weight, tv_photo_type_one_before_bmi)
        // Runs after the user is known, so BMI uses the current height. The visibility step below
        // can still override what updateBmi set.
        updateBmi(photoList[1].weight, tv_photo_type_one_after_bmi)

        updateBmi(photoList[0].weight, tv_photo_type_two_before_bmi)
        updateBmi(photoList[1].weight, tv_photo_type_two_after_bmi)

        updateBmi(photoList[0].weight, tv_photo_type_three_before_bmi)
        updateBmi(photoList[1].weight, tv_photo_type_three_after_bmi)

        //获取体重  没有则不显示文字
        if (photoList[0].weight != null && photoList[1].weight != null) {
            sb_compare_bmi.isEnabled = true
            sb_compare_weight.isEnabled = true

            tv_type_one_before_weight.visible()
            tv_type_one_after_weight.visible()

            tv_type_two_before_weight.visible()
            tv_type_two_after_weight.visible()

            tv_type_three_before_weight.visible()
            tv_type_three_after_weight.visible()

            // When user is null, both comparisons see null and the BMI rows keep whatever
            // updateBmi set.
            if (user?.getHeight() != null && user?.getHeight() != 0) {
                tv_photo_type_one_before_bmi.visible()
                tv_photo_type_one_after_bmi.visible()

                tv_photo_type_two_before_bmi.visible()
                tv_photo_type_two_after_bmi.visible()

                tv_photo_type_three_before_bmi.visible()
                tv_photo_type_three_after_bmi.visible()
            }
        } else {
            // invisible rather than gone keeps the rows' space, so the card layout does not shift.
            // This also overrides any BMI view that updateBmi made visible for the one photo that
            // does have a weight.
            tv_type_one_before_weight.invisible()
            tv_type_one_after_weight.invisible()

            tv_type_two_before_weight.invisible()
            tv_type_two_after_weight.invisible()

            tv_type_three_before_weight.invisible()
            tv_type_three_after_weight.invisible()

            tv_photo_type_one_before_bmi.invisible()
            tv_photo_type_one_after_bmi.invisible()

            tv_photo_type_two_before_bmi.invisible()
            tv_photo_type_two_after_bmi.invisible()

            tv_photo_type_three_before_bmi.invisible()
            tv_photo_type_three_after_bmi.invisible()

            sb_compare_bmi.isEnabled = false
            sb_compare_weight.isEnabled = false

            sb_compare_bmi.isChecked = false
            sb_compare_weight.isChecked = false
        }
        //时间
        tv_compare_days.text = "在体重小本极速版记录的" + DateUtils.daysBetween(DateUtils.toDate(photoList[0].dateNum), DateUtils.toDate(photoList[1].dateNum)) + "天对比"
    }

    private fun initView() {
        tv_title.text = "制作对比照"
        // The back icon is tinted with the current skin color.
        iv_left.setColorFilter(SkinManager.getInstance(this).getCurrentSkin().skinColor)
        left.setOnClickListener {
            finish()
        }
        // A negated state attribute matches "not checked", so unchecked switches get the grey
        // track and checked ones the skin color. The same pattern is repeated for the three
        // switches below.
        sb_compare_weight.setBackColor(
                ColorStateList(
                        arrayOf(
                                intArrayOf(-android.R.attr.state_checked),
                                intArrayOf(android.R.attr.state_checked)
                        ),
                        intArrayOf(Color.parseColor("#FFE2E2E2"), SkinManager.getInstance(this).getCurrentSkin().skinColor)
                )
        )

        sb_compare_bmi.setBackColor(
                ColorStateList(
                        arrayOf(
                                intArrayOf(-android.R.attr.state_checked),
                                intArrayOf(android.R.attr.state_checked)
                        ),
                        intArrayOf(Color.parseColor("#FFE2E2E2"), SkinManager.getInstance(this).getCurrentSkin().skinColor)
                )
        )

        sb_compare_days.setBackColor(
                ColorStateList(
                        arrayOf(
                                intArrayOf(-android.R.attr.state_checked),
                                intArrayOf(android.R.attr.state_checked)
                        ),
                        intArrayOf(Color.parseColor("#FFE2E2E2"), SkinManager.getInstance(this).getCurrentSkin().skinColor)
                )
        )

        sb_compare_head.setBackColor(
                ColorStateList(
                        arrayOf(
                                intArrayOf(-android.R.attr.state_checked),
                                intArrayOf(android.R.attr.state_checked)
                        ),
                        intArrayOf(Color.parseColor("#FFE2E2E2"), SkinManager.getInstance(this).getCurrentSkin().skinColor)
                )
        )

        // Starts with type one highlighted and the other two icons grey. The save button takes the
        // skin color.
        iv_compare_type_one.setColorFilter(SkinManager.getInstance(this).getCurrentSkin().skinColor)
        tv_compare_save.setBackgroundColor(SkinManager.getInstance(this).getCurrentSkin().skinColor)
        iv_compare_type_two.setColorFilter(Color.parseColor("#FFD3D3D3"))
        iv_compare_type_three.setColorFilter(Color.parseColor("#FFD3D3D3"))
        // Each type icon shows its own layout, hides the other two, and moves the skin-color
        // highlight to itself, so exactly one icon is highlighted.
        iv_compare_type_one.setOnClickListener {
            ll_photo_type_one.visible()
            ll_photo_type_two.gone()
            ll_photo_type_three.gone()
            iv_compare_type_one.setColorFilter(SkinManager.getInstance(this).getCurrentSkin().skinColor)
            iv_compare_type_two.setColorFilter(Color.parseColor("#FFD3D3D3"))
            iv_compare_type_three.setColorFilter(Color.parseColor("#FFD3D3D3"))
        }
        iv_compare_type_two.setOnClickListener {
            ll_photo_type_one.gone()
            ll_photo_type_two.visible()
            ll_photo_type_three.gone()
            iv_compare_type_one.setColorFilter(Color.parseColor("#FFD3D3D3"))
            iv_compare_type_two.setColorFilter(SkinManager.getInstance(this).getCurrentSkin().skinColor)
            iv_compare_type_three.setColorFilter(Color.parseColor("#FFD3D3D3"))
        }
        iv_compare_type_three.setOnClickListener {
            ll_photo_type_one.gone()
            ll_photo_type_two.gone()
            ll_photo_type_three.visible()
            iv_compare_type_one.setColorFilter(Color.parseColor("#FFD3D3D3"))
            iv_compare_type_two.setColorFilter(Color.parseColor("#FFD3D3D3"))
            iv_compare_type_three.setColorFilter(SkinManager.getInstance(this).getCurrentSkin().skinColor)
        }
        // Turning weight off collapses layout two's weight rows with gone, while layouts one and
        // three keep the space with invisible. It also enlarges and darkens layout two's BMI text
        // from 12 to 15, and turning weight back on restores it.
        sb_compare_weight.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tv_type_one_before_weight.visible()
                tv_type_one_after_weight.visible()
                tv_type_two_before_weight.visible()
                tv_type_two_after_weight.visible()
                tv_type_three_before_weight.visible()
                tv_type_three_after_weight.visible()

                tv_photo_type_two_before_bmi.setTextColor(Color.parseColor("#FF999999"))
                tv_photo_type_two_before_bmi.setTextSize(12f)
                tv_photo_type_two_after_bmi.setTextColor(Color.parseColor("#FF999999"))
                tv_photo_type_two_after_bmi.setTextSize(12f)
            } else {
                tv_type_one_before_weight.invisible()
                tv_type_one_after_weight.invisible()
                tv_type_two_before_weight.gone()
                tv_type_two_after_weight.gone()
                tv_type_three_before_weight.invisible()
                tv_type_three_after_weight.invisible()

                tv_photo_type_two_before_bmi.setTextColor(Color.parseColor("#FF333333"))
                tv_photo_type_two_before_bmi.setTextSize(15f)
                tv_photo_type_two_after_bmi.setTextColor(Color.parseColor("#FF333333"))
                tv_photo_type_two_after_bmi.setTextSize(15f)
            }
        }

        // Turning BMI on shows the rows only when the user has a nonzero height. Turning it off
        // hides all six rows regardless.
        sb_compare_bmi.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (user?.getHeight() != null && user?.getHeight() != 0) {
                    tv_photo_type_one_before_bmi.visible()
                    tv_photo_type_one_after_bmi.visible()
                    tv_photo_type_two_before_bmi.visible()
                    tv_photo_type_two_after_bmi.visible()
                    tv_photo_type_three_before_bmi.visible()
                    tv_photo_type_three_after_bmi.visible()
                }
            } else {
                tv_photo_type_one_before_bmi.invisible()
                tv_photo_type_one_after_bmi.invisible()
                tv_photo_type_two_before_bmi.invisible()
                tv_photo_type_two_after_bmi.invisible()
                tv_photo_type_three_before_bmi.invisible()
                tv_photo_type_three_after_bmi.invisible()
            }
        }

        // The day-count line collapses with gone, so the card shrinks when it is off.
        sb_compare_days.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tv_compare_days.visible()
            } else {
                tv_compare_days.gone()
            }
        }

        // Avatar and nickname are shown or collapsed together.
        sb_compare_head.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                iv_compare_head.visible()
                iv_compare_nickname.visible()
            } else {
                iv_compare_head.gone()
                iv_compare_nickname.gone()
            }
        }


        // Each dialog choice starts the permission request with its dispatch code and dismisses
        // the dialog at once, so the share or save happens after the dialog has closed.
        tv_compare_save.setOnClickListener {
            ShareBottomDialog(this).apply {
                show()
                setListener(object : ShareBottomDialog.ShareDialogListener {
                    override fun onClickWeiChat(dialog: ShareBottomDialog) {
                        requestStoragePermission(2)
                        dialog.dismiss()
                    }

                    override fun onClickWeChatMoment(dialog: ShareBottomDialog) {
                        requestStoragePermission(3)
                        dialog.dismiss()
                    }

                    override fun onClickQZone(dialog: ShareBottomDialog) {
                        requestStoragePermission(1)
                        dialog.dismiss()
                    }

                    override fun onClickQQ(dialog: ShareBottomDialog) {
                        requestStoragePermission(0)
                        dialog.dismiss()
                    }

                    override fun onClickSaveToAlbum(dialog: ShareBottomDialog) {
                        requestStoragePermission(4)
                        dialog.dismiss()
                    }
                })
            }
        }

    }
}
