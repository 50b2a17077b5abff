/*
 * Camera screen for one photo slot of a body-contrast set: it previews the back camera under a
 * body-outline overlay and returns the chosen picture to the caller. onCreate reads a
 * ContrastPhotoBean from the intent and builds four slot items with getItems, which also picks the
 * starting slot. The ViewPager, the CenterTabView and the items' selected flags are kept in step
 * through currentPosition. A shot saved to the cache directory, or one picture picked with
 * EasyPhotos, ends the activity with RESULT_OK and the extras "pic", "type" and
 * "contrastPhotoBean". The Fotoapparat instance is built once in onCreate, then started in onStart
 * and stopped in onStop.
 */
package com.calmedor.weightrecord.ui.contrast

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.ly.fastdevelop.utils.ScreenUtil
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.AppConstants
import com.calmedor.weightrecord.component.ClickFilter
import com.calmedor.weightrecord.db.ContrastPhotoBean
import com.calmedor.weightrecord.ui.base.YunmaiBaseActivity
import com.calmedor.weightrecord.ui.sign.EasyPhotosStyle
import com.calmedor.weightrecord.ui.view.CenterTabView
import com.calmedor.weightrecord.ui.view.ContrastGridLayout
import com.calmedor.weightrecord.util.StringUtils
import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.selector.back
import io.fotoapparat.selector.front
import io.fotoapparat.selector.off
import io.fotoapparat.selector.on
import io.fotoapparat.view.CameraView
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.observers.DisposableObserver
import java.io.File

