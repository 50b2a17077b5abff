/*
 * Edits one working SkinBean held in skin. A palette tap, an uploaded album picture and a released
 * seek bar each change it and call refreshPreview, which makes it SkinManager's temporary skin and
 * loads the image path SkinManager returns into the preview. Saving goes through updateSkin for a
 * logged-in user and then applySkin. applySkin makes the edit the current skin, clears the
 * temporary skin, remembers it under KEY_LAST_CUSTOM_SKIN for the next visit and notifies change
 * listeners before finishing. onDestroy also clears the temporary skin, so leaving without saving
 * drops the preview.
 */
package com.calmedor.weightrecord.ui.skin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.YmBasicActivity;
import com.calmedor.weightrecord.common.http.ApiObserver;
import com.calmedor.weightrecord.common.http.ApiService;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.common.upload.ImageUploader;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.ChangeListenerManager;
import com.calmedor.weightrecord.diet.BaseRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.view.CommonTitleLayout;
import com.calmedor.weightrecord.util.MmkvHelper;
import com.calmedor.weightrecord.util.StringUtils;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.Collections;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The custom skin editor (skin id 99999999), opened from the skin picker's custom tile: a colour of
 * the theme palette or an album picture, with brightness and blur (0 to 100), previewed through
 * SkinManager's filters. Saving sends the skin to the server for a logged-in user and applies it
 * (also when the request fails, as the picker does).
 */
public class CustomSkinActivity extends YmBasicActivity {

    /**
     * The working copy, set by startSkin in onCreate; every control reads and writes it.
     */
    private SkinBean skin;
    private ImageView previewImage;

