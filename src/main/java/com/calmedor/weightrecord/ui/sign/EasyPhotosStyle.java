/*
 * Supplies the EasyPhotos album's image loading, with every call handed to Glide using the
 * caller's context and target view.
 */
package com.calmedor.weightrecord.ui.sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * How the photo album (EasyPhotos) loads its pictures: through Glide, like the rest of the app.
 */
public class EasyPhotosStyle implements ImageEngine {

    @Override
    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(Context context, Uri gifUri, ImageView imageView) {
        // asBitmap decodes the GIF as a still image instead of animating it.
        Glide.with(context).asBitmap().load(gifUri).into(imageView);
    }

    @Override
    public void loadGif(Context context, Uri gifUri, ImageView imageView) {
        Glide.with(context).asGif().load(gifUri).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception {
        // Blocks the calling thread until Glide has decoded the bitmap at width by height. Any
        // load failure is thrown to the caller.
        return Glide.with(context).asBitmap().load(uri).submit(width, height).get();
    }
}