class AddContrastPhotoActivity3 : YunmaiBaseActivity() {
    private lateinit var viewPager: ViewPager
    /**
     * Shows the newest album picture as the thumbnail on album_iv. The MediaStore query runs on
     * the io scheduler and Glide loads the Uri on the main thread. The source emits once and never
     * completes, and onError is empty, so an empty album leaves the thumbnail as it was.
     */
    private fun loadLatestAlbumImage() {
        val observer: DisposableObserver<Any> = object : DisposableObserver<Any>() {
            fun showImage(uri: Uri) {
                if (album_iv == null) {
                    return
                }
                Glide.with(this@AddContrastPhotoActivity3).load(uri).into(album_iv)
            }

            override fun onNext(value: Any) {
                showImage(value as Uri)
            }

            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        }
        Observable.create<Any>(object : ObservableOnSubscribe<Any> {
            override fun subscribe(emitter: ObservableEmitter<Any>) {
                emitter.onNext(latestAlbumImage())

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer)
    }

    /**
     * The newest picture of the album (MediaStore); with none, it throws and the observer ignores it.
     */
    private fun latestAlbumImage(): Uri {
        val images = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Sorting by DATE_ADDED descending puts the newest picture in the first row, so only that
        // row's _ID is read; use closes the cursor on return. A null cursor falls through to the
        // throw, just like an empty one.
        contentResolver.query(images, arrayOf(android.provider.MediaStore.Images.Media._ID), null, null,
                android.provider.MediaStore.Images.Media.DATE_ADDED + " DESC")?.use {
            if (it.moveToFirst()) {
                return android.content.ContentUris.withAppendedId(images, it.getLong(0))
            }
        }
        throw NoSuchElementException("no album image")
    }

    /**
     * Builds the back-lens preview into cameraView with center-crop scaling and flash off, and
     * swallows camera errors. cameraConfigBuilder is kept so the flash and lens handlers can
     * rebuild cameraConfiguration from it. cameraView must already be bound, which onCreate does
     * before calling this.
     */
    private fun initCamera() {
        cameraConfigBuilder = CameraConfiguration.builder()
        cameraConfigBuilder.flash(off())
        cameraConfiguration = cameraConfigBuilder.build()
        fotoapparat = Fotoapparat.with(this).previewScaleType(ScaleType.CenterCrop).lensPosition(back()).cameraErrorCallback(object : io.fotoapparat.error.CameraErrorListener {
            override fun onError(e: CameraException) {}
        }).flash(off()).into(cameraView).build()
        fotoapparat?.updateConfiguration(cameraConfiguration)
    }

    lateinit var cameraView: CameraView

    lateinit var flash_iv: AppCompatImageView

    lateinit var album_iv: AppCompatImageView

    lateinit var whole_body_model: AppCompatImageView

    lateinit var side_body_model: AppCompatImageView

    lateinit var half_body_model: AppCompatImageView

    private lateinit var centerTabView: CenterTabView

    private lateinit var cameraLayout: RelativeLayout


    private var titleView: TextView? = null

    /**
     * The four slot items from getItems in page order, shared with centerTabView.
     */
    private var items: List<ContrastGridLayout.ContrastItem>? =null

    /**
     * The one item whose isSelected is true after a page change; onPageSelected clears it before
     * marking the next.
     */
    private var currentItem :ContrastGridLayout.ContrastItem?= null

    private var type = 0

    /**
     * True while the last flash selector applied is off(); the flash button then switches to on()
     * and sets this false. It starts true, matching the off() in initCamera.
     */
    var flashOn = true
    /**
     * Index of the active slot, 0 to 3, shared by the pager, the tab view and getTypeByPosition;
     * getItems sets its first value.
     */
    private  var currentPosition: Int = 0
    /**
     * Comes from the caller and goes back unchanged in the result intent; getItems reads from it
     * which slots already have photos.
     */
    private var contrastPhotoBean : ContrastPhotoBean? = null
    var fotoapparat: Fotoapparat? = null
    /**
     * Each flash change rebuilds this from the shared builder, and it is then passed to
     * updateConfiguration or switchTo.
     */
    lateinit var cameraConfiguration: CameraConfiguration
    lateinit var cameraConfigBuilder: CameraConfiguration.Builder
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_contrast_photo)
        ButterKnife.bind(this)
        var initImmersionBar = ImmersionBar.with(this)
        // getItems dereferences this with !!, so the caller must supply the contrastPhotoBean
        // extra.
        contrastPhotoBean = intent.getSerializableExtra("contrastPhotoBean") as ContrastPhotoBean?
        initImmersionBar.init()
        cameraView = findViewById(R.id.camera_view) as CameraView
        flash_iv = findViewById(R.id.flash_iv) as AppCompatImageView
        album_iv = findViewById(R.id.album_iv) as AppCompatImageView
        viewPager = findViewById(R.id.view_pager) as ViewPager
        whole_body_model = findViewById(R.id.whole_body_model) as AppCompatImageView
        side_body_model = findViewById(R.id.side_body_model) as AppCompatImageView
        half_body_model = findViewById(R.id.half_body_model) as AppCompatImageView
        centerTabView = findViewById(R.id.center_tab_view) as CenterTabView
        cameraLayout = findViewById(R.id.camera_rl) as RelativeLayout
        // The camera area height is ScreenUtil.getScreenWidth(this) times 4/3, truncated. For example, 1080
        // gives 1440.
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (ScreenUtil.getScreenWidth(this) * 1.3333334f).toInt())
        cameraLayout.setLayoutParams(layoutParams)
        loadLatestAlbumImage()
        // getItems must run before the tab view and pager are set up, because it also decides the
        // currentPosition used just below.
        items =getItems()
        centerTabView.setContrastLayoutBean(items)
        centerTabView.selectTab(currentPosition, false)
        viewPager.setAdapter(PhotoPagerAdapter())
        viewPager.setCurrentItem(currentPosition)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Swipes and tab clicks both end here: the tab highlight follows the page, and only
            // the current item keeps isSelected set.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                centerTabView!!.selectTab(position, true)
                if(currentItem!=null) {
                    currentItem!!.isSelected = false
                }
                items!![position].isSelected = true
                currentItem = items!![position]
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
        centerTabView!!.setOnItemClickListener(object : CenterTabView.OnItemClickListener {
            // Tab clicks only move the pager; when the page changes, setCurrentItem runs
            // onPageSelected, which updates the tab and the selection flags.
            override fun onItemClick(position: Int) {
                currentPosition = position
                viewPager!!.setCurrentItem(currentPosition)
            }
        })
        initCamera()
    }

    /**
     * Supplies four overlay pages. Each page is a vertical LinearLayout of a top spacer, an
     * outline image and a bottom spacer, all with zero height so their weights split the page.
     */
    private class PhotoPagerAdapter : PagerAdapter() {
        /**
         * The titles match the names set in getItems; any position outside 0 to 3 gets an empty
         * title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            var title = ""
            when (position) {
                0 -> title = "全身照"
                1 -> title = "侧身照"
                2 -> title = "半身照"
                3 -> title = "自由照"
                else -> {
                }
            }
            return title
        }

        override fun getCount(): Int {
            return 4
        }

        /**
         * instantiateItem returns the page layout itself as the key, so an identity comparison is
         * enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var view: AppCompatImageView? = null
            var params: LinearLayout.LayoutParams? = null
            val context: Context = container.getContext()
            val layout: LinearLayout = LinearLayout(context)
            view = AppCompatImageView(container.getContext())
            params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
            val v1: View = View(context)
            val v2: View = View(context)
            val layoutParams1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
            val layoutParams2 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
            view!!.setVisibility(View.VISIBLE)
            // For positions 0 and 1 the weights sum to 29 + 405 + 15 = 449, so the outline takes
            // 405/449 of the height. Position 2 uses 26 + 379 + 43 = 448. Position 3 keeps the
            // image invisible, so no outline shows.
            when (position) {
                0 -> {
                    view.setImageResource(R.drawable.camera_whole_model)
                    layoutParams1.weight = 29f
                    layoutParams2.weight = 15f
                    params.weight = 405f
                    v1.setLayoutParams(layoutParams1)
                    v2.setLayoutParams(layoutParams2)
                }
                1 -> {
                    view.setImageResource(R.drawable.camera_side_model)
                    layoutParams1.weight = 29f
                    layoutParams2.weight = 15f
                    params.weight = 405f
                    v1.setLayoutParams(layoutParams1)
                    v2.setLayoutParams(layoutParams2)
                }
                2 -> {
                    view.setImageResource(R.drawable.camera_half_model)
                    layoutParams1.weight = 26f
                    layoutParams2.weight = 43f
                    params.weight = 379f
                    v1.setLayoutParams(layoutParams1)
                    v2.setLayoutParams(layoutParams2)
                }
                3 -> {
                    view.setVisibility(View.INVISIBLE)
                }
            }
            view.setLayoutParams(params)
            layout.setOrientation(LinearLayout.VERTICAL)
            layout.addView(v1)
            layout.addView(view)
            layout.addView(v2)
            container.addView(layout)
            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view: View = `object` as View
            container.removeView(view)
        }
    }

    @OnClick(R.id.cancel_tv, R.id.album_iv, R.id.toggle_camera_iv, R.id.flash_iv, R.id.take_photo_ll)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.cancel_tv -> finish()
            // Single selection without the puzzle menu, with a minimum file size of 50 * 1024 =
            // 51200 bytes.
            R.id.album_iv -> EasyPhotos.createAlbum(this,false,EasyPhotosStyle())
                    .setCount(1)
                    .setPuzzleMenu(false)
                    .setMinFileSize(50 * 1024L)
                    .start(object : com.huantansheng.easyphotos.callback.SelectCallback {
                        override fun onResult(photos: ArrayList<Photo?>, isOriginal: Boolean) {
                            // An empty selection leaves the activity open; otherwise the first
                            // path is returned with the slot type for currentPosition.
                            if (photos.size >= 1) {
                                val intent = Intent()
                                intent.putExtra("pic", photos[0]!!.path)
                                intent.putExtra("type", getTypeByPosition())
                                intent.putExtra("contrastPhotoBean",contrastPhotoBean)
                                setResult(RESULT_OK, intent)
                                finish()
                            }
                        }
                    })

            R.id.toggle_camera_iv -> {
                // Taps that ClickFilter rejects are dropped before the lens changes.
                if (!ClickFilter.isValidClick(1000856)) {
                    return
                }
                if (fotoapparat == null) {
                    return
                }
                // The clickability of flash_iv records the active lens selector: clickable with
                // back(), not clickable with front(). Switching to front() first resets flash to the
                // startup off() setting and the matching icon.
                if (!flash_iv!!.isClickable()) {
                    flash_iv!!.setClickable(true)
                    // cameraConfiguration has flash off here, because the switch to the front lens
                    // set it that way.
                    fotoapparat!!.switchTo(back(), cameraConfiguration)
                    return
                }
                if (!flashOn) {
                    cameraConfigBuilder.flash(off())
                    flashOn = true
                    cameraConfiguration = cameraConfigBuilder.build()
                    flash_iv!!.setImageResource(R.drawable.ic_camera_flash_off)
                }
                flash_iv!!.setClickable(false)
                fotoapparat!!.switchTo(front(), cameraConfiguration)
            }
            R.id.flash_iv -> {
                if (fotoapparat == null) {
                    return
                }
                // Alternates the flash between on() and off(). Each branch rebuilds
                // cameraConfiguration from the shared builder, applies it to the running camera
                // and swaps the icon. From the starting state (flashOn true), one tap turns the
                // flash on and sets flashOn false.
                if (flashOn) {
                    cameraConfigBuilder.flash(on())
                    flashOn = false
                    cameraConfiguration = cameraConfigBuilder.build()
                    fotoapparat!!.updateConfiguration(cameraConfiguration)
                    flash_iv!!.setImageResource(R.drawable.ic_camera_flash_on)
                } else {
                    cameraConfigBuilder.flash(off())
                    flashOn = true
                    cameraConfiguration = cameraConfigBuilder.build()
                    fotoapparat!!.updateConfiguration(cameraConfiguration)
                    flash_iv!!.setImageResource(R.drawable.ic_camera_flash_off)
                }
            }
            R.id.take_photo_ll -> if (fotoapparat != null) {
                val res = fotoapparat!!.takePicture()
                // The file name carries the current time in milliseconds, for example
                // photo_<millis>.jpg under AppConstants.CACHE_DIR.
                val photoFile = File(AppConstants.CACHE_DIR, "photo_" + System.currentTimeMillis() + ".jpg")
                res.saveToFile(photoFile).whenDone(object : io.fotoapparat.result.WhenDoneListener<Unit> {
                    override fun whenDone(unit: Unit?) {
                        // A null result ends the callback, so the activity stays open; a non-null
                        // result returns the saved path with the slot type.
                        if (unit == null) {
                            return
                        }
                        val intent = Intent()
                        intent.putExtra("pic", photoFile.path)
                        intent.putExtra("type", getTypeByPosition())
                        intent.putExtra("contrastPhotoBean",contrastPhotoBean)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                })
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
        // fotoapparat is created in onCreate, so it exists here. start and stop pair with onStart and
        // onStop.
        fotoapparat?.start()
    }

    override fun onStop() {
        super.onStop()
        fotoapparat?.stop()
    }


    /**
     * Builds the four slot items in page order and flags the ones with a saved photo, where a slot
     * counts as filled when StringUtils.isNotEmpty accepts its value. As a side effect it sets
     * currentPosition to the end of the run of filled slots that starts at slot 0. With whole and
     * side filled and half empty, the result is 2. With only side filled, it stays 0. With all
     * four filled, it reaches 3 and is reset to 0.
     */
    fun getItems(): List<ContrastGridLayout.ContrastItem> {
        val listData: MutableList<ContrastGridLayout.ContrastItem> = ArrayList<ContrastGridLayout.ContrastItem>()
        currentPosition = 0
        val item1 = ContrastGridLayout.ContrastItem()
        item1.setName("全身照")
        listData.add(item1)
        if (StringUtils.isNotEmpty(contrastPhotoBean!!.getWholeBody())) {
            item1.setHasPhoto(true)
            currentPosition++
        }
        val item2 = ContrastGridLayout.ContrastItem()
        item2.setName("侧身照")
        listData.add(item2)
        if (StringUtils.isNotEmpty(contrastPhotoBean!!.getSideBody())) {
            item2.setHasPhoto(true)
            if (currentPosition == 1) {
                currentPosition++
            }
        }
        val item3 = ContrastGridLayout.ContrastItem()
        item3.setName("半身照")
        listData.add(item3)
        if (StringUtils.isNotEmpty(contrastPhotoBean!!.getHalfBody())) {
            item3.setHasPhoto(true)
            if (currentPosition == 2) {
                currentPosition++
            }
        }
        val item4 = ContrastGridLayout.ContrastItem()
        item4.setName("自由照")
        listData.add(item4)
        if (StringUtils.isNotEmpty(contrastPhotoBean!!.getFreeBody())) {
            item4.setHasPhoto(true)
            if (currentPosition == 3) {
                currentPosition = 0
            }
        }
        return listData
    }

    /**
     * Maps currentPosition to the key sent as the "type" extra; 3 and any other value give
     * "freeBody".
     */
    fun getTypeByPosition():String {
        when(currentPosition) {
            0-> return  "wholeBody"
            1-> return  "sideBody"
            2-> return  "halfBody"
            else->return "freeBody"
        }
    }
}