    public static void to(Activity activity) {
        activity.startActivity(new Intent(activity, CustomSkinActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_skin);
        CommonTitleLayout titleLayout = findViewById(R.id.id_title_layout);
        titleLayout.setTitle(getString(R.string.skin_custom_title));
        // The bar's listener hears both buttons and the bar itself; only the back button closes.
        titleLayout.setOnClickListener(v -> {
            if (v.getId() == R.id.id_left_layout) {
                finish();
            }
        });
        // Must come before bindSeekBar, which reads the starting brightness and blur from it.
        skin = startSkin();
        previewImage = findViewById(R.id.iv_skin_preview);

        LinearLayout palette = findViewById(R.id.ll_skin_colors);
        int size = DensityUtils.dpToPx(32f);
        for (int i = 0; i < SkinManager.themeColors.length; i++) {
            final int index = i;
            View swatch = new View(this);
            GradientDrawable round = new GradientDrawable();
            round.setShape(GradientDrawable.OVAL);
            round.setColor(SkinManager.themeColors[i]);
            swatch.setBackground(round);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Swatches 32 dp wide, with a third of that as the gap to the next one.
            params.rightMargin = size / 3;
            palette.addView(swatch, params);
            swatch.setOnClickListener(v -> {
                // A palette colour clears the picture so the colour is what shows, and keeps its
                // index.
                skin.setSkinColor(SkinManager.themeColors[index]);
                skin.setPaletteIndex(index);
                skin.setSkinImage(null);
                refreshPreview();
            });
        }

        findViewById(R.id.tv_skin_album).setOnClickListener(v -> EasyPhotos.createAlbum(this, false, null)
                .setCount(1)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // An empty result leaves the skin as it is; otherwise the one picked photo
                        // is uploaded, and its URL, not the local path, becomes the skin image.
                        if (!photos.isEmpty()) {
                            uploadImage(photos.get(0).path);
                        }
                    }
                }));
        // true binds brightness, false blur.
        bindSeekBar(R.id.sb_brightness, skin.getBrightness(), true);
        bindSeekBar(R.id.sb_blur, skin.getBlur(), false);
        findViewById(R.id.tv_skin_save).setOnClickListener(v -> save());
        refreshPreview();
    }

    /**
     * The custom skin in use, else the last one saved, else a new one in the first theme colour. A
     * copy is edited, so the applied skin changes only on save.
     */
    private SkinBean startSkin() {
        SkinBean current = SkinManager.getInstance(this).getCurrentSkin();
        String last = MmkvHelper.getString("KEY_LAST_CUSTOM_SKIN");
        if (current.getSkinId() == SkinBean.CUSTOM_ID) {
            // A JSON round trip gives a separate object, so edits stay off the applied skin until
            // applySkin.
            return JSON.parseObject(JSON.toJSONString(current), SkinBean.class);
        } else if (StringUtils.isNotEmpty(last)) {
            // The JSON that applySkin stored on the last save.
            return JSON.parseObject(last, SkinBean.class);
        }
        SkinBean bean = new SkinBean();
        bean.setSkinId(SkinBean.CUSTOM_ID);
        bean.setSkinColor(SkinManager.themeColors[0]);
        bean.setPaletteIndex(0);
        return bean;
    }

    private void bindSeekBar(int id, Integer value, final boolean brightness) {
        SeekBar seekBar = findViewById(id);
        seekBar.setMax(100);
        // A missing value starts at 0 on the 0 to 100 bar.
        seekBar.setProgress(value == null ? 0 : value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Written only on release, so a drag re-renders the preview once rather than on
                // every step.
                if (brightness) {
                    skin.setBrightness(bar.getProgress());
                } else {
                    skin.setBlur(bar.getProgress());
                }
                refreshPreview();
            }
        });
    }

    private void uploadImage(String path) {
        ImageUploader.getInstance(this).upload(Collections.singletonList(path), new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(ArrayList<String> urls) {
                // One path is sent, so the first URL is the picture.
                skin.setSkinImage(urls.get(0));
                refreshPreview();
            }

            @Override
            public void onError(String err) {
                // On failure the skin keeps its previous image or colour.
                Toast.makeText(MainApplication.mContext, R.string.skin_upload_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshPreview() {
        // The edit becomes SkinManager's temporary skin first; getSkinPath then hands a path to
        // the callback.
        SkinManager.getInstance(this).setTempSkin(skin);
        try {
            SkinManager.getInstance(this).getSkinPath(skin, path -> {
                // The callback can come after the screen closes; a null path or a finishing
                // activity skips the load.
                if (path != null && !isFinishing()) {
                    Glide.with(this).load(path).into(previewImage);
                }
            });
        } catch (Exception e) {
            // A failure leaves the old preview in place.
            e.printStackTrace();
        }
    }

    private void save() {
        if (!UserSession.getInstance().isLoggedIn()) {
            // Without a login the skin is applied with no request.
            applySkin();
            return;
        }
        // The colour goes as #RRGGBB: the mask drops the alpha byte, so 0xFF3A7BD5 becomes
        // #3A7BD5.
        new BaseRepository() {}.getService(ApiService.class).updateSkin(skin.getBlur(), skin.getBrightness(), null,
                String.format("#%06X", 0xFFFFFF & skin.getSkinColor()), SkinBean.CUSTOM_ID, skin.getSkinImage(),
                UserSession.getInstance().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<HttpResponse>(MainApplication.mContext) {
                    @Override
                    public void onNext(HttpResponse httpResponse) {
                        applySkin();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ApiObserver handles the error first; the skin is then applied as if the
                        // request had worked.
                        super.onError(e);
                        applySkin();
                    }
                });
    }

    private void applySkin() {
        // Order: store as the current skin, drop the preview skin, keep the JSON that startSkin
        // reads next time, tell listeners, close.
        SkinManager.getInstance(this).saveSkin(skin);
        SkinManager.getInstance(this).setTempSkin(null);
        MmkvHelper.putString("KEY_LAST_CUSTOM_SKIN", JSON.toJSONString(skin));
        ChangeListenerManager.getInstance().notifyChanged();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Also runs after applySkin, where the temporary skin is already cleared; here it matters
        // when the editor is left unsaved.
        SkinManager.getInstance(this).setTempSkin(null);
        super.onDestroy();
    }
}
