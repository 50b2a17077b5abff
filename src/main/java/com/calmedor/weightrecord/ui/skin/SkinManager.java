/*
 * Turns a skin choice, either a preset or a custom image or color, into a displayable background
 * and matching theme resources. getSkinPath renders a skin: it fetches the image through
 * ImageUploader or paints a flat color bitmap, then applies a brightness filter and optional blur
 * with GPUImage on an IO thread. It saves the result under a file named by an MD5 of the skin
 * parameters and reports the path on the main thread. The current skin is loaded lazily from
 * DefaultSettings and replaced by saveSkin, and the banner and button lookups read it through the
 * singleton. Preset ids index the parallel name, color, drawable and preview arrays.
 */
package com.calmedor.weightrecord.ui.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alibaba.sdk.android.oss.ClientException;
import com.bumptech.glide.Glide;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.AppConstants;
import com.calmedor.weightrecord.common.upload.ImageUploader;
import com.calmedor.weightrecord.db.DefaultSettings;
import com.calmedor.weightrecord.util.ColorUtil;
import com.calmedor.weightrecord.util.DensityUtil;
import com.calmedor.weightrecord.util.Md5Utils;
import com.calmedor.weightrecord.util.StringUtils;
import com.yunmai.library.util.DataCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

public class SkinManager {

    /**
     * Shared instance; volatile so the double-checked creation in getInstance publishes a fully
     * built object to other threads.
     */
    public volatile static SkinManager instance;
    /**
     * Context from the first getInstance call; contexts passed on later calls are ignored. Used
     * for Glide loads and resource lookups by name.
     */
    private Context context;
    /**
     * Filled lazily by getCurrentSkin and replaced by saveSkin.
     */
    private SkinBean currentSkin;
    /**
     * Skin held between setTempSkin and getTempSkin without being persisted.
     */
    private SkinBean tempSkin;

    private List<SkinBean> skinList;
    public final static int[] themeColors = {-4554818, -9534526, -8865616, -5743000, -1855891, -2317958, -2771331, -1271430};
    public static final String[] skinNames;
    /**
     * Indexed by preset skin id 0 to 9, in step with skinNames, themeDrawables and
     * previewDrawables.
     */
    public static final int[] themeColorRes = {R.color.rect_theme1,R.color.rect_theme2,R.color.rect_theme3,R.color.rect_theme4,R.color.rect_theme5,R.color.rect_theme6,R.color.rect_theme7,R.color.rect_theme8,R.color.rect_theme9,R.color.rect_theme10};
    public static final int[] themeDrawables = {R.drawable.bg1,R.drawable.bg2,R.drawable.bg3,R.drawable.bg4,R.drawable.bg5,R.drawable.bg6,R.drawable.bg7,R.drawable.bg8,R.drawable.bg9,R.drawable.bg10};
    public static final int[] previewDrawables = {R.drawable.bg1_select,R.drawable.bg2_select,R.drawable.bg3_select,R.drawable.bg4_select,R.drawable.bg5_select,R.drawable.bg6_select,R.drawable.bg7_select,R.drawable.bg8_select,R.drawable.bg9_select,R.drawable.bg10_select};

    static {
        // Built once at class load from MainApplication.mContext, so that context must already be
        // set when SkinManager is first touched.
        skinNames = new String[]{
                MainApplication.mContext.getResources().getString(R.string.skin_name1),
                MainApplication.mContext.getResources().getString(R.string.skin_name2),
                MainApplication.mContext.getResources().getString(R.string.skin_name3),
                MainApplication.mContext.getResources().getString(R.string.skin_name4),
                MainApplication.mContext.getResources().getString(R.string.skin_name5),
                MainApplication.mContext.getResources().getString(R.string.skin_name6),
                MainApplication.mContext.getResources().getString(R.string.skin_name7),
                MainApplication.mContext.getResources().getString(R.string.skin_name8),
                MainApplication.mContext.getResources().getString(R.string.skin_name9),
                MainApplication.mContext.getResources().getString(R.string.skin_name10)};
    }

    private SkinManager(Context context) {
        this.context = context;
        skinList = new ArrayList<>();
    }

