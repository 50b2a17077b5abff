/*
 * Plugs into Glide as a BitmapTransformation; equals, hashCode and the disk cache key all use
 * radius and progress, so cached results are reused only for matching settings.
 */
package com.calmedor.weightrecord.common.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation for the star-sky avatars: the bitmap's corners are rounded by a radius in
 * pixels, and the poster's target progress (0-100) is drawn as a bar along the bottom edge, so a
 * glance shows how far the poster is towards the goal. Progress outside 0-100 is clamped.
 */
public class RoundedTransform extends BitmapTransformation {

    private static final String ID = "com.calmedor.weightrecord.common.glide.RoundedTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));
    private static final int PROGRESS_COLOR = 0xFFFFEA9C;

    private final int radius;
    private final int progress;

    public RoundedTransform(int radius, int progress) {
        this.radius = radius;
        // Clamped once here so that equals, hashCode and the cache key all see the same value: 150
        // becomes 100, and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap rounded = radius > 0 ? TransformationUtils.roundedCorners(pool, toTransform, radius) : toTransform;
        // With no progress nothing is drawn, so the bitmap is returned without making a mutable
        // copy.
        if (progress == 0) {
            return rounded;
        }
        // Canvas needs a mutable bitmap, so an immutable one is first copied as ARGB_8888.
        Bitmap result = rounded.isMutable() ? rounded : rounded.copy(Bitmap.Config.ARGB_8888, true);
        int w = result.getWidth();
        int h = result.getHeight();
        // The bar is a twelfth of the height, at least 2 px: h 120 gives 10, and h 12 gives 2.
        float barHeight = Math.max(2f, h / 12f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(PROGRESS_COLOR);
        // The bar spans progress percent of the width: w 200 with progress 45 ends it at x 90.
        new Canvas(result).drawRect(new RectF(0, h - barHeight, w * progress / 100f, h), paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedTransform && ((RoundedTransform) o).radius == radius
                && ((RoundedTransform) o).progress == progress;
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() * 31 + radius) * 31 + progress;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes, radius then progress, keeping disk keys apart for different values.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(progress).array());
    }
}