    /**
     * Returns the shared instance and creates it on the first call; the re-check inside the lock
     * keeps two racing threads from building two instances.
     */
    public static SkinManager getInstance(Context context) {

        if(instance != null){
            return instance;
        }

        if (instance == null){
            synchronized (SkinManager.class){
                if(instance == null){
                    instance = new SkinManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Resolves a cached file path for the rendered skin and passes it to callback. It passes null
     * when the fetch yields nothing or rendering throws. Changing the image or color, the
     * brightness or the blur gives a new cache file, while repeating them reuses the old file and
     * calls back at once on the calling thread. A null callback returns before any work is done.
     */
    public void getSkinPath(final SkinBean skinBean, final DataCallback<String> callback) throws ClientException, ExecutionException, InterruptedException {
        if(callback== null)return;
        if (StringUtils.isNotEmpty(skinBean.getSkinImage())) {
            // The cache name is the MD5 of image, brightness, a space and blur; for example image
            // "a.jpg" with brightness 50 and blur 0 hashes the text "a.jpg50 0".
            File file = new File(AppConstants.CACHE_DIR + Md5Utils.stringMd5Hex(skinBean.getSkinImage() +skinBean.getBrightness()+" "+ skinBean.getBlur()));
            if (!file.exists()) {
                ImageUploader.getInstance(MainApplication.mContext).fetchImage(skinBean.getSkinImage(), "skin", new DataCallback<Object>() {
                    @Override
                    public void done(final Object result) {
                        if(result !=null){
                            // Decoding, filtering and saving run on an IO thread, and the result
                            // reaches callback on the main thread.
                            Observable.create(new ObservableOnSubscribe<String>() {
                                @Override
                                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                                    // Blocks this IO thread until Glide has decoded the fetched
                                    // result into a bitmap.
                                    Bitmap bitmap = Glide.with(context).asBitmap().load(result).submit().get();

                                    GPUImage mGPUImage = new GPUImage(MainApplication.mContext);
                                    mGPUImage.setImage(bitmap);

                                    // Brightness and blur are stored as integers scaled by 100;
                                    // for example 75 becomes 0.75.
                                    float brightness = skinBean.getBrightness().intValue() / 100.0f;
                                    float blur = skinBean.getBlur().intValue() / 100.0f;

                                    GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
                                    // Maps brightness 0 to 1 onto a filter level from -0.4 to 0.4.
                                    // For example, 75 gives (0.75 - 0.5) * 0.8 = 0.2, and 50 gives
                                    // 0, leaving brightness unchanged.
                                    filterGroup.addFilter(new GPUImageBrightnessFilter((brightness - 0.5f) * 0.8f));
                                    // Blur is added only above 0.01, that is for a stored value of
                                    // 2 or more. The radius reaches 50 at 100; for example 40
                                    // gives 20.
                                    if (blur > 0.01) {
                                        filterGroup.addFilter(new BlurFilterGroup(50f * blur));
                                    }
                                    mGPUImage.setFilter(filterGroup);

                                    bitmap = mGPUImage.getBitmapWithFilterApplied();

                                    // Same key text as the existence check above, so the saved
                                    // file is found as a cache hit on the next call.
                                    String fileName = Md5Utils.stringMd5Hex(skinBean.getSkinImage() + skinBean.getBrightness() + " " + skinBean.getBlur());
                                    String path = AppConstants.CACHE_DIR;
                                    com.calmedor.weightrecord.util.ImageFileUtil.saveBitmap(bitmap, path + fileName);
                                    // Emits only the path with no onComplete, and the observer
                                    // acts only on onNext and onError.
                                    emitter.onNext(path + fileName);
                                }
                            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()) //异步
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new io.reactivex.observers.DisposableObserver<String>() {
                                        @Override
                                        public void onNext(String path) {
                                            callback.done(path);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // Any failure in loading, filtering or saving reaches
                                            // the caller as a null path.
                                            callback.done(null);
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                        }else{
                            // A null fetch result also gives a null path, without starting the
                            // render.
                            callback.done(null);
                        }
                    }
                });
            } else {
                // On a cache hit the callback runs synchronously on the caller's thread.
                callback.done(file.getAbsolutePath());
            }
        }
        else {
            // Color skins have no image, so the key is color, brightness, a space and blur; the
            // same text is rebuilt below for the file name.
            File file = new File(AppConstants.CACHE_DIR + Md5Utils.stringMd5Hex(skinBean.getSkinColor() + "" + skinBean.getBrightness() +" "+ skinBean.getBlur()));

            if (!file.exists()) {
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        // A 10x10 bitmap filled with the skin color is the source for the same
                        // brightness and blur pipeline used for images.
                        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);

                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawColor(skinBean.getSkinColor());

                        GPUImage mGPUImage = new GPUImage(MainApplication.mContext);
                        mGPUImage.setImage(bitmap);

                        float brightness = skinBean.getBrightness().intValue() / 100.0f;
                        float blur = skinBean.getBlur().intValue() / 100.0f;

                        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
                        filterGroup.addFilter(new GPUImageBrightnessFilter((brightness - 0.5f) * 0.8f));
                        if (blur > 0.01) {
                            filterGroup.addFilter(new BlurFilterGroup(50f * blur));
                        }
                        mGPUImage.setFilter(filterGroup);

                        bitmap = mGPUImage.getBitmapWithFilterApplied();

                        String fileName = Md5Utils.stringMd5Hex(skinBean.getSkinColor() + "" + skinBean.getBrightness() + " " + skinBean.getBlur());
                        String path = AppConstants.CACHE_DIR;
                        com.calmedor.weightrecord.util.ImageFileUtil.saveBitmap(bitmap, path + fileName);
                        emitter.onNext(path + fileName);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()) //异步
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.observers.DisposableObserver<String>() {
                            @Override
                            public void onNext(String path) {
                                callback.done(path);
                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.done(null);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                callback.done(file.getAbsolutePath());
            }
        }
    }

    public SkinBean getTempSkin() {
        return tempSkin;
    }

    /**
     * Fetches the skin image and decodes it to a bitmap with no filters and no caching, delivering
     * it on the main thread. It delivers null if the fetch yields nothing or decoding fails. It
     * does not check that the skin has an image.
     */
    public void loadSkinBitmap(final SkinBean skinBean, final DataCallback<Bitmap> callback) throws ClientException {

        ImageUploader.getInstance(MainApplication.mContext).fetchImage(skinBean.getSkinImage(), "skin", new DataCallback<Object>() {
            @Override
            public void done(final Object result) {
                if(result !=null){
                    Observable.create(new ObservableOnSubscribe<Bitmap>() {
                        @Override
                        public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                            Bitmap bitmap = Glide.with(context).asBitmap().load(result).submit().get();
                            emitter.onNext(bitmap);
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io()) //异步
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new io.reactivex.observers.DisposableObserver<Bitmap>() {
                                @Override
                                public void onNext(Bitmap bitmap) {
                                    callback.done(bitmap);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    callback.done(null);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }else{
                    callback.done(null);
                }
            }
        });
    }

    /**
     * 创建皮肤对象
     *
     * @param id 皮肤id
     */
    public SkinBean createSkin(int id) {
        // Out-of-range ids fall back to preset 0 instead of throwing; for example both -1 and 10
        // build preset 0.
        if (id < 0 || id >= skinNames.length)
            id = 0;

        SkinBean skinBean = new SkinBean();
        skinBean.setSkinId(id);
        skinBean.setSkinName(skinNames[id]);
        // The color comes from the themeColorRes resource, not from themeColors.
        skinBean.setSkinColor(ColorUtil.getColor(themeColorRes[id]));
        skinBean.setSkinThemeDrawable(themeDrawables[id]);
        skinBean.setSkinPreviewDrawable(previewDrawables[id]);
        return skinBean;
    }

    /**
     * 获取皮肤对象
     * @return 结果
     */
    public SkinBean getCurrentSkin() {
        // The first call loads the persisted skin. Custom skins are returned as stored, while
        // presets have their name, color and drawables re-resolved from the current resources by
        // id.
        if (currentSkin == null) {
            currentSkin = DefaultSettings.getSkin();
            if (currentSkin.getSkinId() == SkinBean.CUSTOM_ID) return currentSkin;
            // Resource names are 1-based while ids are 0-based; for example id 2 resolves
            // rect_theme3, bg3 and bg3_select by name.
            int skinId = currentSkin.getSkinId() + 1;
            currentSkin.setSkinName(skinNames[currentSkin.getSkinId()]);
            currentSkin.setSkinColor(ColorUtil.getColor(DensityUtil.getResourceId(context, "rect_theme" + skinId, "color")));
            currentSkin.setSkinThemeDrawable(DensityUtil.getDrawableId(context, "bg" + skinId));
            currentSkin.setSkinPreviewDrawable(DensityUtil.getDrawableId(context, "bg" + skinId + "_select"));
        }
        return currentSkin;
    }

    /**
     * Maps ids 0 to 9 to week_report_banner_1 to week_report_banner_10. Any id not matched by a
     * case keeps week_report_banner_1.
     */
    public int getBannerResId(Context context) {
        // Reads through the singleton, so the context argument only matters if no instance exists
        // yet.
        int skinId = SkinManager.getInstance(context).getCurrentSkin().getSkinId();
        int resId = R.drawable.week_report_banner_1;
        switch (skinId) {
            case 0:
                break;
            case 1:
                resId = R.drawable.week_report_banner_2;
                break;
            case 2:
                resId = R.drawable.week_report_banner_3;
                break;
            case 3:
                resId = R.drawable.week_report_banner_4;
                break;
            case 4:
                resId = R.drawable.week_report_banner_5;
                break;
            case 5:
                resId = R.drawable.week_report_banner_6;
                break;
            case 6:
                resId = R.drawable.week_report_banner_7;
                break;
            case 7:
                resId = R.drawable.week_report_banner_8;
                break;
            case 8:
                resId = R.drawable.week_report_banner_9;
                break;
            case 9:
                resId = R.drawable.week_report_banner_10;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Custom skins get a fixed translucent white with alpha 0x66. Presets 0 to 9 map to
     * week_report_btn_1 to week_report_btn_10, and any other id maps to week_report_btn_1.
     */
    public int getButtonColor(Context context) {
        int skinId = SkinManager.getInstance(context).getCurrentSkin().getSkinId();
        if (skinId == SkinBean.CUSTOM_ID) {
            return 0x66ffffff;
        }
        int color;
        switch (skinId) {
            case 0:
                color = ColorUtil.getColor(R.color.week_report_btn_1);
                break;
            case 1:
                color = ColorUtil.getColor(R.color.week_report_btn_2);
                break;
            case 2:
                color = ColorUtil.getColor(R.color.week_report_btn_3);
                break;
            case 3:
                color = ColorUtil.getColor(R.color.week_report_btn_4);
                break;
            case 4:
                color = ColorUtil.getColor(R.color.week_report_btn_5);
                break;
            case 5:
                color = ColorUtil.getColor(R.color.week_report_btn_6);
                break;
            case 6:
                color = ColorUtil.getColor(R.color.week_report_btn_7);
                break;
            case 7:
                color = ColorUtil.getColor(R.color.week_report_btn_8);
                break;
            case 8:
                color = ColorUtil.getColor(R.color.week_report_btn_9);
                break;
            case 9:
                color = ColorUtil.getColor(R.color.week_report_btn_10);
                break;
            default:
                color = ColorUtil.getColor(R.color.week_report_btn_1);
                break;
        }
        return color;
    }

    /**
     * 判断是否设置过皮肤
     * @return 结果
     */
    public boolean isSkinSet() {
        return DefaultSettings.hasSkin();
    }

    /**
     * 保存皮肤
     * @param skinBean 皮肤对象
     */
    public void saveSkin(SkinBean skinBean) {
        // Persists first, then updates the in-memory copy so getCurrentSkin returns it without
        // reloading.
        DefaultSettings.saveSkin(skinBean);
        this.currentSkin = skinBean;
    }

    public void setTempSkin(SkinBean sexTempSkinBean) {
        // Only stores the reference; nothing is persisted.
        this.tempSkin = sexTempSkinBean;
    }

    public synchronized void clearCache() {

    }
}
